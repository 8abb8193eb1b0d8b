/*
 * Single no-argument callback for a news manager item long press.
 */
package com.mc.browser.interfaces;

public interface OnNewsManagerItemLongClickListener {
    void onItemLongClick();
}
