/*
 * Callers fill the fields through the setters before the sheet is shown, and initView copies
 * texts, colour and visibility into the views from them, so a setter called after initView has run
 * changes no view. The one onClick takes the clicks of all three rows and tells them apart by view
 * id, passing each on to the listener stored for it.
 */
package com.mc.browser.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mc.browser.R;

/**
 * Bottom action sheet with one or two options and cancel, e.g. "sign out" or "albums / camera".
 * The second option shows only when it has a text. Cancel without a listener just closes the
 * sheet; the options close it only if their listeners do.
 */
public class PersonalSignOutFragment extends BaseBottomDialogFragment implements View.OnClickListener {
    private String mOneText;
    private String mTwoText;
    private int mOneTextColor;
    private boolean mHasOneTextColor;
    private OneClickListener mOneClickListener;
    private TwoClickListener mTwoClickListener;
    private CancelClickListener mCancelClickListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because a DialogFragment's style has to be in place before its dialog is
        // created.
        setStyle(STYLE_NO_TITLE, R.style.PersonalStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_personal_sign_out;
    }

    @Override
    protected void initView(View view) {
        TextView tvOne = view.findViewById(R.id.tv_personal_one);
        TextView tvTwo = view.findViewById(R.id.tv_personal_two);
        View lineTwo = view.findViewById(R.id.v_personal_line_two);
        tvOne.setText(mOneText);
        // Any int is a valid colour, 0 included, so a separate flag tells whether one was set;
        // without it option one keeps the colour from the layout.
        if (mHasOneTextColor) {
            tvOne.setTextColor(mOneTextColor);
        }
        // TextUtils.isEmpty counts null as empty, so when setTwoText is never called, both option
        // two and the line above it are hidden.
        boolean hasTwo = !TextUtils.isEmpty(mTwoText);
        tvTwo.setText(mTwoText);
        tvTwo.setVisibility(hasTwo ? View.VISIBLE : View.GONE);
        lineTwo.setVisibility(hasTwo ? View.VISIBLE : View.GONE);
        tvOne.setOnClickListener(this);
        tvTwo.setOnClickListener(this);
        view.findViewById(R.id.tv_personal_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All three rows share this listener, so the view id picks the branch; an id not listed
        // here does nothing.
        switch (v.getId()) {
            case R.id.tv_personal_one:
                if (mOneClickListener != null) {
                    mOneClickListener.onClick(v);
                }
                break;
            case R.id.tv_personal_two:
                if (mTwoClickListener != null) {
                    mTwoClickListener.onClick(v);
                }
                break;
            case R.id.tv_personal_cancel:
                if (mCancelClickListener != null) {
                    mCancelClickListener.onClick(v);
                } else {
                    // Only cancel has a default; with no listener, options one and two leave the
                    // sheet open.
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    public void setOneText(String oneText) {
        mOneText = oneText;
    }

    public void setTwoText(String twoText) {
        mTwoText = twoText;
    }

    /**
     * A colour value, not a resource id.
     */
    public void setOneTextColor(int color) {
        mOneTextColor = color;
        // Marks the colour as set, so initView applies it even when its value is 0.
        mHasOneTextColor = true;
    }

    public void setOneClickListener(OneClickListener oneClickListener) {
        mOneClickListener = oneClickListener;
    }

    public void setTwoClickListener(TwoClickListener twoClickListener) {
        mTwoClickListener = twoClickListener;
    }

    public void setCancelClickListener(CancelClickListener cancelClickListener) {
        mCancelClickListener = cancelClickListener;
    }

    public interface OneClickListener {
        void onClick(View v);
    }

    public interface TwoClickListener {
        void onClick(View v);
    }

    public interface CancelClickListener {
        void onClick(View v);
    }
}
