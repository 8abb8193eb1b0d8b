package com.mc.browser.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.mc.browser.R;
import com.mc.browser.view.dialog.base.BaseCenterDialogFragment;

/**
 * Shown when the user leaves a sign-in screen while a verification code is on its way: two lines
 * of tip, "back" (leave the screen) on the left and "wait" (stay) on the right. Subclasses reuse
 * the layout with their own texts and buttons.
 */
public class VerifyCodeWaitDialogFragment extends BaseCenterDialogFragment implements View.OnClickListener {
    protected TextView mTxtTip1;
    protected TextView mTxtTip2;
    protected TextView mTxtBack;
    protected TextView mTxtWait;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_verify_code_wait;
    }

    @Override
    protected void initView(View view) {
        mTxtTip1 = view.findViewById(R.id.tv_wait_tip1);
        mTxtTip2 = view.findViewById(R.id.tv_wait_tip2);
        mTxtBack = view.findViewById(R.id.tv_wait_back);
        mTxtWait = view.findViewById(R.id.tv_wait_wait);
        mTxtBack.setOnClickListener(this);
        mTxtWait.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mTxtBack) {
            onClickLeft();
        } else if (v == mTxtWait) {
            onClickRight();
        }
    }

    /**
     * Back: closes the dialog and the screen that showed it.
     */
    protected void onClickLeft() {
        dismiss();
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Wait: closes the dialog only.
     */
    protected void onClickRight() {
        dismiss();
    }
}
