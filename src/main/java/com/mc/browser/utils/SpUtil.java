package com.mc.browser.utils;

import android.content.Context;

import com.deckview.utils.SharedPreferencesUtil;

/**
 * The switch settings, read with their defaults. SettingSwitchItemView writes them under the same
 * keys.
 */
public class SpUtil {

    private SpUtil() {
    }

    /**
     * "Download only on Wi-Fi", on by default (the settings reset turns it back on).
     */
    public static boolean initDownloadWifiSettings(Context context) {
        return (boolean) SharedPreferencesUtil.getData(context, "download_wifi_settings", true);
    }

    /**
     * "Remind before playing video without Wi-Fi", on by default.
     */
    public static boolean initNoAllowPlayWithoutWifi(Context context) {
        return (boolean) SharedPreferencesUtil.getData(context, "allow_no_wifi_play", true);
    }

    /**
     * "Aggregate search", on by default.
     */
    public static boolean initAggregateSearch(Context context) {
        return (boolean) SharedPreferencesUtil.getData(context, "aggregate_search", true);
    }

    /**
     * "Translate web pages", on by default.
     */
    public static boolean initWebPageTranslateSettings(Context context) {
        return (boolean) SharedPreferencesUtil.getData(context, "web_page_translate", true);
    }
}
