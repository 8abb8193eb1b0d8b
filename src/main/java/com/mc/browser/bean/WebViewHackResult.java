/*
 * Holds one result parsed out of a web page: its query, title, URL, order, template, image, a type
 * number, and a nested DataLog with four more strings. Every field is read and written through
 * plain getters and setters. toString prints the whole result, nesting DataLog's own toString.
 */
package com.mc.browser.bean;

public class WebViewHackResult {
    private String query;
    private String title;
    private DataLog dataLog;
    /**
     * Separate from DataLog's own order field; the two are set independently and may differ.
     */
    private String order;
    private String url;
    private String newScrid;
    private String tpl;
    private String img;

    /**
     * An int, so it reads as 0 until set.
     */
    private int type;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * A non-static inner class, so each DataLog instance is tied to an enclosing
     * WebViewHackResult. Its fields are read and set only through these accessors.
     */
    public class DataLog{
        private String fm;
        private String ensrcid;
        private String order;
        private String mu;

        public String getFm() {
            return fm;
        }

        public void setFm(String fm) {
            this.fm = fm;
        }

        public String getEnsrcid() {
            return ensrcid;
        }

        public void setEnsrcid(String ensrcid) {
            this.ensrcid = ensrcid;
        }

        public String getOrder() {
            return order;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        public String getMu() {
            return mu;
        }

        public void setMu(String mu) {
            this.mu = mu;
        }

        @Override
        public String toString() {
            return "DataLog{" +
                    "fm='" + fm + '\'' +
                    ", ensrcid='" + ensrcid + '\'' +
                    ", order='" + order + '\'' +
                    ", mu='" + mu + '\'' +
                    '}';
        }
    }

    /**
     * Output starts with the label MainJavaBean rather than this class's name, so log searches
     * should use that label. dataLog prints through its own toString, or as null when unset.
     */
    @Override
    public String toString() {
        return "MainJavaBean{" +
                "query='" + query + '\'' +
                ", title='" + title + '\'' +
                ", dataLog=" + dataLog +
                ", order='" + order + '\'' +
                ", url='" + url + '\'' +
                ", newScrid='" + newScrid + '\'' +
                ", tpl='" + tpl + '\'' +
                ", type=" + type +
                ", img=" + img +
                '}';
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public DataLog getDataLog() {
        return dataLog;
    }

    public void setDataLog(DataLog dataLog) {
        this.dataLog = dataLog;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNewScrid() {
        return newScrid;
    }

    public void setNewScrid(String newScrid) {
        this.newScrid = newScrid;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTpl() {
        return tpl;
    }

    public void setTpl(String tpl) {
        this.tpl = tpl;
    }
}
