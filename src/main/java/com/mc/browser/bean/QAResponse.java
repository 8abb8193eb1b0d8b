/*
 * Models a question-and-answer reply on top of BaseResponseData. A Result carries the question's
 * title, answer count, collection count and answer list. Each Answers entry carries comment, image
 * and like counts, a text abstract and a QuestionAnswerUser with avatar URL and nickname. All
 * fields are private with getters only, so nothing in these classes fills them.
 */
package com.mc.browser.bean;

import java.util.List;

public class QAResponse extends BaseResponseData {

    private Result result;

    public Result getResult() {
        return result;
    }

    public class Result {
        private int qaCount;
        private String title;
        private int collectCount;
        /**
         * QADetailActivity reads a null list here as the end of the answers.
         */
        private List<Answers> newsContentAnswers;

        public int getCollectCount() {
            return collectCount;
        }

        public String getTitle() {
            return title;
        }

        public int getQaCount() {
            return qaCount;
        }

        public List<Answers> getNewsContentAnswers() {
            return newsContentAnswers;
        }
    }

    public class Answers {
        private int commentCount;
        private String contentAbstract;
        private int imageCount;
        private int likeCount;
        private QuestionAnswerUser newsQuestionAnswerUser;

        public int getCommentCount() {
            return commentCount;
        }

        public String getContentAbstract() {
            return contentAbstract;
        }

        /**
         * Returns the answering user, not an answer list.
         */
        public QuestionAnswerUser getNewsContentAnswers() {
            return newsQuestionAnswerUser;
        }

        public int getImageCount() {
            return imageCount;
        }

        public int getLikeCount() {
            return likeCount;
        }
    }


    public class QuestionAnswerUser {
        private String avatarUrl;
        private String nickName;

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getNickName() {
            return nickName;
        }
    }
}
