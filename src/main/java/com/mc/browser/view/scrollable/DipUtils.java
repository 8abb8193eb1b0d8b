/*
 * Converts dip values to pixels using the screen density.
 */
package com.mc.browser.view.scrollable;

import android.content.Context;
import android.content.res.Resources;

public class DipUtils {
    private DipUtils() {}

    public static int dipToPx(Context context, int dip) {
        Resources resources = context.getResources();
        float scale = resources.getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 3 dip at density 1.5 gives 4.5 + 0.5 =
        // 5 px.
        return (int) ((float) dip * scale + 0.5f);
    }
}
