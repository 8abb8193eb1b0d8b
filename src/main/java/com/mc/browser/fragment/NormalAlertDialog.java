/*
 * Shows a confirm-style dialog with a content text and a positive and a negative button, all taken
 * from one layout. The views are looked up in onCreate, which the platform runs when the dialog is
 * first created or shown, so the text and color setters only take effect after that point; earlier
 * calls find null fields and are skipped. Either button dismisses the dialog and then notifies its
 * optional listener.
 */
package com.mc.browser.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.bilibili.magicasakura.widgets.TintTextView;
import com.mc.browser.R;

public class NormalAlertDialog extends Dialog implements View.OnClickListener {

    /**
     * Null until initViews runs; public so callers can reach the widgets directly.
     */
    @SuppressWarnings("all")
    public TintTextView mTextViewPositive, mTextViewNegative, mTextViewContent;
    /**
     * Both listeners are optional; a null one means the button only dismisses.
     */
    private OnNegativeClickListener mOnNegativeClickListener;
    private OnPositiveClickListener mOnPositiveClickListener;

    public NormalAlertDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById searches the content view
        // set here.
        setContentView(getDialogResId());
        initViews();
    }

    /**
     * Subclasses may return another layout, but it must contain tv_positive, tv_negative and
     * tv_tips_content, since initViews sets click listeners on the first two without a null check.
     */
    public int getDialogResId() {
        return R.layout.dialog_fragment_base_layout;
    }

    public interface OnNegativeClickListener {
        void onNegativeViewClickListener();
    }

    public interface OnPositiveClickListener {
        void onPositiveViewClickListener();
    }

    public void initViews() {
        mTextViewPositive = findViewById(R.id.tv_positive);
        mTextViewNegative = findViewById(R.id.tv_negative);
        mTextViewContent = findViewById(R.id.tv_tips_content);
        mTextViewPositive.setOnClickListener(this);
        mTextViewNegative.setOnClickListener(this);
    }

    public void setPositiveView(OnPositiveClickListener onPositiveClickListener) {
        mOnPositiveClickListener = onPositiveClickListener;
    }

    public void setNegativeView(OnNegativeClickListener onNegativeClickListener) {
        mOnNegativeClickListener = onNegativeClickListener;
    }

    /**
     * The null check makes a call before onCreate do nothing rather than throw; the text is not
     * kept for later.
     */
    public void setContentViewText(String msg) {
        if (mTextViewContent != null) mTextViewContent.setText(msg);
    }

    public void setContentViewText(int resId) {
        if (mTextViewContent != null) mTextViewContent.setText(resId);
    }

    public void setContentViewColor(int resId) {
        if (mTextViewContent != null) mTextViewContent.setTextColor(resId);
    }

    public void setPositiveViewText(String msg) {
        if (mTextViewPositive != null) mTextViewPositive.setText(msg);
    }

    public void setPositiveViewText(int resId) {
        if (mTextViewPositive != null) mTextViewPositive.setText(resId);
    }

    public void setPositiveViewColor(@ColorInt int resId) {
        if (mTextViewPositive != null) mTextViewPositive.setTextColor(resId);
    }

    public void setNegativeViewText(String msg) {
        if (mTextViewNegative != null) mTextViewNegative.setText(msg);
    }

    public void setNegativeViewText(int resId) {
        if (mTextViewNegative != null) mTextViewNegative.setText(resId);
    }

    public void setNegativeViewColor(int resId) {
        if (mTextViewNegative != null) mTextViewNegative.setTextColor(resId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_negative:
                // Dismissal comes first, so the listener runs while this dialog is already
                // closing.
                dismiss();
                if (mOnNegativeClickListener != null) {
                    mOnNegativeClickListener.onNegativeViewClickListener();
                }
                break;
            case R.id.tv_positive:
                dismiss();
                if (mOnPositiveClickListener != null) {
                    mOnPositiveClickListener.onPositiveViewClickListener();
                }
                break;
            default:
                break;
        }
    }
}
