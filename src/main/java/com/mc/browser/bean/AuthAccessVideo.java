/*
 * Video details plus an authAccess code and URL, readable only through getters; AuthAccessResponse
 * uses it as the payload type of BaseResponse.
 */
package com.mc.browser.bean;

public class AuthAccessVideo {

    private int durationTime;
    private String fileUrl;
    private int videoFormat;
    private News.SmallImage videoImage;
    private String videoUrl;

    /**
     * authAccess is an int code and authAccessUrl its paired link; nothing in this class
     * interprets either one.
     */
    private int authAccess;
    private String authAccessUrl;

    public int getDurationTime() {
        return durationTime;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public int getVideoFormat() {
        return videoFormat;
    }

    public News.SmallImage getVideoImage() {
        return videoImage;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getAuthAccess() {
        return authAccess;
    }

    public String getAuthAccessUrl() {
        return authAccessUrl;
    }

    public static class AuthAccessResponse extends BaseResponse<AuthAccessVideo> {
    }
}
