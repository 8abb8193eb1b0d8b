/*
 * Template for an empty-state view: subclasses create it, then bind data such as the stored icon
 * and text.
 */
package com.mc.browser.view.RecyclerViewWithFooter;

import android.view.View;
import android.view.ViewGroup;

public abstract class EmptyItem {
    int mEmptyIconRes=-1;
    CharSequence mEmptyText;
    abstract View onCreateView(ViewGroup parent);
    abstract void onBindData(View view);
}
