/*
 * Contract for one row type in a multi-type list: its layout, which items it claims, and how it
 * binds them.
 */
package com.mc.browser.adapter.base;

public interface ItemViewDelegate<T> {

    /**
     * 获取布局
     */
    int getItemViewLayoutId();

    /**
     * 是否属于该ItemView
     */
    boolean isForViewType(T item, int position);

    /**
     * 赋值View
     */
    void convert(ViewHolder holder, T item, int position);
}
