package com.mc.browser.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.mc.browser.R;
import com.mc.browser.utils.JsThemeUtils;

/**
 * A sheet at the bottom of the screen, full width and as tall as its view (setView), that slides
 * in and out. Used for the browser's menu, the screenshot choice and the province/city pickers.
 * Its background follows the day/night setting; a tap outside closes it.
 */
public class CustomBottomDialog extends Dialog {

    public CustomBottomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.DialogAnimationBottom);
            window.getDecorView().setPadding(0, 0, 0, 0);
            int color = JsThemeUtils.isNightMode(context) ? R.color.night : R.color.white;
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, color)));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setView(View view) {
        setContentView(view);
    }
}
