/*
 * Static helper that gives a RecyclerView a top-to-bottom, non-reversed LinearLayoutManager built
 * from the view's own context; the private constructor keeps it from being instantiated.
 */
package com.mc.browser.view.RecyclerViewWithFooter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class RecyclerViewUtils {
    private RecyclerViewUtils() {}

    /**
     * Gives the list a vertical LinearLayoutManager.
     */
    public static void setVerticalLinearLayout(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.VERTICAL, false));
    }
}
