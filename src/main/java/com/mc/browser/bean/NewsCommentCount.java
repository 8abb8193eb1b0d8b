/*
 * Read-only comment total for one news id; with no setters, a default instance reports 0 and 0,
 * and toString prints both values.
 */
package com.mc.browser.bean;

/**
 * 新闻评论数bean
 */
public class NewsCommentCount {
    private int commentCount;
    private long newsId;

    public int getCommentCount() {
        return commentCount;
    }

    public long getNewsId() {
        return newsId;
    }

    @Override
    public String toString() {
        return "NewsCommentCount{" +
                "commentCount=" + commentCount +
                ", newsId=" + newsId +
                '}';
    }
}
