/*
 * Carries one news item across a Parcel between components. No method changes a field after
 * creation, and the Parcel constructor is the only constructor. The four fields are written and
 * read in the same fixed order.
 */
package com.mc.browser.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Payload of the follow page's jsbridge.jumpUrl call: the news item to open. newsId arrives as
 * text and callers parse it with Long.valueOf.
 */
public class FollowJsJump implements Parcelable {

    /**
     * Kept as text, so a null id passes through writeString and readString and comes back as null
     * rather than failing.
     */
    private String newsId;
    private int newsType;
    private String title;
    private String newsUrl;

    public String getNewsId() {
        return newsId;
    }

    public int getNewsType() {
        return newsType;
    }

    public String getTitle() {
        return title;
    }

    public String getNewsUrl() {
        return newsUrl;
    }

    @Override
    public String toString() {
        // The string fields are quoted, so an empty value shows as '' and a null one as 'null'.
        return "FollowJsJump{" +
                "newsId='" + newsId + '\'' +
                ", newsType=" + newsType +
                ", title='" + title + '\'' +
                ", newsUrl='" + newsUrl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero, since no field holds a file descriptor.
        return 0;
    }

    /**
     * Fields are written in the order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(newsId);
        dest.writeInt(newsType);
        dest.writeString(title);
        dest.writeString(newsUrl);
    }

    /**
     * Reads string, int, string, string, matching writeToParcel; swapping two string reads would
     * silently move title into newsUrl.
     */
    protected FollowJsJump(Parcel in) {
        newsId = in.readString();
        newsType = in.readInt();
        title = in.readString();
        newsUrl = in.readString();
    }

    /**
     * Parcel rebuilds the type through this public static CREATOR; newArray returns a null-filled
     * array.
     */
    public static final Creator<FollowJsJump> CREATOR = new Creator<FollowJsJump>() {
        @Override
        public FollowJsJump createFromParcel(Parcel in) {
            return new FollowJsJump(in);
        }

        @Override
        public FollowJsJump[] newArray(int size) {
            return new FollowJsJump[size];
        }
    };
}
