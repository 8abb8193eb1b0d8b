/*
 * Holds one reply as the server sends it and can travel between components as a Parcelable.
 * ResponseList wraps a page of these, and HasResponse.Response wraps the unread flag, both through
 * the shared envelope classes.
 */
package com.mc.browser.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A reply to one of the user's comments (center/commentInfo). requestUrl is the news page the
 * comment belongs to; createTime is in milliseconds.
 */
public class Message implements Parcelable {

    private String requestUrl;
    private int newsType;
    private long newsId;
    private String nickName;
    private String headUrl;
    private String comment;
    private String replyComment;
    private long createTime;

    public String getRequestUrl() {
        return requestUrl;
    }

    public int getNewsType() {
        return newsType;
    }

    public long getNewsId() {
        return newsId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getComment() {
        return comment;
    }

    public String getReplyComment() {
        return replyComment;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Returning 0 states that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must equal the read order in Message(Parcel): requestUrl, newsType,
        // newsId, nickName, headUrl, comment, replyComment, createTime. A new field has to be
        // added at the same place in both.
        dest.writeString(requestUrl);
        dest.writeInt(newsType);
        dest.writeLong(newsId);
        dest.writeString(nickName);
        dest.writeString(headUrl);
        dest.writeString(comment);
        dest.writeString(replyComment);
        dest.writeLong(createTime);
    }

    protected Message(Parcel in) {
        // readString returns null for a string that writeString wrote as null, so null fields
        // survive the round trip.
        requestUrl = in.readString();
        newsType = in.readInt();
        newsId = in.readLong();
        nickName = in.readString();
        headUrl = in.readString();
        comment = in.readString();
        replyComment = in.readString();
        createTime = in.readLong();
    }

    /**
     * Android finds the creator through this public static field named CREATOR, and unmarshalling
     * a Message fails without it.
     */
    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    /**
     * Page of replies: {code, message, success, result: [Message]}.
     */
    public static class ResponseList extends BaseResponseList<Message> {
    }

    /**
     * Whether unread replies exist (center/commentIsRead). "falg" is the key the server sends.
     */
    public static class HasResponse {
        private boolean falg;

        public boolean isFalg() {
            return falg;
        }

        /**
         * {code, message, success, data: HasResponse}.
         */
        public static class Response extends BaseResponse<HasResponse> {
        }
    }
}
