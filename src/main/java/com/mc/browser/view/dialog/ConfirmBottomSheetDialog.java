/*
 * Bottom sheet with delete and cancel actions, built on BaseBottomSheetDialog. Its layout is
 * inflated in intView, which the base constructor calls, so the text views exist once construction
 * ends. Delete notifies the registered listener without dismissing, and cancel dismisses without
 * notifying.
 */
package com.mc.browser.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.mc.browser.R;

public class ConfirmBottomSheetDialog extends BaseBottomSheetDialog implements View.OnClickListener {
    public AppCompatTextView mTextViewDelete;
    public AppCompatTextView mTextViewCancel;
    private onConfirmListener mOnConfirmListener;
    private Context mContext;

    public ConfirmBottomSheetDialog(@NonNull Context context) {
        super(context);
        // Assigned only after intView has already run from the base constructor, so intView must
        // not rely on mContext.
        mContext = context;
    }

    @Override
    public void intView(Context context) {
        super.intView(context);
        View view = getLayoutInflater().inflate(R.layout.confirm_dialog_layout, null);
        mTextViewDelete = view.findViewById(R.id.tv_delete);
        mTextViewCancel = view.findViewById(R.id.tv_cancel);
        mTextViewDelete.setOnClickListener(this);
        mTextViewCancel.setOnClickListener(this);
        setContentView(view);
    }

    public void setOnConfirmListener(onConfirmListener onConfirmListener) {
        this.mOnConfirmListener = onConfirmListener;
    }

    /**
     * Usable right after construction, because intView has already bound this view.
     */
    public void setDeleteText(String text) {
        mTextViewDelete.setText(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete:
                // With no listener set, tapping delete does nothing.
                if (mOnConfirmListener != null)
                    mOnConfirmListener.onConfirmListener();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    public interface onConfirmListener {
        void onConfirmListener();
    }
}
