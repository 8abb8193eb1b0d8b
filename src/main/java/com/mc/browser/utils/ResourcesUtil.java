package com.mc.browser.utils;

import android.content.Context;

/**
 * Looks up drawables whose names are only known at run time, such as the weather icons named after
 * the server's image names.
 */
public class ResourcesUtil {

    private ResourcesUtil() {
    }

    /**
     * The id of the drawable with this name, or 0 when the app has none.
     */
    public static int getResId(Context context, String drawableName) {
        return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }
}
