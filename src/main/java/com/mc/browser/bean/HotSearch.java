/*
 * Hot-search response that declares its own code, message and success fields instead of extending
 * BaseBean, plus a list of Result entries.
 */
package com.mc.browser.bean;

import java.util.List;

public class HotSearch {

    private int code;
    private String message;
    private boolean success;
    private List<Result> result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<Result> getResult() {
        return result;
    }

    /**
     * Builds its text with result.toString(), so result must be set before this is called.
     */
    @Override
    public String toString() {
        return "HotSearch{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", success=" + success +
                ", result=" + result.toString() +
                '}';
    }

    /**
     * Not static, so each Result is tied to an enclosing HotSearch. Because sort is a String,
     * ordering by it is textual: "10" sorts before "9".
     */
    public class Result {

        public String id;
        public String linkUrl;
        public String sort;
        public String word;
        public int type;

        @Override
        public String toString() {
            return "City{" +
                    "id='" + id + '\'' +
                    ", linkUrl='" + linkUrl + '\'' +
                    ", sort='" + sort + '\'' +
                    ", word='" + word + '\'' +

                    '}';
        }
    }
}
