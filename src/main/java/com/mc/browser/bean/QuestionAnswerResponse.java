/*
 * Wraps a page of answers under result, with an int isEnd marker and a size next to the answer
 * list, on top of BaseBean.
 */
package com.mc.browser.bean;

import java.util.List;

public class QuestionAnswerResponse extends BaseBean{

    public QuestionAnswerResult result;

    public QuestionAnswerResult getResult() {
        return result;
    }

    public static class QuestionAnswerResult {

        public int isEnd;
        public List<QuestionAnswer> data;

        public int size;


    }
}
