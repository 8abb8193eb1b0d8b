package com.mc.browser.utils;

import android.support.v4.content.ContextCompat;

import com.mc.browser.BaseApplication;

/**
 * Resource values read through the application context, for code that holds no context.
 */
public class ResUtil {

    private ResUtil() {
    }

    public static String getString(int resId) {
        return BaseApplication.getInstance().getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(BaseApplication.getInstance(), resId);
    }

    /**
     * The dimension in pixels for the current screen density.
     */
    public static float getDimens(int resId) {
        return BaseApplication.getInstance().getResources().getDimension(resId);
    }
}
