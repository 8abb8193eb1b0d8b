/*
 * Message dialog built on the NormalAlertDialog base, with its own layout and an extra title view.
 * initViews binds the inherited positive, negative and content views plus the title from that
 * layout. It routes both buttons to onClick, which defers wholly to the base class.
 */
package com.mc.browser.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.bilibili.magicasakura.widgets.TintTextView;
import com.mc.browser.R;
import com.mc.browser.fragment.NormalAlertDialog;

public class AlertMessageDialog extends NormalAlertDialog {

    public TextView mTvTitle;

    public AlertMessageDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Requires initViews to have run, since mTvTitle is only assigned there.
     */
    public void setTitleText(String messageText) {
        mTvTitle.setText(messageText);
    }

    /**
     * Takes a string resource id rather than literal text.
     */
    public void setTitleText(int messageText) {
        mTvTitle.setText(messageText);
    }

    public void setPositiveText(int messageText) {
        // Ignored until the positive button has been bound.
        if (mTextViewPositive == null) {
            return;
        }
        mTextViewPositive.setText(messageText);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getDialogResId() {
        return R.layout.alert_message_dalog_layout;
    }

    @Override
    public void initViews() {
        mTextViewPositive = findViewById(R.id.tv_positive);
        mTextViewNegative = findViewById(R.id.tv_negative);
        mTextViewContent = findViewById(R.id.tv_message_tip);
        mTvTitle = findViewById(R.id.tv_title);
        mTextViewPositive.setOnClickListener(this);
        mTextViewNegative.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
