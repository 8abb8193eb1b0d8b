package com.mc.browser.viewmodel.bean;

/**
 * A search or address to open, posted on ObservableBus to the window whose fragment tag it
 * carries. With a url the url is loaded, otherwise the keyword goes to the search engine.
 */
public class QuickSearchLiveData {

    private String keyword;
    private String url;
    private String tag;
    private boolean newWebView;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isNewWebView() {
        return newWebView;
    }

    public void setNewWebView(boolean newWebView) {
        this.newWebView = newWebView;
    }
}
