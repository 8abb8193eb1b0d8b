package com.mc.browser.bean;

/**
 * Reply of the bookmark and favourite sync calls. The single-item calls (insert, update, delete,
 * move) only report success; the full sync returns lists of BookmarkSync and CollectionSync.
 */
public class BaseSyncData extends BaseBean {

    /**
     * A bookmark or folder as stored on the server. An empty linkUrl marks a folder; folderId is
     * the folder's own id and pid its parent's (0 at the root).
     */
    public static class BookmarkSync {
        private Long accountId;
        private long folderId;
        private String icon;
        private int level;
        private String linkUrl;
        private String name;
        private long pid;
        private String pname;
        private String title;
        private int toHome;

        public Long getAccountId() {
            return accountId;
        }

        public long getFolderId() {
            return folderId;
        }

        public String getIcon() {
            return icon;
        }

        public int getLevel() {
            return level;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getName() {
            return name;
        }

        public long getPid() {
            return pid;
        }

        public String getPname() {
            return pname;
        }

        public String getTitle() {
            return title;
        }

        public int getToHome() {
            return toHome;
        }
    }

    /**
     * A favourite as stored on the server. favoriteTime may be missing; duration is the video
     * length in seconds.
     */
    public static class CollectionSync {
        private Long accountId;
        private int duration;
        private Long favoriteTime;
        private String imageUrl;
        private Long newsContentAnswerId;
        private long newsId;
        private String newsSource;
        private int newsType;
        private String title;

        public Long getAccountId() {
            return accountId;
        }

        public int getDuration() {
            return duration;
        }

        public Long getFavoriteTime() {
            return favoriteTime;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public Long getNewsContentAnswerId() {
            return newsContentAnswerId;
        }

        public long getNewsId() {
            return newsId;
        }

        public String getNewsSource() {
            return newsSource;
        }

        public int getNewsType() {
            return newsType;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Reply of the answer detail-url call: {code, message, success, result: {answerDetailUrl}}.
     */
    public static class DetailUrl extends BaseBean {
        private Result result;

        public Result getResult() {
            return result;
        }

        public static class Result {
            private String answerDetailUrl;

            public String getAnswerDetailUrl() {
                return answerDetailUrl;
            }
        }
    }
}
