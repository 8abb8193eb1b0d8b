package com.mc.browser.bean;

/**
 * Payload of the page's countClick and submitSuccess calls: a click type and an optional text to
 * show.
 */
public class JsCountClickType {

    private int type;
    private String text;

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }
}
