/*
 * Singleton registry that routes a received code string to one listener, chosen by its exact
 * class.
 */
package com.mc.browser.manager;

import android.support.annotation.MainThread;

public class WXCodeListenerManager extends BaseListenerManager<WXCodeListenerManager.WXCodeListener> {

    private static WXCodeListenerManager sInstance;

    public static WXCodeListenerManager getInstance() {
        if (sInstance == null) {
            synchronized (WXCodeListenerManager.class) {
                if (sInstance == null) {
                    sInstance = new WXCodeListenerManager();
                }
            }
        }
        return sInstance;
    }

    @MainThread
    public void notifyWXCode(Class targetClass, String code) {
        for (WXCodeListener listener : mListeners) {
            // Matches on runtime class name, so a subclass of targetClass does not match. Only the
            // first match, the most recently added one, gets the code; with no match, the code is
            // dropped.
            if(listener.getClass().getName().equals(targetClass.getName())){
                listener.onWXCode(code);
                break;
            }
        }

    }


    public interface WXCodeListener {
        void onWXCode(String code);
    }
}
