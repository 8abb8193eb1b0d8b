package com.mc.browser.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.deckview.utils.SharedPreferencesUtil;
import com.mc.browser.BaseApplication;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * App-wide settings, device facts sent with every request, and small system helpers.
 */
public class ApplicationUtil {

    /**
     * The "client" value of the common request parameters: this Android app.
     */
    private static final int CLIENT_ANDROID = 1;

    /**
     * FtFeature flag of a Vivo notch.
     */
    private static final int VIVO_NOTCH = 0x00000020;

    private ApplicationUtil() {
    }

    /**
     * The night theme setting, off by default.
     */
    public static boolean isNight() {
        return (boolean) SharedPreferencesUtil.getData(BaseApplication.getInstance(), "day_night_mode", false);
    }

    /**
     * The full-screen browsing setting, off by default.
     */
    public static boolean isFullScreen() {
        return (boolean) SharedPreferencesUtil.getData(BaseApplication.getInstance(), "full_screen", false);
    }

    /**
     * Counts from ten thousand on are shortened to tens of thousands with one decimal:
     * 12345 shows as "1.2w", 20000 as "2w".
     */
    public static String formatCommentNum(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        String tens = String.format(Locale.US, "%.1f", count / 10000f);
        if (tens.endsWith(".0")) {
            tens = tens.substring(0, tens.length() - 2);
        }
        return tens + "w";
    }

    /**
     * Puts the text on the system clipboard.
     */
    public static void clip(String text) {
        ClipboardManager manager = (ClipboardManager) BaseApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    /**
     * Hides the soft keyboard of the activity's focused view.
     */
    public static void hideSoft(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (manager != null) {
            manager.hideSoftInputFromWindow(focus != null ? focus.getWindowToken() : activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    public static int getClient() {
        return CLIENT_ANDROID;
    }

    /**
     * The device language, such as "en" or "zh".
     */
    public static String getCurrentLauguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The device id: the IMEI where the phone permission was granted, the Android id otherwise.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI() {
        Context context = BaseApplication.getInstance();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String imei = manager == null ? null : manager.getDeviceId();
                if (imei != null && !imei.isEmpty()) {
                    return imei;
                }
            } catch (SecurityException ignored) {
                // Android 10 and later deny the IMEI to ordinary apps even with the permission.
            }
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * A &lt;meta-data&gt; value of the application in the manifest, such as UMENG_CHANNEL; null when
     * it is not declared.
     */
    public static String getMetaData(String key) {
        Context context = BaseApplication.getInstance();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null || info.metaData.get(key) == null) {
                return null;
            }
            return String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The active network's type: "WIFI", "MOBILE"... or "NONE" when offline.
     */
    public static String getNetwork() {
        ConnectivityManager manager = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getTypeName();
    }

    /**
     * The Android release, such as "9".
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The device model.
     */
    public static String getTerminal() {
        return Build.MODEL;
    }

    public static String getVersionName() {
        Context context = BaseApplication.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Huawei reports a notch through its own HwNotchSizeUtil; other devices lack the class.
     */
    public static boolean hasNotchInHuawei() {
        try {
            ClassLoader loader = BaseApplication.getInstance().getClassLoader();
            Class<?> util = loader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method method = util.getMethod("hasNotchInScreen");
            return (boolean) method.invoke(util);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Oppo declares a notch as a system feature.
     */
    public static boolean hasNotchInOppo() {
        return BaseApplication.getInstance().getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * Vivo reports a notch through its own FtFeature; other devices lack the class.
     */
    public static boolean isVivoFeatureSupport(Context context) {
        try {
            ClassLoader loader = context.getClassLoader();
            Class<?> feature = loader.loadClass("android.util.FtFeature");
            Method method = feature.getMethod("isFeatureSupport", int.class);
            return (boolean) method.invoke(feature, VIVO_NOTCH);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Whether an app with this package name is installed.
     */
    public static boolean isTargetNameInstall(String packageName) {
        try {
            BaseApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
