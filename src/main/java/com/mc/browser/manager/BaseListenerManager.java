/*
 * Keeps an ordered list of listeners that subclasses iterate to dispatch their events.
 */
package com.mc.browser.manager;

import android.support.annotation.MainThread;

import java.util.ArrayList;
import java.util.List;

public class BaseListenerManager<T> {

    protected List<T> mListeners = new ArrayList<>();

    @MainThread
    public void addListener(T listener) {
        // Inserts at the front, so the newest listener is called first; duplicates are kept.
        mListeners.add(0, listener);
    }

    @MainThread
    public void removeListener(T listener) {
        mListeners.remove(listener);
    }
}
