/*
 * Declares one query: whether content can scroll vertically in a given direction.
 */
package com.mc.browser.view.scrollable;

public interface CanScrollVerticallyDelegate {
    boolean canScrollVertically(int direction);
}
