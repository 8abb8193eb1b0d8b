/*
 * Represents one answer to a question: its text, abstract, counts, status, source link, author and
 * attached images. It can be passed between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor handle the same fields in the same order. The author goes through its own
 * Parcelable methods, and the images are written as a list of ContentImage parcelables. imageUrls
 * and getImageListSize give null-tolerant views of the image list. The nested
 * NewsQuestionAnswerUser and ContentImage types follow the same parcel pattern, and Question also
 * uses ContentImage.
 */
package com.mc.browser.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class QuestionAnswer implements Parcelable {

    private long addTime;
    private String answerDetailUrl;
    private int banComment;
    private int browserUser;
    private int commentCount;
    private String content;
    private String contentAbstract;
    private String dataKey;
    private int imageCount;
    private int likeCount;
    private String newsContentAnswerId;
    private long newsId;
    private NewsQuestionAnswerUser newsQuestionAnswerUser;
    private String sourceUrl;
    private int status;
    private long userId;
    private int videoCount;
    /**
     * Null after the no-arg constructor until setImages is called; getImageListSize and imageUrls
     * both handle that case.
     */
    private List<ContentImage> images;

    /**
     * Leaves every field at its default, so the answer is filled afterwards through the setters.
     */
    public QuestionAnswer(){

    }

    /**
     * Rebuilds an answer from a parcel written by writeToParcel. A Parcel stores values without
     * names, so each read must sit at the same position as its write. Any new field must be added
     * to both methods at the same place.
     */
    protected QuestionAnswer(Parcel in) {
        addTime = in.readLong();
        answerDetailUrl = in.readString();
        banComment = in.readInt();
        browserUser = in.readInt();
        commentCount = in.readInt();
        content = in.readString();
        contentAbstract = in.readString();
        dataKey = in.readString();
        imageCount = in.readInt();
        likeCount = in.readInt();
        newsContentAnswerId = in.readString();
        newsId = in.readLong();
        // Rebuilds the author with NewsQuestionAnswerUser's class loader; a null author written by
        // writeParcelable reads back as null.
        newsQuestionAnswerUser = in.readParcelable(NewsQuestionAnswerUser.class.getClassLoader());
        sourceUrl = in.readString();
        status = in.readInt();
        userId = in.readLong();
        videoCount = in.readInt();
        // A fresh list is created before readList appends the stored items. After unparceling,
        // images is therefore a list, possibly empty, rather than null.
        images = new ArrayList<>();
        in.readList(images, ContentImage.class.getClassLoader());
    }

    public long getAddTime() {
        return addTime;
    }

    public String getAnswerDetailUrl() {
        return answerDetailUrl;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setAnswerDetailUrl(String answerDetailUrl) {
        this.answerDetailUrl = answerDetailUrl;
    }

    public void setBanComment(int banComment) {
        this.banComment = banComment;
    }

    public void setBrowserUser(int browserUser) {
        this.browserUser = browserUser;
    }

    public void setContentAbstract(String contentAbstract) {
        this.contentAbstract = contentAbstract;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setNewsContentAnswerId(String newsContentAnswerId) {
        this.newsContentAnswerId = newsContentAnswerId;
    }

    public void setNewsId(long newsId) {
        this.newsId = newsId;
    }

    public void setNewsQuestionAnswerUser(NewsQuestionAnswerUser newsQuestionAnswerUser) {
        this.newsQuestionAnswerUser = newsQuestionAnswerUser;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public int getBanComment() {
        return banComment;
    }

    public int getBrowserUser() {
        return browserUser;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentAbstract() {
        return contentAbstract;
    }

    public String getDataKey() {
        return dataKey;
    }

    public int getImageCount() {
        return imageCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public String getNewsContentAnswerId() {
        return newsContentAnswerId;
    }

    public long getNewsId() {
        return newsId;
    }

    public NewsQuestionAnswerUser getNewsQuestionAnswerUser() {
        return newsQuestionAnswerUser;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public int getStatus() {
        return status;
    }

    public long getUserId() {
        return userId;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public List<ContentImage> getImages() {
        return images;
    }

    public void setImages(List<ContentImage> images) {
        this.images = images;
    }

    /**
     * Returns null rather than an empty list when there are no images. Otherwise it returns one
     * URL per image in list order; two images give a two-entry list of their imageUrl values, and
     * any of those may be null.
     */
    public List<String> imageUrls(){
        // Checking the size first also keeps the loop below from touching a null list.
        int size = getImageListSize();
        if (size <= 0)
            return null;
        List<String> urls = new ArrayList<>();
        for (ContentImage img : images){
            urls.add(img.getImageUrl());
        }
        return urls;
    }

    /**
     * Counts the actual list, with null treated as zero; the separate imageCount field is not
     * consulted.
     */
    public int getImageListSize(){
        return images == null ? 0 : images.size();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(addTime);
        dest.writeString(answerDetailUrl);
        dest.writeInt(banComment);
        dest.writeInt(browserUser);
        dest.writeInt(commentCount);
        dest.writeString(content);
        dest.writeString(contentAbstract);
        dest.writeString(dataKey);
        dest.writeInt(imageCount);
        dest.writeInt(likeCount);
        dest.writeString(newsContentAnswerId);
        dest.writeLong(newsId);
        // Writes the author's class name followed by its own writeToParcel output, so
        // readParcelable can rebuild it; null is accepted.
        dest.writeParcelable(newsQuestionAnswerUser, flags);
        dest.writeString(sourceUrl);
        dest.writeInt(status);
        dest.writeLong(userId);
        dest.writeInt(videoCount);
        // Each ContentImage is written tagged with its Parcelable class, so readList can recreate
        // it with the given class loader.
        dest.writeList(images);
    }

    /**
     * Android uses this to rebuild answers from a parcel and to allocate arrays of them.
     */
    public static final Creator<QuestionAnswer> CREATOR = new Creator<QuestionAnswer>() {
        @Override
        public QuestionAnswer createFromParcel(Parcel source) {
            return new QuestionAnswer(source);
        }

        @Override
        public QuestionAnswer[] newArray(int size) {
            return new QuestionAnswer[size];
        }
    };

    /**
     * Binds QuestionAnswer as the element type of BaseResponseList.
     */
    public static class ResponseList extends BaseResponseList<QuestionAnswer>{
    }

    /**
     * Author of an answer: an avatar link, data key, id and nickname, parcelled in that order.
     */
    public static class NewsQuestionAnswerUser implements Parcelable {

        private String avatarUrl;
        private String dataKey;
        private long newsQuestionAnswerUserId;
        private String nickName;

        public NewsQuestionAnswerUser(){

        }

        /**
         * Reads the four fields in the same order writeToParcel writes them.
         */
        protected NewsQuestionAnswerUser(Parcel in) {
            avatarUrl = in.readString();
            dataKey = in.readString();
            newsQuestionAnswerUserId = in.readLong();
            nickName = in.readString();
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getDataKey() {
            return dataKey;
        }

        public long getNewsQuestionAnswerUserId() {
            return newsQuestionAnswerUserId;
        }

        public String getNickName() {
            return nickName;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(avatarUrl);
            dest.writeString(dataKey);
            dest.writeLong(newsQuestionAnswerUserId);
            dest.writeString(nickName);
        }

        public static final Creator<NewsQuestionAnswerUser> CREATOR = new Creator<NewsQuestionAnswerUser>() {
            @Override
            public NewsQuestionAnswerUser createFromParcel(Parcel source) {
                return new NewsQuestionAnswerUser(source);
            }

            @Override
            public NewsQuestionAnswerUser[] newArray(int size) {
                return new NewsQuestionAnswerUser[size];
            }
        };
    }

    /**
     * One attached image with height, width, type, URL and ids tying it to a question content
     * item; Question and QuestionAnswer both use it.
     */
    public static class ContentImage implements Parcelable {
        private int imageHeight;
        private int imageType;
        private String imageUrl;
        private int imageWidth;
        private long newsContentQuestionId;
        private long newsContentQuestionImageId;

        /**
         * Sets only the URL. Height, width, type and both ids stay 0 unless another path fills
         * them, such as the Parcel constructor.
         */
        public ContentImage(String url){
            imageUrl = url;
        }

        /**
         * Mirrors writeToParcel field by field: height, type, URL, width, then the two ids.
         */
        protected ContentImage(Parcel in) {
            imageHeight = in.readInt();
            imageType = in.readInt();
            imageUrl = in.readString();
            imageWidth = in.readInt();
            newsContentQuestionId = in.readLong();
            newsContentQuestionImageId = in.readLong();
        }

        /**
         * Lets readList and readParcelable rebuild images from a parcel.
         */
        public static final Creator<ContentImage> CREATOR = new Creator<ContentImage>() {
            @Override
            public ContentImage createFromParcel(Parcel in) {
                return new ContentImage(in);
            }

            @Override
            public ContentImage[] newArray(int size) {
                return new ContentImage[size];
            }
        };

        public int getImageHeight() {
            return imageHeight;
        }

        public int getImageType() {
            return imageType;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getImageWidth() {
            return imageWidth;
        }

        public long getNewsContentQuestionId() {
            return newsContentQuestionId;
        }

        public long getNewsContentQuestionImageId() {
            return newsContentQuestionImageId;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(imageHeight);
            dest.writeInt(imageType);
            dest.writeString(imageUrl);
            dest.writeInt(imageWidth);
            dest.writeLong(newsContentQuestionId);
            dest.writeLong(newsContentQuestionImageId);
        }
    }
}
