/*
 * One row of the follow list, passed between screens by Parcel. Setters let the list change title,
 * url, follow status, read flag and the placeholder flag in place, while id, newsId and viceTitle
 * have no setter. All eight fields go into the Parcel, the placeholder flag included.
 */
package com.mc.browser.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One followed (or hot) event. status 1 means the user follows it; hasRead 1 means it was opened.
 * emptyData marks the local placeholder row shown when the list is empty and is never sent by the
 * server.
 */
public class FollowResponse implements Parcelable {

    private long id;
    private long newsId;
    private String title;
    private String viceTitle;
    private String newsUrl;
    private int status;
    private int hasRead;
    private boolean emptyData;

    /**
     * Public no-argument constructor, so the empty-list placeholder can be built locally and
     * marked with setEmptyData(true).
     */
    public FollowResponse() {
    }

    public long getId() {
        return id;
    }

    public long getNewsId() {
        return newsId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getViceTitle() {
        return viceTitle;
    }

    public String getNewsUrl() {
        return newsUrl;
    }

    public void setNewsUrl(String newsUrl) {
        this.newsUrl = newsUrl;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Changes only this object; a row already shown keeps its old status until it is bound again.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getHasRead() {
        return hasRead;
    }

    /**
     * The class comment gives 1 as opened; any other value counts as unread to code that checks
     * for 1.
     */
    public void setHasRead(int hasRead) {
        this.hasRead = hasRead;
    }

    public boolean isEmptyData() {
        return emptyData;
    }

    public void setEmptyData(boolean emptyData) {
        this.emptyData = emptyData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(newsId);
        dest.writeString(title);
        dest.writeString(viceTitle);
        dest.writeString(newsUrl);
        dest.writeInt(status);
        dest.writeInt(hasRead);
        // The flag is written as a single byte, 1 for true and 0 for false.
        dest.writeByte((byte) (emptyData ? 1 : 0));
    }

    /**
     * Reads long, long, three strings, two ints, then a byte, mirroring writeToParcel; any nonzero
     * byte turns back into true.
     */
    protected FollowResponse(Parcel in) {
        id = in.readLong();
        newsId = in.readLong();
        title = in.readString();
        viceTitle = in.readString();
        newsUrl = in.readString();
        status = in.readInt();
        hasRead = in.readInt();
        emptyData = in.readByte() != 0;
    }

    /**
     * Parcel rebuilds rows through this public static CREATOR; newArray returns a null-filled
     * array.
     */
    public static final Creator<FollowResponse> CREATOR = new Creator<FollowResponse>() {
        @Override
        public FollowResponse createFromParcel(Parcel in) {
            return new FollowResponse(in);
        }

        @Override
        public FollowResponse[] newArray(int size) {
            return new FollowResponse[size];
        }
    };
}
