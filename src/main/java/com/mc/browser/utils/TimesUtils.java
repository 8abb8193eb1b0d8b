package com.mc.browser.utils;

import com.deckview.utils.SharedPreferencesUtil;
import com.mc.browser.BaseApplication;
import com.mc.browser.config.Constants;

import java.util.Locale;

public class TimesUtils {

    private TimesUtils() {
    }

    /**
     * A duration in seconds as "mm:ss", or "h:mm:ss" from one hour on: 75 gives "01:15",
     * 3725 gives "1:02:05".
     */
    public static String secToTime(long seconds) {
        if (seconds <= 0) {
            return "00:00";
        }
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /**
     * Whether the hot words cached by HttpUtil.saveHotWordsData are due for a refresh: never
     * fetched, fetched an hour or more ago, or stamped in the future (the clock was set back).
     */
    public static boolean shouldFetchHotWordData() {
        long fetchTime = (long) SharedPreferencesUtil.getData(BaseApplication.getInstance(), Constants.HOT_WORDS_FETCH_TIME, 0L);
        long age = System.currentTimeMillis() - fetchTime;
        return age < 0 || age >= Constants.FETCH_HOT_WORDS_BY_ONE_HOUR;
    }
}
