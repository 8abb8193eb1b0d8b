/*
 * Declares hooks to check, report, cancel and clear over-scroll on a ScrollableLayout.
 */
package com.mc.browser.view.scrollable;

public interface OverScrollListener {
    boolean hasOverScroll(ScrollableLayout lay, int y);
    void onOverScrolled(ScrollableLayout lay, int y);
    void onCancelled(ScrollableLayout lay);
    void clear();
}
