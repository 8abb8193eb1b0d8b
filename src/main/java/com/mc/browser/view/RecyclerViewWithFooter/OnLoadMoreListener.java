/*
 * Single-callback interface invoked to request loading more items.
 */
package com.mc.browser.view.RecyclerViewWithFooter;

public interface OnLoadMoreListener {
    void onLoadMore();
}
