package com.mc.browser.bean;

/**
 * Request body of the follow calls. Fields never set stay null and are left out of the JSON, so
 * an anonymous list request carries no account.
 */
public class HotFollow {

    private Integer account;
    private Long attentionId;
    private Long newsId;
    private Integer index;
    private Integer size;

    public void setAccount(int account) {
        this.account = account;
    }

    public void setAttentionId(long attentionId) {
        this.attentionId = attentionId;
    }

    public void setNewsId(long newsId) {
        this.newsId = newsId;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
