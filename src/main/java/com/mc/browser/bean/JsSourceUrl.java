package com.mc.browser.bean;

/**
 * Payload of the page's jsbridge.sourceUrl call: the original article to open in the browser.
 */
public class JsSourceUrl {

    private String sourceUrl;

    public String getSourceUrl() {
        return sourceUrl;
    }
}
