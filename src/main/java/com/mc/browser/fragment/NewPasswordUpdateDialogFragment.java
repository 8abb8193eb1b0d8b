/*
 * Confirmation dialog with cancel and OK buttons. Either button dismisses the dialog and then
 * reports the choice to the hosting Activity, if that Activity implements Listener.
 */
package com.mc.browser.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.mc.browser.R;

public class NewPasswordUpdateDialogFragment extends BaseThemeDialogFragment implements View.OnClickListener
{
    private TextView mTxtCancel;
    private TextView mTxtOk;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.PersonalStyle);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.dialog_set_newpassword;
    }

    @Override
    public void initView(View view)
    {
        mTxtCancel = view.findViewById(R.id.txt_cancel);
        mTxtOk = view.findViewById(R.id.txt_ok);

        mTxtCancel.setOnClickListener(this);
        mTxtOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        int vid = v.getId();
        // The listener is looked up on every click rather than cached. A host that is finishing or
        // does not implement Listener gets no callback, but the dialog still closes.
        Listener listener = getListener();
        if (vid == R.id.txt_cancel)
        {
            dismiss();

            if (listener != null)
            {
                listener.onClickNewPasswordConfirmCancel();
            }
        } else if (vid == R.id.txt_ok)
        {
            dismiss();

            if (listener != null)
            {
                listener.onClickNewPasswordConfirmOk();
            }
        }
    }

    private Listener getListener()
    {
        Activity activity = getActivity();
        // The isFinishing check keeps a callback from reaching an Activity that is already
        // finishing.
        if (activity != null && !activity.isFinishing()
                && (activity instanceof Listener))
        {
            return (Listener) activity;
        }
        return null;
    }

    public interface Listener
    {
        void onClickNewPasswordConfirmCancel();

        void onClickNewPasswordConfirmOk();
    }
}
