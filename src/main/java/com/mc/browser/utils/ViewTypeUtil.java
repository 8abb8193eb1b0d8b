/*
 * Turns a page type name into a new fragment; only the two constants below are accepted, and any
 * other name throws IllegalArgumentException.
 */
package com.mc.browser.utils;

import com.mc.browser.bookmarks.BookmarkFragment;
import com.mc.browser.bookmarks.HistoryFragment;
import com.mc.browser.fragment.BaseFragment;

/**
 * Builds the pages of the bookmark/history screen from their type names.
 */
public class ViewTypeUtil {

    public static final String BOOKMARK_FRAGMENT = "bookmark_fragment";
    public static final String HISTORY_FRAGMENT = "history_fragment";

    private ViewTypeUtil() {
    }

    public static BaseFragment createFragment(String viewType) {
        // A null name throws NullPointerException here, because switching on a String calls its
        // hashCode.
        switch (viewType) {
            case BOOKMARK_FRAGMENT:
                return BookmarkFragment.newInstance();
            case HISTORY_FRAGMENT:
                // Only the history page receives its type name as an argument.
                return HistoryFragment.newInstance(viewType);
            default:
                throw new IllegalArgumentException("Unknown view type: " + viewType);
        }
    }
}
