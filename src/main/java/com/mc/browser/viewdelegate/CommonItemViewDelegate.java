/*
 * Base for list item delegates that keeps a Context and an optional untyped listener for
 * subclasses; mListener stays null when the one-argument constructor is used.
 */
package com.mc.browser.viewdelegate;

import android.content.Context;

import com.mc.browser.adapter.base.ItemViewDelegate;

public abstract class CommonItemViewDelegate<T> implements ItemViewDelegate<T> {
    protected Context mContext;
    protected Object mListener;

    public CommonItemViewDelegate(Context context) {
        this.mContext = context;
    }
    public CommonItemViewDelegate(Context context, Object listener) {
        this.mContext = context;
        this.mListener = listener;
    }

}
