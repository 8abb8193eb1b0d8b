/*
 * Shows a bottom sheet with a confirm text button and a cancel text button. The layout is inflated
 * in intView, which the base constructor calls, so both views exist once the constructor returns.
 * Cancel dismisses the sheet, while confirm only forwards to the registered listener.
 */
package com.mc.browser.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.mc.browser.R;

/**
 * 此类的用处：用于提示用户点击事件 给予确认或取消的按钮
 * 一般在需要客户确认的操作上使用
 */

public class ConfirmBottomSheetDialog extends BaseBottomSheetDialog implements View.OnClickListener {
    public AppCompatTextView mTextViewDelete, mTextViewCancel;
    private Context mContext;
    private onConfirmListener mOnConfirmListener;

    public ConfirmBottomSheetDialog(@NonNull Context context) {
        super(context);
        // Runs after intView, so mContext is still null while intView executes.
        mContext = context;
    }

    @Override
    public void intView(Context context) {
        super.intView(context);
        // Inflated with a null parent, then attached as the sheet's content by setContentView.
        View mConfirmView = getLayoutInflater().inflate(R.layout.confirm_dialog_layout, null);
        mTextViewDelete = mConfirmView.findViewById(R.id.tv_delete);
        mTextViewCancel = mConfirmView.findViewById(R.id.tv_cancel);
        mTextViewDelete.setOnClickListener(this);
        mTextViewCancel.setOnClickListener(this);
        setContentView(mConfirmView);
    }

    public void setOnConfirmListener(onConfirmListener onConfirmListener) {
        mOnConfirmListener = onConfirmListener;
    }

    public void setDeleteText(String name) {
        mTextViewDelete.setText(name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            // The dialog stays open here, so the listener must call dismiss if the sheet should
            // close; with no listener the tap does nothing.
            case R.id.tv_delete:
                if (mOnConfirmListener != null) {
                    mOnConfirmListener.onConfirmListener();
                }
                break;
        }
    }

    public interface onConfirmListener {
        void onConfirmListener();
    }
}
