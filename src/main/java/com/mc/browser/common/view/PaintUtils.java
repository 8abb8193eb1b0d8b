/*
 * Returns the whole pixels a string needs when drawn with a Paint by summing the per-character
 * widths and rounding up. For example, 10.2 + 5.3 = 15.5 gives 16. Empty or null text gives 0.
 */
package com.mc.browser.common.view;

import android.graphics.Paint;
import android.text.TextUtils;

public class PaintUtils {
    public static int getTheTextNeedWidth(Paint thePaint, String theText) {

        if (TextUtils.isEmpty(theText)) {
            return 0;
        }

        float[] area = new float[theText.length()];
        thePaint.getTextWidths(theText, area);
        float nowLength = 0;
        for (float aLengthTemp : area) {
            // Sum in float so fractional widths are kept at each step.
            nowLength += aLengthTemp;
        }

        return (int) Math.ceil(nowLength);
    }
}
