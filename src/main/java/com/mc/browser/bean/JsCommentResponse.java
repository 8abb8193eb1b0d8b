/*
 * Carries a tapped comment or reply across a Parcel between components. All seven fields are
 * strings and none has a setter, so values stay fixed once the object is built. They are written
 * and read in one fixed order.
 */
package com.mc.browser.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Payload of the page's jsbridge comment calls: the comment (or reply) the user tapped and the
 * reply page url. Every id arrives as text; the newsId is also the key of the
 * "action_comment_response" change event.
 */
public class JsCommentResponse implements Parcelable {

    private String commentId;
    private String newsId;
    private String newsContentAnswerId;
    private String userId;
    private String replyId;
    private String nickName;
    private String url;

    public String getCommentId() {
        return commentId;
    }

    public String getNewsId() {
        return newsId;
    }

    public String getNewsContentAnswerId() {
        return newsContentAnswerId;
    }

    public String getUserId() {
        return userId;
    }

    public String getReplyId() {
        return replyId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        // Zero, since no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Seven writeString calls in declaration order. A Parcel keeps no field names, so the
        // constructor must read in exactly this order or ids silently shift into the wrong fields.
        dest.writeString(commentId);
        dest.writeString(newsId);
        dest.writeString(newsContentAnswerId);
        dest.writeString(userId);
        dest.writeString(replyId);
        dest.writeString(nickName);
        dest.writeString(url);
    }

    /**
     * A null written for an absent id reads back as null, not as an empty string, so parsing an id
     * still needs a null check after the trip.
     */
    protected JsCommentResponse(Parcel in) {
        commentId = in.readString();
        newsId = in.readString();
        newsContentAnswerId = in.readString();
        userId = in.readString();
        replyId = in.readString();
        nickName = in.readString();
        url = in.readString();
    }

    /**
     * Parcel rebuilds the payload through this public static CREATOR; newArray returns a
     * null-filled array.
     */
    public static final Creator<JsCommentResponse> CREATOR = new Creator<JsCommentResponse>() {
        @Override
        public JsCommentResponse createFromParcel(Parcel in) {
            return new JsCommentResponse(in);
        }

        @Override
        public JsCommentResponse[] newArray(int size) {
            return new JsCommentResponse[size];
        }
    };
}
