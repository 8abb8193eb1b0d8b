package com.mc.browser.utils;

import android.content.Context;

import com.deckview.utils.SharedPreferencesUtil;

/**
 * Keeps the current theme id (1 day, 2 night, as BrowserActivity passes it) for the theme tinting
 * to read back.
 */
public class ThemeHelper {

    public static final String CURRENT_THEME = "current_theme";

    private ThemeHelper() {
    }

    public static void setTheme(Context context, int theme) {
        SharedPreferencesUtil.saveData(context, CURRENT_THEME, theme);
    }
}
