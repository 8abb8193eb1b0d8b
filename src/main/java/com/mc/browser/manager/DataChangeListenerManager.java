/*
 * Process-wide singleton that sends data-change events, each tagged with an action string such as
 * the ACTION_ constants, to every registered listener.
 */
package com.mc.browser.manager;

import android.support.annotation.MainThread;

public class DataChangeListenerManager extends BaseListenerManager<DataChangeListenerManager.Listener> {

    private static DataChangeListenerManager sInstance;

    public static DataChangeListenerManager getInstance() {
        if (sInstance == null) {
            synchronized (DataChangeListenerManager.class) {
                if (sInstance == null) {
                    sInstance = new DataChangeListenerManager();
                }
            }
        }
        return sInstance;
    }

    @MainThread
    public void notifiDataChanged(String action, Object who, Object newValue) {
        // Listeners are called newest first. A listener must not add or remove listeners inside
        // the callback, because the enhanced for loop over the ArrayList would throw
        // ConcurrentModificationException.
        for (Listener listener : mListeners) {
            listener.onDataChanged(action, who, newValue);
        }

    }


    public interface Listener {
        void onDataChanged(String action, Object who, Object newValue);
    }

    public static final String ACTION_COMMENT_RESPONSE = "action_comment_response";
    public static final String ACTION_NEWS_SEND_COMMENT = "action_news_send_comment";
    public static final String ACTION_QA_SEND_COMMENT = "action_qa_send_comment";
}
