package com.mc.browser.view.scrollable;

/**
 * Lets a fling end where it ends, and when scrolling goes idle settles the header at whichever
 * end is nearer.
 */
public class DefaultCloseUpAlgorithm implements CloseUpAlgorithm {

    @Override
    public int getFlingFinalY(ScrollableLayout lay, boolean isScrollingBottom, int nowY, int finalY, int maxY) {
        return Math.max(0, Math.min(finalY, maxY));
    }

    @Override
    public int getIdleFinalY(ScrollableLayout lay, int nowY, int maxY) {
        return nowY < maxY / 2 ? 0 : maxY;
    }
}
