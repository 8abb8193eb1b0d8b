package com.mc.browser.utils;

import android.content.Context;

public class DensityUtil {

    private DensityUtil() {
    }

    /**
     * dp to whole pixels, rounded to nearest.
     */
    public static int dip2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
