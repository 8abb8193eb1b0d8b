/*
 * Defines the data model for a news feed response: a top-level envelope with a success flag, code
 * and message, a Result holding paging fields and a list of NewsItem, and a set of nested content
 * types that a NewsItem can carry (article, picture list, question-and-answer content, video,
 * author, promotion and question answer). Most nested types implement Android Parcelable so an
 * item and everything it holds can be flattened into a Parcel and rebuilt elsewhere. Each
 * Parcelable type has a CREATOR that rebuilds an instance by reading fields in exactly the order
 * and with exactly the types that its writeToParcel writes them. Nested Parcelable objects are
 * written inside their parent's parcel and read back through their own CREATOR or class loader, so
 * the whole tree travels together. Adding, removing or reordering a field in any of these classes
 * therefore means changing its read side and write side in the same way, or every later field in
 * the parcel is read from the wrong position.
 */
package com.mc.browser.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Top-level response envelope. It has no setters or constructors, so its public fields are filled
 * by direct assignment, and result stays null until something assigns it.
 */
public class News {
    public boolean success;
    public int code;
    public String message;
    public News.Result result;

    /**
     * Non-static inner class, so creating one in code needs an enclosing News instance. isEnd is
     * an int, not a boolean, so callers compare it against a number. data holds the items of one
     * page and is null until assigned.
     */
    public class Result {
        public int size;
        public int isEnd;
        public List<News.NewsItem> data;
    }

    /**
     * One feed entry. It implements Parcelable so the whole entry, with its nested content
     * objects, can be written into a Parcel and rebuilt. It implements Cloneable so clone() can
     * copy it.
     */
    public static class NewsItem implements Parcelable, Cloneable {
        /**
         * Exposure start and stop times are changed only through their setters here. They are
         * still the first two longs in the parcel layout, so they survive a parcel round trip.
         */
        private long startExposureTime;
        private long stopExposureTime;
        /**
         * Public flag with no accessor. It is carried through the parcel as a single byte, written
         * as 1 or 0 and read as true for any non-zero byte.
         */
        public boolean longClickTest;

        public long getStartExposureTime() {
            return startExposureTime;
        }

        public void setStartExposureTime(long startExposureTime) {
            this.startExposureTime = startExposureTime;
        }

        public long getStopExposureTime() {
            return stopExposureTime;
        }

        public void setStopExposureTime(long stopExposureTime) {
            this.stopExposureTime = stopExposureTime;
        }

        /**
         * Android looks up this static CREATOR to rebuild items from a Parcel. createFromParcel
         * hands off to the protected Parcel constructor, so the read order lives in that
         * constructor alone. newArray only allocates an array of nulls of the requested size.
         */
        public static final Creator<News.NewsItem> CREATOR = new Creator<News.NewsItem>() {
            @Override
            public News.NewsItem createFromParcel(Parcel source) {
                return new News.NewsItem(source);
            }

            @Override
            public News.NewsItem[] newArray(int size) {
                return new News.NewsItem[size];
            }
        };


        /**
         * Public and also exposed through isNewsRead()/setNewsRead(), so it can be changed either
         * way. Like the other booleans it is parcelled as a byte.
         */
        public boolean isNewsRead;//新闻是否已经阅读
        private long addTime;
        private int banComment;//是否禁止评论
        private int collectCount;//被收藏数量
        private int commentCount;//评论数量
        private int contentType;//新闻类型
        private long createTime;
        private long displayTime;
        private int displayType;
        private int imageSize;
        private List<News.SmallImage> images;
        private int likeCount;//被点赞数量
        private String newsAbstract;//文章 摘要
        private News.NewsAuthor newsAuthor;
        private News.NewsContentArticle newsContentArticle;//普通新闻内容
        /**
         * Declared as ArrayList rather than List because createTypedArrayList in the Parcel
         * constructor produces an ArrayList, and the getter returns that same type.
         */
        private ArrayList<News.NewsContentPicture> newsContentPictures;//多组图列表的图片
        private News.NewsContentQuestionsAnswer newsContentAnswer;//问答的新闻内容
        private News.NewsContentVideo newsContentVideo;//新闻视频对象
        private int newsHot;//阅读量
        private long newsId;
        private long newsReleaseTime;
        private String newsSource;//来源
        private String newsSourceUrl;//源url
        private int newsType;
        private String newsUrl;
        private int playerCount;//播放量
        private int qaCount;//参与人数
        private long serverTime;//服务器时间
        private int shareCount;//被分享的数量
        private String shareUrl;
        private String shareDescribe;
        private String title;
        /**
         * Parcelled as a byte right after title, so a refreshed flag set on one side is kept after
         * the item is rebuilt from a parcel.
         */
        private boolean isRefresh;//拓展字段，是否刷新新闻
        /**
         * Starts at 0 for items built with the no-arg constructor. The Parcel constructor
         * overwrites it with whatever int was written.
         */
        private int newsTop = 0;//是否置顶

        private String pageNumber;//标签页
        private int type;
        /**
         * NewsPromotion and QuestionAnswer are named without the News prefix, so they are separate
         * types from this package rather than nested classes. They are read with readParcelable,
         * so they must be Parcelable.
         */
        private NewsPromotion newsPromotion;//新闻导购
        private QuestionAnswer questionAnswer;//问答对象

        public String getPageNumber() {
            return pageNumber;
        }

        public int getType() {
            return type;
        }

        public NewsPromotion getNewsPromotion() {
            return newsPromotion;
        }


        public void setTitle(String title) {
            this.title = title;
        }

        public QuestionAnswer getQuestionAnswer() {
            return questionAnswer;
        }

        public void setQuestionAnswer(QuestionAnswer questionAnswer) {
            this.questionAnswer = questionAnswer;
        }

        public void setNewsId(long newsId) {
            this.newsId = newsId;
        }

        /**
         * Returns a shallow copy made by Object.clone: primitives and strings are copied as
         * values, but the images list, the picture list and every nested content object are shared
         * with the original. Editing, for example, the images list through the clone also changes
         * the original. The result is typed as Object, so callers cast it back to NewsItem. If
         * super.clone throws, the exception is printed and null is returned.
         */
        @Override
        public Object clone() {
            // Starts as null so the method still has something to return when the catch branch
            // runs.
            Object o = null;
            try {
                o = (News.NewsItem) super.clone();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return o;
        }

        /**
         * Reports the refresh flag. Its only source here is setRefresh or an incoming parcel.
         */
        public boolean isRefresh() {
            return isRefresh;
        }

        public void setRefresh(boolean refresh) {
            isRefresh = refresh;
        }

        public boolean isNewsRead() {
            return isNewsRead;
        }

        public void setNewsRead(boolean newsRead) {
            isNewsRead = newsRead;
        }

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

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public void setContentType(int contentType) {
            this.contentType = contentType;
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

        public void setDisplayType(int displayType) {
            this.displayType = displayType;
        }

        public int getImageSize() {
            return imageSize;
        }

        public List<News.SmallImage> getImages() {
            return images;
        }

        /**
         * 取出所有图片链接（精简）
         */
        public List<String> getImageUrls() {
            // Builds a fresh list on every call, copying each image's URL in the same order as
            // images. For example, two images yield a two-element list whose first entry is the
            // first image's URL. A null element inside images causes a NullPointerException at the
            // getImageUrl call, and a null URL inside an image is copied as null.
            if (images != null && !images.isEmpty()) {
                List<String> urls = new ArrayList<>();
                for (News.SmallImage image : images) {
                    urls.add(image.getImageUrl());
                }
                return urls;
            } else {
                // Both a null list and an empty list give null here, not an empty list, so callers
                // must null-check before iterating. NewsContentArticle.getFirstImageUrl instead
                // returns an empty string when there is nothing.
                return null;
            }
        }

        public int getLikeCount() {
            return likeCount;
        }

        public String getNewsAbstract() {
            return newsAbstract;
        }

        public News.NewsAuthor getNewsAuthor() {
            return newsAuthor;
        }

        public News.NewsContentArticle getNewsContentArticle() {
            return newsContentArticle;
        }

        public ArrayList<News.NewsContentPicture> getNewsContentPictures() {
            return newsContentPictures;
        }

        /**
         * The getter name differs from the field it returns, newsContentAnswer. Searching for the
         * field name alone will not find its callers.
         */
        public News.NewsContentQuestionsAnswer getNewsContentQuestionsAnswer() {
            return newsContentAnswer;
        }

        public News.NewsContentVideo getNewsContentVideo() {
            return newsContentVideo;
        }

        public int getNewsHot() {
            return newsHot;
        }

        public long getNewsId() {
            return newsId;
        }

        public long getNewsReleaseTime() {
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

        public void setNewsType(int newsType) {
            this.newsType = newsType;
        }

        public String getNewsUrl() {
            return newsUrl;
        }

        public int getPlayerCount() {
            return playerCount;
        }

        public int getQaCount() {
            return qaCount;
        }

        public long getServerTime() {
            return serverTime;
        }

        public int getShareCount() {
            return shareCount;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getShareDescribe() {
            return shareDescribe;
        }

        public int getNewsTop() {
            return newsTop;
        }

        public void setNewsSource(String newsSource) {
            this.newsSource = newsSource;
        }

        /**
         * No-argument constructor for building an empty item in code. Every field keeps its Java
         * default, except newsTop, which is explicitly 0.
         */
        public NewsItem() {
        }

        /**
         * Rebuilds an item from a Parcel. It must read exactly the sequence writeToParcel writes:
         * same fields, same order, same primitive widths. Reading an int where a long was written,
         * or skipping one field, shifts every later read. Nested objects come back as new
         * instances, so the result shares nothing with the item that was written.
         */
        protected NewsItem(Parcel in) {
            this.startExposureTime = in.readLong();
            this.stopExposureTime = in.readLong();
            // Each boolean travels as one byte, and any non-zero value counts as true. This
            // matches the 1/0 bytes written in writeToParcel.
            this.longClickTest = in.readByte() != 0;
            this.isNewsRead = in.readByte() != 0;
            this.addTime = in.readLong();
            this.banComment = in.readInt();
            this.collectCount = in.readInt();
            this.commentCount = in.readInt();
            this.contentType = in.readInt();
            this.createTime = in.readLong();
            this.displayTime = in.readLong();
            this.displayType = in.readInt();
            this.imageSize = in.readInt();
            // The list is rebuilt through SmallImage.CREATOR as a new ArrayList. A list written as
            // null comes back as null rather than empty, which getImageUrls already handles.
            this.images = in.createTypedArrayList(News.SmallImage.CREATOR);
            this.likeCount = in.readInt();
            this.newsAbstract = in.readString();
            // Each nested Parcelable is read with its own class's loader so the concrete type can
            // be found. A null written with writeParcelable is read back as null, so any of these
            // content objects may be absent.
            this.newsAuthor = in.readParcelable(News.NewsAuthor.class.getClassLoader());
            this.newsContentArticle = in.readParcelable(News.NewsContentArticle.class.getClassLoader());
            // Uses NewsContentPicture.CREATOR. That CREATOR reads its fields inline instead of
            // delegating to a constructor, but in the same order its writeToParcel uses.
            this.newsContentPictures = in.createTypedArrayList(News.NewsContentPicture.CREATOR);
            this.newsContentAnswer = in.readParcelable(News.NewsContentQuestionsAnswer.class.getClassLoader());
            this.newsContentVideo = in.readParcelable(News.NewsContentVideo.class.getClassLoader());
            this.newsHot = in.readInt();
            this.newsId = in.readLong();
            this.newsReleaseTime = in.readLong();
            this.newsSource = in.readString();
            this.newsSourceUrl = in.readString();
            this.newsType = in.readInt();
            this.newsUrl = in.readString();
            this.playerCount = in.readInt();
            this.qaCount = in.readInt();
            this.serverTime = in.readLong();
            this.shareCount = in.readInt();
            this.shareUrl = in.readString();
            this.shareDescribe = in.readString();
            this.title = in.readString();
            this.isRefresh = in.readByte() != 0;
            // newsTop, pageNumber, type and the last two parcelables come after the original block
            // of fields. They must stay in this exact position relative to writeToParcel.
            this.newsTop = in.readInt();
            this.pageNumber = in.readString();
            this.type = in.readInt();
            this.newsPromotion = in.readParcelable(NewsPromotion.class.getClassLoader());
            this.questionAnswer = in.readParcelable(QuestionAnswer.class.getClassLoader());
        }

        /**
         * Returns 0 because no field holds a file descriptor, which is the only case the flags
         * value signals.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes every field in the fixed order the Parcel constructor reads them. The flags value
         * is passed on unchanged to each nested writeParcelable call.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The two exposure times go first, as longs. If they are moved or retyped, the Parcel
            // constructor's first two readLong calls must change with them.
            dest.writeLong(this.startExposureTime);
            dest.writeLong(this.stopExposureTime);
            dest.writeByte(this.longClickTest ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isNewsRead ? (byte) 1 : (byte) 0);
            dest.writeLong(this.addTime);
            dest.writeInt(this.banComment);
            dest.writeInt(this.collectCount);
            dest.writeInt(this.commentCount);
            dest.writeInt(this.contentType);
            dest.writeLong(this.createTime);
            dest.writeLong(this.displayTime);
            dest.writeInt(this.displayType);
            dest.writeInt(this.imageSize);
            // writeTypedList writes the element count and then each element through its own
            // writeToParcel without class names. That is why the read side must name
            // SmallImage.CREATOR explicitly.
            dest.writeTypedList(this.images);
            dest.writeInt(this.likeCount);
            dest.writeString(this.newsAbstract);
            dest.writeParcelable(this.newsAuthor, flags);
            dest.writeParcelable(this.newsContentArticle, flags);
            dest.writeTypedList(this.newsContentPictures);
            dest.writeParcelable(this.newsContentAnswer, flags);
            dest.writeParcelable(this.newsContentVideo, flags);
            dest.writeInt(this.newsHot);
            dest.writeLong(this.newsId);
            dest.writeLong(this.newsReleaseTime);
            dest.writeString(this.newsSource);
            dest.writeString(this.newsSourceUrl);
            dest.writeInt(this.newsType);
            dest.writeString(this.newsUrl);
            dest.writeInt(this.playerCount);
            dest.writeInt(this.qaCount);
            dest.writeLong(this.serverTime);
            dest.writeInt(this.shareCount);
            dest.writeString(this.shareUrl);
            dest.writeString(this.shareDescribe);
            dest.writeString(this.title);
            dest.writeByte(this.isRefresh ? (byte) 1 : (byte) 0);
            dest.writeInt(this.newsTop);
            dest.writeString(this.pageNumber);
            dest.writeInt(this.type);
            dest.writeParcelable(this.newsPromotion, flags);
            dest.writeParcelable(this.questionAnswer, flags);
        }
    }

    /**
     * Image reference with a URL and pixel size. It is used both in an item's images list and as a
     * video cover in NewsContentVideo, so a change to its parcel layout affects both places.
     */
    public static class SmallImage implements Parcelable {
        private int imageHeight;
        private String imageUrl;
        private int imageWidth;

        public int getImageHeight() {
            return imageHeight;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getImageWidth() {
            return imageWidth;
        }

        /**
         * Text form with all three fields, handy when logging. Parcelling does not use it.
         */
        @Override
        public String toString() {
            return "SmallImage{" +
                    "imageHeight=" + imageHeight +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", imageWidth=" + imageWidth +
                    '}';
        }

        /**
         * Delegates to the protected Parcel constructor, which reads height, URL and width in the
         * same order writeToParcel writes them.
         */
        public static final Creator<News.SmallImage> CREATOR = new Creator<News.SmallImage>() {
            @Override
            public News.SmallImage createFromParcel(Parcel source) {
                return new News.SmallImage(source);
            }

            @Override
            public News.SmallImage[] newArray(int size) {
                return new News.SmallImage[size];
            }
        };

        public SmallImage() {
        }

        /**
         * Field order height, URL, width must match writeToParcel below.
         */
        protected SmallImage(Parcel in) {
            this.imageHeight = in.readInt();
            this.imageUrl = in.readString();
            this.imageWidth = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.imageHeight);
            dest.writeString(this.imageUrl);
            dest.writeInt(this.imageWidth);
        }
    }

    /**
     * Author display data: an avatar URL and a nickname. Both are parcelled as strings in
     * declaration order.
     */
    public static class NewsAuthor implements Parcelable {
        private String avatarUrl;
        private String nickName;

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getNickName() {
            return nickName;
        }

        public static final Creator<News.NewsAuthor> CREATOR = new Creator<News.NewsAuthor>() {
            @Override
            public News.NewsAuthor createFromParcel(Parcel source) {
                return new News.NewsAuthor(source);
            }

            @Override
            public News.NewsAuthor[] newArray(int size) {
                return new News.NewsAuthor[size];
            }
        };

        public NewsAuthor() {
        }

        /**
         * Reads avatarUrl before nickName, mirroring writeToParcel. Swapping them would silently
         * exchange the two values instead of failing.
         */
        protected NewsAuthor(Parcel in) {
            this.avatarUrl = in.readString();
            this.nickName = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.avatarUrl);
            dest.writeString(this.nickName);
        }
    }

    /**
     * One picture in a multi-picture item. It has no explicit constructors, so the implicit public
     * no-arg constructor is the only one, and the CREATOR fills fields directly after
     * construction.
     */
    public static class NewsContentPicture implements Parcelable {
        private String describe;//描述
        private int imageHeight;
        private String imageUrl;
        private int imageWidth;
        private int order;//序号

        public String getDescribe() {
            return describe;
        }

        public int getImageHeight() {
            return imageHeight;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getImageWidth() {
            return imageWidth;
        }

        public int getOrder() {
            return order;
        }

        /**
         * Unlike the other types in this file, the CREATOR does the reading itself. The field
         * order is therefore kept between this block and writeToParcel.
         */
        public static final Creator<News.NewsContentPicture> CREATOR = new Creator<News.NewsContentPicture>() {
            @Override
            public News.NewsContentPicture createFromParcel(Parcel source) {
                // Fields are private but can be assigned here because the CREATOR's anonymous
                // class is nested inside NewsContentPicture.
                News.NewsContentPicture contentPicture = new News.NewsContentPicture();
                contentPicture.describe = source.readString();
                contentPicture.imageHeight = source.readInt();
                contentPicture.imageUrl = source.readString();
                contentPicture.imageWidth = source.readInt();
                contentPicture.order = source.readInt();
                return contentPicture;
            }

            @Override
            public News.NewsContentPicture[] newArray(int size) {
                return new News.NewsContentPicture[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.describe);
            dest.writeInt(this.imageHeight);
            dest.writeString(this.imageUrl);
            dest.writeInt(this.imageWidth);
            dest.writeInt(this.order);
        }
    }

    /**
     * Body of a regular article: the article string, a type code, plain text and a list of image
     * URLs.
     */
    public static class NewsContentArticle implements Parcelable {
        private String article;
        private int articleType;
        private String articleText;//文本
        private List<String> articleImages;

        public static final Creator<News.NewsContentArticle> CREATOR = new Creator<News.NewsContentArticle>() {
            @Override
            public News.NewsContentArticle createFromParcel(Parcel source) {
                return new News.NewsContentArticle(source);
            }

            @Override
            public News.NewsContentArticle[] newArray(int size) {
                return new News.NewsContentArticle[size];
            }
        };

        public String getArticle() {
            return article;
        }

        public int getArticleType() {
            return articleType;
        }

        public String getArticleText() {
            return articleText;
        }

        public List<String> getArticleImages() {
            return articleImages;
        }

        /**
         * Returns the first entry of articleImages, or an empty string when the list is null or
         * empty. For example, ["a","b"] gives "a", and both null and [] give "". A null stored at
         * position 0 is returned as null.
         */
        public String getFirstImageUrl() {
            if (articleImages != null && !articleImages.isEmpty()) {
                return articleImages.get(0);
            }
            // An empty string, not null, lets callers pass the result straight to string methods
            // without a null check.
            return "";
        }

        public NewsContentArticle() {
        }

        /**
         * Field order article, articleType, articleText, articleImages mirrors writeToParcel.
         */
        protected NewsContentArticle(Parcel in) {
            this.article = in.readString();
            this.articleType = in.readInt();
            this.articleText = in.readString();
            // Pairs with writeStringList. A list written as null comes back as null, so
            // getArticleImages may return null while getFirstImageUrl still covers that case.
            this.articleImages = in.createStringArrayList();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.article);
            dest.writeInt(this.articleType);
            dest.writeString(this.articleText);
            dest.writeStringList(this.articleImages);
        }
    }

    /**
     * Content of a question-and-answer item: counters, text, images, the answering user and an
     * optional video. The last block of fields is declared below the getters, but the parcel order
     * is set by the constructor and writeToParcel, not by declaration order.
     */
    public static class NewsContentQuestionsAnswer implements Parcelable {
        private long addTime;
        private int banComment;
        private int browserUser;//浏览人数
        private int commentCount;
        private String content;
        private String contentAbstract;//内容摘要
        private String dataKey;
        private int imageCount;//图片数量
        private List<News.NewsQuestionAnswerImage> images;
        private int likeCount;//点赞数

        public long getAddTime() {
            return addTime;
        }

        public int getBanComment() {
            return banComment;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public int getBrowserUser() {
            return browserUser;
        }

        public String getContent() {
            return content;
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

        public List<News.NewsQuestionAnswerImage> getImages() {
            return images;
        }

        public int getLikeCount() {
            return likeCount;
        }

        /**
         * Returns an id declared further down with the other late fields. It is also written into
         * the parcel after likeCount.
         */
        public long getNewsContentAnswerId() {
            return newsContentAnswerId;
        }

        public long getNewsId() {
            return newsId;
        }

        public News.NewsQuestionAnswerUser getNewsQuestionAnswerUser() {
            return newsQuestionAnswerUser;
        }

        public String getSourceUrl() {
            return sourceUrl;
        }

        public int getStatus() {
            return status;
        }

        public int getVideoCount() {
            return videoCount;
        }

        public News.NewsQuestionAnswerVideo getNewsQuestionAnswerVideo() {
            return newsQuestionAnswerVideo;
        }

        /**
         * These fields are declared after the getters but are parcelled between likeCount and
         * status, in the order shown in writeToParcel.
         */
        private long newsContentAnswerId;//新闻内容答案的id
        private long newsId;
        private News.NewsQuestionAnswerUser newsQuestionAnswerUser;//新闻问答作者
        private News.NewsQuestionAnswerVideo newsQuestionAnswerVideo;

        private String sourceUrl;
        private int status;
        private int videoCount;

        public static final Creator<News.NewsContentQuestionsAnswer> CREATOR = new Creator<News.NewsContentQuestionsAnswer>() {
            @Override
            public News.NewsContentQuestionsAnswer createFromParcel(Parcel source) {
                return new News.NewsContentQuestionsAnswer(source);
            }

            @Override
            public News.NewsContentQuestionsAnswer[] newArray(int size) {
                return new News.NewsContentQuestionsAnswer[size];
            }
        };

        public NewsContentQuestionsAnswer() {
        }

        /**
         * Reads fields in the same order writeToParcel writes them. The nested user and video are
         * read through their class loaders and may be null.
         */
        protected NewsContentQuestionsAnswer(Parcel in) {
            this.addTime = in.readLong();
            this.banComment = in.readInt();
            this.browserUser = in.readInt();
            this.commentCount = in.readInt();
            this.content = in.readString();
            this.contentAbstract = in.readString();
            this.dataKey = in.readString();
            this.imageCount = in.readInt();
            // images is always set to a new list before readList fills it. After unparcelling it
            // is never null, even if it was null when written.
            this.images = new ArrayList<News.NewsQuestionAnswerImage>();
            in.readList(this.images, News.NewsQuestionAnswerImage.class.getClassLoader());
            this.likeCount = in.readInt();
            this.newsContentAnswerId = in.readLong();
            this.newsId = in.readLong();
            this.newsQuestionAnswerUser = in.readParcelable(News.NewsQuestionAnswerUser.class.getClassLoader());
            this.newsQuestionAnswerVideo = in.readParcelable(News.NewsQuestionAnswerVideo.class.getClassLoader());
            this.sourceUrl = in.readString();
            this.status = in.readInt();
            this.videoCount = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.addTime);
            dest.writeInt(this.banComment);
            dest.writeInt(this.browserUser);
            dest.writeInt(this.commentCount);
            dest.writeString(this.content);
            dest.writeString(this.contentAbstract);
            dest.writeString(this.dataKey);
            dest.writeInt(this.imageCount);
            // writeList stores each element's class name with it, unlike writeTypedList. This is
            // why the read side supplies NewsQuestionAnswerImage's class loader instead of a
            // CREATOR.
            dest.writeList(this.images);
            dest.writeInt(this.likeCount);
            dest.writeLong(this.newsContentAnswerId);
            dest.writeLong(this.newsId);
            dest.writeParcelable(this.newsQuestionAnswerUser, flags);
            dest.writeParcelable(this.newsQuestionAnswerVideo, flags);
            dest.writeString(this.sourceUrl);
            dest.writeInt(this.status);
            dest.writeInt(this.videoCount);
        }
    }

    /**
     * Image attached to a question-and-answer entry. It carries ids that link it to an answer and
     * identify the image, together with its URL, size and a type code.
     */
    public static class NewsQuestionAnswerImage implements Parcelable {
        private String dataKey;
        private int imageHeight;
        private int imageType;
        private String imageUrl;
        private int imageWidth;
        private long newsContentAnswerId;
        private long newsQuestionAnswerImageId;

        public String getDataKey() {
            return dataKey;
        }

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

        public long getNewsContentAnswerId() {
            return newsContentAnswerId;
        }

        public long getNewsQuestionAnswerImageId() {
            return newsQuestionAnswerImageId;
        }

        public static final Creator<News.NewsQuestionAnswerImage> CREATOR = new Creator<News.NewsQuestionAnswerImage>() {
            @Override
            public News.NewsQuestionAnswerImage createFromParcel(Parcel source) {
                return new News.NewsQuestionAnswerImage(source);
            }

            @Override
            public News.NewsQuestionAnswerImage[] newArray(int size) {
                return new News.NewsQuestionAnswerImage[size];
            }
        };

        public NewsQuestionAnswerImage() {
        }

        /**
         * Seven fields are read in the same order and widths as writeToParcel: two strings and
         * three ints interleaved, then two longs.
         */
        protected NewsQuestionAnswerImage(Parcel in) {
            this.dataKey = in.readString();
            this.imageHeight = in.readInt();
            this.imageType = in.readInt();
            this.imageUrl = in.readString();
            this.imageWidth = in.readInt();
            this.newsContentAnswerId = in.readLong();
            this.newsQuestionAnswerImageId = in.readLong();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.dataKey);
            dest.writeInt(this.imageHeight);
            dest.writeInt(this.imageType);
            dest.writeString(this.imageUrl);
            dest.writeInt(this.imageWidth);
            dest.writeLong(this.newsContentAnswerId);
            dest.writeLong(this.newsQuestionAnswerImageId);
        }
    }

    /**
     * User who wrote a question-and-answer entry. Its three strings are parcelled in declaration
     * order.
     */
    public static class NewsQuestionAnswerUser implements Parcelable {
        private String avatarUrl;
        private String dataKey;
        private String nickName;

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getDataKey() {
            return dataKey;
        }

        public String getNickName() {
            return nickName;
        }

        public static final Creator<News.NewsQuestionAnswerUser> CREATOR = new Creator<News.NewsQuestionAnswerUser>() {
            @Override
            public News.NewsQuestionAnswerUser createFromParcel(Parcel source) {
                return new News.NewsQuestionAnswerUser(source);
            }

            @Override
            public News.NewsQuestionAnswerUser[] newArray(int size) {
                return new News.NewsQuestionAnswerUser[size];
            }
        };

        public NewsQuestionAnswerUser() {
        }

        /**
         * avatarUrl, dataKey and nickName are all strings, so a mismatch in order would not fail.
         * It would only swap values, so keep this order aligned with writeToParcel.
         */
        protected NewsQuestionAnswerUser(Parcel in) {
            this.avatarUrl = in.readString();
            this.dataKey = in.readString();
            this.nickName = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.avatarUrl);
            dest.writeString(this.dataKey);
            dest.writeString(this.nickName);
        }
    }

    /**
     * Video attached to a question-and-answer entry. It shares some field names with
     * NewsContentVideo but is a separate type with its own parcel layout.
     */
    public static class NewsQuestionAnswerVideo implements Parcelable {
        private String dataKey;
        private int durationTime;
        private String fileUrl;
        private long newsContentAnswerId;
        private long newsQuestionAnswerVideoId;
        /**
         * videoFormat is a long here, while NewsContentVideo keeps its videoFormat as an int. The
         * two classes use readLong and readInt respectively and cannot share parcelling code
         * unchanged.
         */
        private long videoFormat;
        private String videoImage;
        private int videoImageHeight;
        private int videoImageWidth;
        private String videoIntroduce;
        private String videoUrl;

        public String getDataKey() {
            return dataKey;
        }

        public int getDurationTime() {
            return durationTime;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public long getNewsContentAnswerId() {
            return newsContentAnswerId;
        }

        public long getNewsQuestionAnswerVideoId() {
            return newsQuestionAnswerVideoId;
        }

        public long getVideoFormat() {
            return videoFormat;
        }

        public String getVideoImage() {
            return videoImage;
        }

        public int getVideoImageHeight() {
            return videoImageHeight;
        }

        public int getVideoImageWidth() {
            return videoImageWidth;
        }

        public String getVideoIntroduce() {
            return videoIntroduce;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public static final Creator<News.NewsQuestionAnswerVideo> CREATOR = new Creator<News.NewsQuestionAnswerVideo>() {
            @Override
            public News.NewsQuestionAnswerVideo createFromParcel(Parcel source) {
                return new News.NewsQuestionAnswerVideo(source);
            }

            @Override
            public News.NewsQuestionAnswerVideo[] newArray(int size) {
                return new News.NewsQuestionAnswerVideo[size];
            }
        };

        public NewsQuestionAnswerVideo() {
        }

        /**
         * Reads eleven fields in the same order and widths as writeToParcel, including the long
         * videoFormat between the two ids and the cover image URL.
         */
        protected NewsQuestionAnswerVideo(Parcel in) {
            this.dataKey = in.readString();
            this.durationTime = in.readInt();
            this.fileUrl = in.readString();
            this.newsContentAnswerId = in.readLong();
            this.newsQuestionAnswerVideoId = in.readLong();
            this.videoFormat = in.readLong();
            this.videoImage = in.readString();
            this.videoImageHeight = in.readInt();
            this.videoImageWidth = in.readInt();
            this.videoIntroduce = in.readString();
            this.videoUrl = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.dataKey);
            dest.writeInt(this.durationTime);
            dest.writeString(this.fileUrl);
            dest.writeLong(this.newsContentAnswerId);
            dest.writeLong(this.newsQuestionAnswerVideoId);
            dest.writeLong(this.videoFormat);
            dest.writeString(this.videoImage);
            dest.writeInt(this.videoImageHeight);
            dest.writeInt(this.videoImageWidth);
            dest.writeString(this.videoIntroduce);
            dest.writeString(this.videoUrl);
        }
    }

    /**
     * Video content of a regular video item: duration, file name, format, cover image, play URL,
     * an access flag, file size and the text shown when playback is not allowed.
     */
    public static class NewsContentVideo implements Parcelable {
        private int durationTime;//播放时长
        private String fileUrl;//视频文件名
        private int videoFormat;//视频格式
        /**
         * The cover is a full SmallImage object, not a URL string. It is parcelled as a nested
         * Parcelable, so it may come back null.
         */
        private News.SmallImage videoImage;//视频封面
        private String videoUrl;//视频播放
        private int authAccess;//播放权限
        private int videoSize;//视频文件大小
        private String authAccessUrl;//不允许播放时文本提示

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

        public int getVideoSize() {
            return videoSize;
        }

        /**
         * Delegates to the protected Parcel constructor, like most types here.
         */
        public static final Creator<NewsContentVideo> CREATOR = new Creator<News.NewsContentVideo>() {
            @Override
            public News.NewsContentVideo createFromParcel(Parcel source) {
                return new News.NewsContentVideo(source);
            }

            @Override
            public News.NewsContentVideo[] newArray(int size) {
                return new News.NewsContentVideo[size];
            }
        };

        public NewsContentVideo() {
        }

        /**
         * The order must match writeToParcel: int, string, int, nested SmallImage, string, then
         * three trailing fields.
         */
        protected NewsContentVideo(Parcel in) {
            this.durationTime = in.readInt();
            this.fileUrl = in.readString();
            this.videoFormat = in.readInt();
            // Reads the cover through SmallImage's class loader, so the nested object is rebuilt
            // by SmallImage's own parcel logic.
            this.videoImage = in.readParcelable(News.SmallImage.class.getClassLoader());
            this.videoUrl = in.readString();
            this.authAccess = in.readInt();
            this.videoSize = in.readInt();
            this.authAccessUrl = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.durationTime);
            dest.writeString(this.fileUrl);
            dest.writeInt(this.videoFormat);
            dest.writeParcelable(this.videoImage, flags);
            dest.writeString(this.videoUrl);
            dest.writeInt(this.authAccess);
            dest.writeInt(this.videoSize);
            dest.writeString(this.authAccessUrl);
        }
    }

    /**
     * Non-static inner class with only getters. It has no setters and does not implement
     * Parcelable, so its fields are set only by direct field access.
     */
    public class CoverImage {//封面图
        private int imageHeight;
        private String imageUrl;
        private int imageWidth;

        public int getImageHeight() {
            return imageHeight;
        }

        public int getImageWidth() {
            return imageWidth;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }

}
