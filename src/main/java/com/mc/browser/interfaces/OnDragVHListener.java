/*
 * Callbacks for the start and the end of an item drag.
 */
package com.mc.browser.interfaces;

public interface OnDragVHListener {
    /**
     * Item被选中时候回调
     */
    void onItemSelected();

    /**
     * 动作结束或者Item复位时候回调
     */
    void onItemFinish();
}
