package com.mc.browser.push;

/**
 * The news item an internal push points to (the JSON in messageValue, read with Gson).
 */
public class PushNews {

    private long newsId;
    private int newsType;

    public long getNewsId() {
        return newsId;
    }

    public int getNewsType() {
        return newsType;
    }
}
