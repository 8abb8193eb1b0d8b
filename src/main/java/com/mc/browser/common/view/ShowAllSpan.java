/*
 * Paints its range in the color_4a83ff resource with no underline and forwards a click to the
 * listener given at construction. With a null listener, a click does nothing.
 */
package com.mc.browser.common.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.mc.browser.R;

/**
 * The trailing "show all" link of a collapsed {@link ShowAllTextView}.
 */
public class ShowAllSpan extends ClickableSpan {

    private final OnAllSpanClickListener mListener;
    private final int mColor;

    public ShowAllSpan(Context context, OnAllSpanClickListener listener) {
        mListener = listener;
        // The color is resolved once here, so a span that is already built keeps it even if
        // resources change later.
        mColor = context.getResources().getColor(R.color.color_4a83ff);
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (mListener != null) {
            mListener.onClickShowAll(widget);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(mColor);
        ds.setUnderlineText(false);
    }

    public interface OnAllSpanClickListener {
        void onClickShowAll(View widget);
    }
}
