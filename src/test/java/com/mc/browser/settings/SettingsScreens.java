package com.mc.browser.settings;

import android.app.Activity;
import android.content.Intent;

import com.deckview.utils.SharedPreferencesUtil;
import com.mc.browser.ui.SettingsActivity;

import static com.mc.browser.ViewTestSupport.*;

/**
 * What the settings tests share beyond ViewTestSupport: the settings screen as the menu's
 * tv_browser_setting opens it, following a row to the screen it starts, and the stored settings.
 */
final class SettingsScreens {

    private SettingsScreens() {
    }

    /** BrowserActivity's menu entry starts SettingsActivity with a plain intent. */
    static SettingsActivity openSettings() {
        return start(SettingsActivity.class, new Intent(app(), SettingsActivity.class));
    }

    /** Taps the row and opens the screen it starts, with the intent it sent. */
    static <T extends Activity> T follow(Activity from, int rowId, Class<T> expected) {
        from.findViewById(rowId).performClick();
        return start(expected, started(from, expected));
    }

    /** The value stored under the key in the app's preferences file, of whatever type; null if none. */
    static Object stored(String key) {
        return app().getSharedPreferences("share_data", 0).getAll().get(key);
    }

    static void store(String key, Object value) {
        SharedPreferencesUtil.saveData(app(), key, value);
    }
}
