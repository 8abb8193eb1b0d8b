/*
 * Holds a tn string and a nested Jsup object with four string values: behavetype, pagecategory,
 * cardid and srcp. Every field at both levels is private, with a getter and setter and no other
 * logic.
 */
package com.mc.browser.bean;

public class SearchImageBean  {

    private String tn;
    /**
     * Null until setJsup is called, so callers reading its values must check for null first.
     */
    private Jsup jsup;

    public String getTn() {
        return tn;
    }

    public void setTn(String tn) {
        this.tn = tn;
    }

    public Jsup getJsup() {
        return jsup;
    }

    public void setJsup(Jsup jsup) {
        this.jsup = jsup;
    }

    /**
     * Nested plain holder whose setters store the given strings unchanged.
     */
    public static class Jsup {

        private String behavetype;
        private String pagecategory;
        private String cardid;
        private String srcp;

        public String getBehavetype() {
            return behavetype;
        }

        public void setBehavetype(String behavetype) {
            this.behavetype = behavetype;
        }

        public String getPagecategory() {
            return pagecategory;
        }

        public void setPagecategory(String pagecategory) {
            this.pagecategory = pagecategory;
        }

        public String getCardid() {
            return cardid;
        }

        public void setCardid(String cardid) {
            this.cardid = cardid;
        }

        public String getSrcp() {
            return srcp;
        }

        public void setSrcp(String srcp) {
            this.srcp = srcp;
        }
    }
}
