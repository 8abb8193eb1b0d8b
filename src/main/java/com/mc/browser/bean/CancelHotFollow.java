/*
 * Request body naming a news id and an account; the account can be set but is never read back
 * here.
 */
package com.mc.browser.bean;

public class CancelHotFollow {
    private long newsId;
    private String account;

    public void setAccount(String account) {
        this.account = account;
    }

    public long getNewsId() {
        return newsId;
    }

    public void setNewsId(long newsId) {
        this.newsId = newsId;
    }
}
