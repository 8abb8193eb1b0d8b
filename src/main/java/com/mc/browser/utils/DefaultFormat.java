package com.mc.browser.utils;

import android.content.Context;

import com.mc.browser.BaseApplication;
import com.mc.browser.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formats shown in the app. The "yyyy-MM-dd" day string is also the history table's
 * update_date key, so it must stay in that form.
 */
public class DefaultFormat {

    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm";
    private static final String DOT_DATE = "yyyy.MM.dd";

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private static final int MAX_DAYS_AGO = 30;

    private static DefaultFormat sInstance;

    private DefaultFormat() {
    }

    public static DefaultFormat getInstance() {
        if (sInstance == null) {
            sInstance = new DefaultFormat();
        }
        return sInstance;
    }

    // SimpleDateFormat is not thread-safe, and these are called from io threads too, so each call
    // makes its own.
    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * "2018-06-01"
     */
    public static String dateToString(Date date) {
        return format(DATE, date);
    }

    /**
     * "2018-06-01 14:05"
     */
    public static String dateTimeToString(Date date) {
        return format(DATE_TIME, date);
    }

    /**
     * Epoch milliseconds as "2018-06-01"; "" for 0 (no date set).
     */
    public static String longToString(long time) {
        return time <= 0 ? "" : dateToString(new Date(time));
    }

    /**
     * "2018.06.01"
     */
    public static String yyyyDotMMDotdd(Date date) {
        return format(DOT_DATE, date);
    }

    /**
     * The history header for a "yyyy-MM-dd" day: "Today", "Yesterday", or the day itself.
     */
    public static String parseHistoryUpdateTime(String updateDate) {
        try {
            Date day = new SimpleDateFormat(DATE, Locale.getDefault()).parse(updateDate);
            Calendar today = Calendar.getInstance();
            Calendar then = Calendar.getInstance();
            then.setTime(day);
            if (isSameDay(today, then)) {
                return BaseApplication.getInstance().getString(R.string.history_today);
            }
            today.add(Calendar.DAY_OF_YEAR, -1);
            if (isSameDay(today, then)) {
                return BaseApplication.getInstance().getString(R.string.history_yesterday);
            }
        } catch (ParseException e) {
            // Not a day string; shown as stored.
        }
        return updateDate;
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * How long ago an epoch-millisecond time was: "Just now", "5 min ago", "3 h ago",
     * "2 days ago", and the date from 30 days on (or for a time in the future).
     */
    public String getTimeFormatText(Context context, long time) {
        long diff = System.currentTimeMillis() - time;
        if (diff < 0) {
            return dateToString(new Date(time));
        }
        if (diff < MINUTE) {
            return context.getString(R.string.time_just_now);
        }
        if (diff < HOUR) {
            return context.getString(R.string.time_minutes_ago, (int) (diff / MINUTE));
        }
        if (diff < DAY) {
            return context.getString(R.string.time_hours_ago, (int) (diff / HOUR));
        }
        if (diff < MAX_DAYS_AGO * DAY) {
            return context.getString(R.string.time_days_ago, (int) (diff / DAY));
        }
        return dateToString(new Date(time));
    }
}
