/*
 * Template for a footer view whose subclasses create it and rebind it for a mode, with settable
 * texts for pull, loading and end states.
 */
package com.mc.browser.view.RecyclerViewWithFooter;

import android.view.View;
import android.view.ViewGroup;

public abstract class FootItem {
    public abstract View onCreateView(ViewGroup parent);

    public abstract void onBindData(View view, int mode);

    public CharSequence pullToLoadText;
    public CharSequence loadingText;
    public CharSequence endText;
}
