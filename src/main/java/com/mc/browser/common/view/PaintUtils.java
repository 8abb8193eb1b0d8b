package com.mc.browser.common.view;

import android.graphics.Paint;
import android.text.TextUtils;

public class PaintUtils {
    /**
     * Sums the per-character widths. Null or empty text gives 0.
     */
    public static int getTheTextNeedWidth(Paint thePaint, String theText) {

        if (TextUtils.isEmpty(theText)) {
            return 0;
        }

        float[] area = new float[theText.length()];
        thePaint.getTextWidths(theText, area);
        int nowLength = 0;
        for (float aLengthTemp : area) {
            // int += float truncates at each step, so 2.6 + 2.6 gives 4.
            nowLength += aLengthTemp;
        }

        return nowLength;
    }
}
