/*
 * Declares a callback that receives a Y value and a duration.
 */
package com.mc.browser.view.scrollable;

public interface OnFlingOverListener {
    void onFlingOver(int y, long duration);
}
