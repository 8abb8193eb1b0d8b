/*
 * Replaces the default settling rules: a fling always ends at 0 or maxY, and an idle layout either
 * stays where it is or snaps to maxY.
 */
package com.mc.browser.view.scrollable;

import android.util.Log;

public class ScrollToTopCloseUpAlgorithm extends DefaultCloseUpAlgorithm {
    @Override
    public int getFlingFinalY(ScrollableLayout lay, boolean isScrollingBottom, int nowY, int finalY, int maxY) {
        Log.d("CloseUpAlgorithm", " FinalY: maxY" + maxY+ ",isScrollingBottom:" + isScrollingBottom);
        // Flinging toward the bottom ends at 0; any other fling ends at maxY, ignoring nowY and
        // finalY.
        return isScrollingBottom ? 0 : maxY;
    }

    @Override
    public int getIdleFinalY(ScrollableLayout lay, int nowY, int maxY) {
        // With maxY 500 the threshold is 400: nowY 350 stays at 350, while nowY 400 or 420 snaps
        // to 500.
        boolean shouldScrollToTop = nowY < maxY * 0.8;
        Log.d("CloseUpAlgorithm", "Idle FinalY: nowY" + nowY + ",maxY:" + maxY + ",shouldScrollToTop:" + shouldScrollToTop);
        return shouldScrollToTop ? nowY : maxY;
    }
}
