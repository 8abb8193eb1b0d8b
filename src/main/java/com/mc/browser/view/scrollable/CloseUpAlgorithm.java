/*
 * Declares how a ScrollableLayout picks its settling Y after idle or fling.
 */
package com.mc.browser.view.scrollable;

public interface CloseUpAlgorithm {
    int getIdleFinalY(ScrollableLayout lay, int nowY, int maxY);
    int getFlingFinalY(ScrollableLayout lay, boolean isScrollingBottom, int nowY, int finalY, int maxY);
}
