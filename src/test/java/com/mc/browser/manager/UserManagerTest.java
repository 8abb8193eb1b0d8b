/*
 * Checks UserManager's fan-out of login and logout to its registered listeners, using a fake
 * screen that logs each callback in order and keeps the last user it was given. The manager is a
 * shared singleton, so the finally block removes both listeners even after a failed assertion, and
 * later tests get no stale screens.
 */
package com.mc.browser.manager;

import com.mc.browser.dao.User;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * The screens that show the account learn of a login and a logout through UserManager, and stop
 * hearing of them once they remove themselves.
 */
public class UserManagerTest {

    /**
     * The log holds one word per callback, so the toString of events shows both the order and the
     * count of calls.
     */
    private static class Screen implements UserManager.UserListener {
        final List<String> events = new ArrayList<>();
        User user;

        @Override
        public void onUserLogout() {
            events.add("logout");
        }

        @Override
        public void onUserLogin(User user) {
            events.add("login");
            this.user = user;
        }

        @Override
        public void onUserUpdate(User user) {
            events.add("update");
            this.user = user;
        }
    }

    @Test
    public void everyRegisteredScreenHearsLoginAndLogoutUntilItLeaves() {
        UserManager manager = UserManager.getInstance();
        Screen center = new Screen();
        Screen news = new Screen();
        manager.addListener(center);
        manager.addListener(news);
        try {
            User user = new User();
            user.nickName = "Ann";
            manager.notifyUserLogin(user);
            assertSame(user, center.user);
            assertSame(user, news.user);

            // Once removed, news must miss the logout, so its log stays at the single login.
            manager.removeListener(news);
            manager.notifyUserLogout();
            assertEquals("[login, logout]", center.events.toString());
            assertEquals("[login]", news.events.toString());
        } finally {
            manager.removeListener(center);
            manager.removeListener(news);
        }
    }
}
