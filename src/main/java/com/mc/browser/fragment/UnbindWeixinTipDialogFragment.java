/*
 * Reuses the verification-wait dialog as a confirmation before unbinding, relabelling its texts.
 * The left button only closes the dialog; the right one closes it and then notifies the hosting
 * activity.
 */
package com.mc.browser.fragment;

import android.app.Activity;
import android.view.View;

import com.mc.browser.R;

public class UnbindWeixinTipDialogFragment extends VerifyCodeWaitDialogFragment {
    private Listener mListener;

    @Override
    public void initView(View view) {
        super.initView(view);
        mTxtTip1.setText(R.string.unbind_weixin_tip1);
        mTxtTip2.setText(R.string.unbind_weixin_tip2);
        mTxtBack.setText(R.string.cancel);
        mTxtWait.setText(R.string.un_bind);
    }

    protected void onClickLeft() {
        dismiss();
    }

    protected void onClickRight() {
        dismiss();
        Activity activity = getActivity();
        // The notification goes to the hosting activity, and it is skipped when that activity is
        // gone, finishing, or does not implement Listener.
        if (activity == null || activity.isFinishing() || !(activity instanceof Listener)) {
            return;
        }
        ((Listener)activity).onClickUnBindWeixin();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void onClickUnBindWeixin();
    }
}
