/*
 * Declares a duration computed from current, target and maximum Y positions.
 */
package com.mc.browser.view.scrollable;

public interface CloseUpIdleAnimationTime {
    long compute(ScrollableLayout lay, int nowY, int finalY, int maxY);
}
