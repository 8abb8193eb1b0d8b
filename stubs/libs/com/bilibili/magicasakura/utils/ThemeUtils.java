// Stand-in for magicasakura's ThemeUtils (com.bilibili.magicasakura, not served by any registry):
// colour look-ups in the theme and resources, and refreshUI, which walks an activity's views after
// a theme change and hands them to the caller's ExtraRefreshable.
package com.bilibili.magicasakura.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.bilibili.magicasakura.widgets.TintImageView;

public class ThemeUtils {

    /**
     * Callbacks of refreshUI: refreshGlobal once for the activity, then refreshSpecificView for
     * every view of its window.
     */
    public interface ExtraRefreshable {
        void refreshGlobal(Activity activity);

        void refreshSpecificView(View view);
    }

    private ThemeUtils() {
    }

    /**
     * Re-applies the theme to every view of the activity's window, parents before children.
     */
    public static void refreshUI(Activity activity, ExtraRefreshable extraRefreshable) {
        if (extraRefreshable != null) {
            extraRefreshable.refreshGlobal(activity);
        }
        refreshView(activity.getWindow().getDecorView(), extraRefreshable);
    }

    private static void refreshView(View view, ExtraRefreshable extraRefreshable) {
        if (view instanceof TintImageView) {
            ((TintImageView) view).tint();
        }
        if (extraRefreshable != null) {
            extraRefreshable.refreshSpecificView(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                refreshView(group.getChildAt(i), extraRefreshable);
            }
        }
    }

    /**
     * The colour the context's theme gives the attribute, or 0 when the theme does not set it.
     */
    public static int getThemeAttrColor(Context context, @AttrRes int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        if (value.resourceId != 0) {
            return getColorById(context, value.resourceId);
        }
        return value.data;
    }

    public static int getColorById(Context context, @ColorRes int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    public static ColorStateList getThemeColorStateList(Context context, @ColorRes int colorId) {
        return ContextCompat.getColorStateList(context, colorId);
    }
}
