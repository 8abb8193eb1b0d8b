/*
 * Reports an item moving between two list positions.
 */
package com.mc.browser.interfaces;

public interface OnItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}
