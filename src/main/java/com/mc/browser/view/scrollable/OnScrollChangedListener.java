/*
 * Declares a callback receiving a width, a height and a previous height.
 */
package com.mc.browser.view.scrollable;

public interface OnScrollChangedListener {
    void onScrollChanged(int w, int h, int oldh);
}
