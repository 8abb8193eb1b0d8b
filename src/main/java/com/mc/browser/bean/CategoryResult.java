/*
 * List response made of an error flag and result entries, all exposed as plain public fields.
 */
package com.mc.browser.bean;

import java.util.List;

public class CategoryResult {
    public boolean error;
    public List<ResultsBean> results;

    /**
     * Prints only the results list; the error flag is left out of the text.
     */
    @Override
    public String toString() {
        return "CategoryResult{" +
                "results=" + results.toString() +
                '}';
    }

    /**
     * One result entry. toString wraps each String field in single quotes but prints used and
     * images bare, so a null String shows as 'null' while a null images list shows as null.
     */
    public static class ResultsBean {
        public String _id;

        public String createdAt;
        public String desc;
        public String publishedAt;
        public String source;
        public String type;
        public String url;
        public boolean used;
        public String who;
        public List<String> images;

        @Override
        public String toString() {
            return "ResultsBean{" +
                    "_id='" + _id + '\'' +
                    ", createdAt='" + createdAt + '\'' +
                    ", desc='" + desc + '\'' +
                    ", publishedAt='" + publishedAt + '\'' +
                    ", source='" + source + '\'' +
                    ", type='" + type + '\'' +
                    ", url='" + url + '\'' +
                    ", used=" + used +
                    ", who='" + who + '\'' +
                    ", images=" + images +
                    '}';
        }
    }


}
