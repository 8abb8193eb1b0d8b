/*
 * Read-only comment tally for one answer, keyed by a news id and an answer id string. There are no
 * setters, so a default instance reports 0, 0 and null, and toString prints all three.
 */
package com.mc.browser.bean;

/**
 * 回答评论数bean
 */
public class AnswerCommentCount {
    private int commentCount;
    private long newsId;
    private String newsContentAnswerId;

    public String getNewsContentAnswerId() {
        return newsContentAnswerId;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public long getNewsId() {
        return newsId;
    }

    @Override
    public String toString() {
        return "AnswerCommentCount{" +
                "commentCount=" + commentCount +
                ", newsId=" + newsId +
                ", newsContentAnswerId='" + newsContentAnswerId + '\'' +
                '}';
    }
}
