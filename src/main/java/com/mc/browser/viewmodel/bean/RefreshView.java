/*
 * Wraps one boxed Boolean, isRefreshShow, set by the constructor, so it can also hold null.
 */
package com.mc.browser.viewmodel.bean;

public class RefreshView {
    public Boolean isRefreshShow;

    public RefreshView(Boolean refreshView) {
        isRefreshShow = refreshView;
    }
}
