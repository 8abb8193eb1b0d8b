/*
 * Holds one record of a user's activity on a news item: the item's type and id, a token, the kind
 * of activity, the browse time and progress, and a comment flag. The full constructor sets all
 * seven fields at once. Each field can also be read or replaced on its own.
 */
package com.mc.browser.bean;

/**
 * 用户行为统计
 */

public class UserBehaviorStatistics {

    private int newsType;
    private long newsId;
    private String token;
    private int activityType;
    private long browseTime;
    private long browseProgress;
    /**
     * Kept as an int rather than a boolean, so callers pass a number such as 0 or 1.
     */
    private int isComment;

    public UserBehaviorStatistics(int newsType, long newsId, String token, int activityType, long browseTime, long browseProgress, int isComment) {
        this.newsType = newsType;
        this.newsId = newsId;
        this.token = token;
        this.activityType = activityType;
        this.browseTime = browseTime;
        this.browseProgress = browseProgress;
        this.isComment = isComment;
    }

    /**
     * Leaves the numbers at 0 and token null until the setters fill them.
     */
    public UserBehaviorStatistics() {
    }

    public int getNewsType() {
        return newsType;
    }

    public void setNewsType(int newsType) {
        this.newsType = newsType;
    }

    public long getNewsId() {
        return newsId;
    }

    public void setNewsId(long newsId) {
        this.newsId = newsId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public long getBrowseTime() {
        return browseTime;
    }

    public void setBrowseTime(long browseTime) {
        this.browseTime = browseTime;
    }

    public long getBrowseProgress() {
        return browseProgress;
    }

    public void setBrowseProgress(long browseProgress) {
        this.browseProgress = browseProgress;
    }

    public int getIsComment() {
        return isComment;
    }

    public void setIsComment(int isComment) {
        this.isComment = isComment;
    }
}
