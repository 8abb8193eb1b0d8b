package com.mc.browser.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class URLEncodeUtils {

    private URLEncodeUtils() {
    }

    /**
     * Encodes text as one query-string value (UTF-8), so "a&b c" becomes "a%26b+c" and cannot
     * break the search URL it is appended to.
     */
    public static String encodeURL(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported.
            throw new IllegalStateException(e);
        }
    }
}
