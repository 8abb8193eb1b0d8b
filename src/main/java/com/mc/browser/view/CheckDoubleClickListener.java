/*
 * Wraps an OnCheckDoubleClick callback as a click listener that forwards a click only when more
 * than 500 ms have passed since the last forwarded click.
 */
package com.mc.browser.view;

import android.view.View;

import com.mc.browser.interfaces.OnCheckDoubleClick;

public class CheckDoubleClickListener implements View.OnClickListener{

    public final static int MIN_CLICK_DELAY_TIME = 500;
    private long mLastClickTime = 0;
    private OnCheckDoubleClick mCheckDoubleClick;
    public CheckDoubleClickListener(OnCheckDoubleClick checkDoubleClick) {
        this.mCheckDoubleClick = checkDoubleClick;
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        // 忽略间隔过短的重复点击
        long currentTime = System.currentTimeMillis();
        // The test is strict, so a click exactly 500 ms later is dropped. The first click always
        // passes because mLastClickTime starts at 0.
        if (currentTime - mLastClickTime > MIN_CLICK_DELAY_TIME) {
            mLastClickTime = currentTime;
            mCheckDoubleClick.onCheckDoubleClick(v);
        }
    }


}
