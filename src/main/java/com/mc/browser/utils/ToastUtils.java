package com.mc.browser.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.mc.browser.BaseApplication;

/**
 * Toasts through one shared Toast, so a new message replaces the one on screen instead of queueing
 * behind it. Toasts are built with the application context, and calls from other threads (page
 * scripts, io callbacks) are moved to the main thread.
 */
public class ToastUtils {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static Toast sToast;

    private ToastUtils() {
    }

    private static void show(final Context context, final CharSequence text, final int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(context, text, duration);
                }
            });
            return;
        }
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(context.getApplicationContext(), text, duration);
        sToast.show();
    }

    public static void showToast(Context context, int resId) {
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId, int duration) {
        Context context = BaseApplication.getInstance();
        show(context, context.getString(resId), duration);
    }

    public static void showTextToast(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToastShort(int resId) {
        showToast(resId, Toast.LENGTH_SHORT);
    }

    public static void showToastShort(String text) {
        show(BaseApplication.getInstance(), text, Toast.LENGTH_SHORT);
    }

    public static void showToastLong(int resId) {
        showToast(resId, Toast.LENGTH_LONG);
    }
}
