/*
 * Models one question item of news content: counters, timing values, source and share links, a
 * nested question body and a list of attached images. Most fields are read through getters only,
 * and shareUrl is the one value with a setter. The image list reuses QuestionAnswer.ContentImage,
 * so questions and answers share one image type. newsContentQuestionImagesSize gives that list's
 * length and counts a null list as zero. The nested Response type binds Question as the payload
 * type of BaseResponse.
 */
package com.mc.browser.bean;

import java.util.List;

public class Question {

    private long addTime;
    private int banComment;
    private int collectCount;
    private int commentCount;
    private int contentType;
    /**
     * addTime, createTime and displayTime are long, while newsReleaseTime and serverTime below are
     * int and so hold only the int range.
     */
    private long createTime;
    private long displayTime;
    private int displayType;
    private int imageSize;
    private int likeCount;
    private String newsAbstract;
    /**
     * The author and the answer, article and video contents are typed as Object, so this class
     * gives them no structure and callers must cast or inspect them.
     */
    private Object newsAuthor;
    private Object newsContentAnswer;
    private Object newsContentArticle;
    /**
     * Only the question content has a concrete type here, with its own id, news id, text and
     * title.
     */
    private NewsContentQuestionBean newsContentQuestion;
    private Object newsContentVideo;
    private int newsHot;
    private String newsId;
    private int newsReleaseTime;
    private String newsSource;
    private String newsSourceUrl;
    private int newsType;
    private String newsUrl;
    private int playCount;
    private int playerCount;
    private int qaCount;
    private String recommendAnswerId;
    private int serverTime;
    private int shareCount;
    private String shareUrl;
    private String title;
    /**
     * May be null when not filled, so prefer newsContentQuestionImagesSize to calling size()
     * directly.
     */
    private List<QuestionAnswer.ContentImage> newsContentQuestionImages;

    public long getAddTime() {
        return addTime;
    }

    public int getBanComment() {
        return banComment;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getContentType() {
        return contentType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getDisplayTime() {
        return displayTime;
    }

    public int getDisplayType() {
        return displayType;
    }

    public int getImageSize() {
        return imageSize;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public String getNewsAbstract() {
        return newsAbstract;
    }

    public Object getNewsAuthor() {
        return newsAuthor;
    }

    public Object getNewsContentAnswer() {
        return newsContentAnswer;
    }

    public Object getNewsContentArticle() {
        return newsContentArticle;
    }

    public NewsContentQuestionBean getNewsContentQuestion() {
        return newsContentQuestion;
    }

    public Object getNewsContentVideo() {
        return newsContentVideo;
    }

    public int getNewsHot() {
        return newsHot;
    }

    public String getNewsId() {
        return newsId;
    }

    public int getNewsReleaseTime() {
        return newsReleaseTime;
    }

    public String getNewsSource() {
        return newsSource;
    }

    public String getNewsSourceUrl() {
        return newsSourceUrl;
    }

    public int getNewsType() {
        return newsType;
    }

    public String getNewsUrl() {
        return newsUrl;
    }

    public int getPlayCount() {
        return playCount;
    }

    public int getPlayerCount() {
        return playerCount;
    }

    public int getQaCount() {
        return qaCount;
    }

    public String getRecommendAnswerId() {
        return recommendAnswerId;
    }

    public int getServerTime() {
        return serverTime;
    }

    public int getShareCount() {
        return shareCount;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getTitle() {
        return title;
    }

    public List<QuestionAnswer.ContentImage> getNewsContentQuestionImages() {
        return newsContentQuestionImages;
    }

    /**
     * Returns 0 for a null list and the list size otherwise; three images give 3.
     */
    public int newsContentQuestionImagesSize(){
        return newsContentQuestionImages == null ? 0 : newsContentQuestionImages.size();
    }

    /**
     * Body of the question. Unlike the outer class, every field here has a setter.
     */
    public static class NewsContentQuestionBean {

        private long newsContentQuestionId;
        /**
         * Held as a long here, while the outer Question keeps newsId as a String.
         */
        private long newsId;
        private String text;
        private String title;

        public long getNewsContentQuestionId() {
            return newsContentQuestionId;
        }

        public void setNewsContentQuestionId(long newsContentQuestionId) {
            this.newsContentQuestionId = newsContentQuestionId;
        }

        public long getNewsId() {
            return newsId;
        }

        public void setNewsId(long newsId) {
            this.newsId = newsId;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Exists only to fix the generic parameter, so BaseResponse carries a Question.
     */
    public static class Response extends BaseResponse<Question> {
    }
}
