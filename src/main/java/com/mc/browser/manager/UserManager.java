/*
 * A single shared instance is created lazily on first use. Each notify method walks mListeners,
 * kept by the base class, and makes the matching callback on every listener, in list order.
 */
package com.mc.browser.manager;

import android.support.annotation.MainThread;

import com.mc.browser.dao.User;

/**
 * Tells the registered screens when a user logs in, logs out or has new profile data.
 */
public class UserManager extends BaseListenerManager<UserManager.UserListener> {

    private static UserManager sInstance;

    public static UserManager getInstance() {
        // The check outside the lock skips locking once the instance exists; the check inside
        // stops two threads that both saw null from creating two instances.
        if (sInstance == null) {
            synchronized (UserManager.class) {
                if (sInstance == null) {
                    sInstance = new UserManager();
                }
            }
        }
        return sInstance;
    }

    @MainThread
    public void notifyUserLogin(User user) {
        for (UserListener listener : mListeners) {
            listener.onUserLogin(user);
        }
    }

    @MainThread
    public void notifyUserLogout() {
        for (UserListener listener : mListeners) {
            listener.onUserLogout();
        }
    }

    @MainThread
    public void notifyUserUpdate(User user) {
        for (UserListener listener : mListeners) {
            listener.onUserUpdate(user);
        }
    }

    public interface UserListener {
        void onUserLogout();

        void onUserLogin(User user);

        void onUserUpdate(User user);
    }
}
