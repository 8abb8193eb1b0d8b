package com.mc.browser.utils;

import com.google.gson.Gson;

/**
 * Wire encoding of the user-center request bodies: the JSON text of the request (a LoginRequest,
 * a Map of fields, or a bare number such as the mobile of the captcha URL). LoginAPI takes it as a
 * String body, so it travels as a JSON string literal whose content is this JSON; the server
 * reads the literal and parses its content.
 */
public class EncryUtil {

    private static final Gson sGson = new Gson();

    private EncryUtil() {
    }

    public static String encry(Object param) {
        return sGson.toJson(param);
    }
}
