package com.mc.browser.bean;

/**
 * Results of the screenshot image searches.
 */
public class SearchResultsBean {

    /**
     * Reply of Baidu's image upload: status 0 and the url of the result page for the uploaded
     * picture.
     */
    public static class BaiduData {
        private int status;
        private Data data;

        public int getStatus() {
            return status;
        }

        public Data getData() {
            return data;
        }

        public static class Data {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
