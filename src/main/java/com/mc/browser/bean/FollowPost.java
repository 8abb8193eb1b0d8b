/*
 * Request body holding only the account string passed to the constructor.
 */
package com.mc.browser.bean;

public class FollowPost {

    public FollowPost(String account) {
        this.account = account;
    }


    // 用户唯一标识
    public String account;
}
