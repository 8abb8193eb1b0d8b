package com.deckview.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to the app's one preferences file. The type of a value follows the default passed
 * to getData (or the value passed to saveData): String, Integer, Boolean, Float or Long. Reading a
 * key with a default of another type than it was saved with throws ClassCastException.
 */
public class SharedPreferencesUtil {

    private static final String FILE_NAME = "share_data";

    public static void saveData(Context context, String key, Object data) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (data instanceof Integer) {
            editor.putInt(key, (Integer) data);
        } else if (data instanceof Boolean) {
            editor.putBoolean(key, (Boolean) data);
        } else if (data instanceof Float) {
            editor.putFloat(key, (Float) data);
        } else if (data instanceof Long) {
            editor.putLong(key, (Long) data);
        } else {
            // Strings, and anything else by its text; null removes the key.
            editor.putString(key, data == null ? null : data.toString());
        }
        editor.apply();
    }

    public static Object getData(Context context, String key, Object defValue) {
        SharedPreferences preferences = getPreferences(context);
        if (defValue instanceof Integer) {
            return preferences.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return preferences.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            return preferences.getLong(key, (Long) defValue);
        }
        return preferences.getString(key, defValue == null ? null : defValue.toString());
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
