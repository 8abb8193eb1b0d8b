package com.mc.browser.utils;

import android.util.Log;

import com.mc.browser.BuildConfig;

/**
 * App log. Debug and info lines (which carry page scripts, comments and URLs) are written only in
 * debug builds; errors always.
 */
public class LogUtil {

    private static final String TAG = "MCBrowser";

    private LogUtil() {
    }

    /**
     * A message without arguments is logged as is, so a '%' in it is not read as a format.
     */
    private static String format(String format, Object... args) {
        if (format == null) {
            return "null";
        }
        return args == null || args.length == 0 ? format : String.format(format, args);
    }

    public static void d(String format, Object... args) {
        if (BuildConfig.DEBUG) {
            Log.d(TAG, format(format, args));
        }
    }

    public static void i(String format, Object... args) {
        if (BuildConfig.DEBUG) {
            Log.i(TAG, format(format, args));
        }
    }

    /**
     * Info line under the caller's own tag.
     */
    public static void i(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.i(tag, msg == null ? "null" : msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg == null ? "null" : msg);
    }

    public static void e(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }

    /**
     * Error-level line under the caller's own tag.
     */
    public static void eLog(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.e(tag, msg == null ? "null" : msg);
        }
    }
}
