/*
 * Bottom dialog that lets the user choose a login method: either WeChat only, or account and
 * verification code, depending on the type passed to createInstance. The type travels in the
 * arguments Bundle, is read in onCreate and is applied in initView by hiding the unused rows and
 * their divider lines. Clicks go to the hosting Activity when it implements LoginTypeListener,
 * which onActivityCreated resolves.
 */
package com.mc.browser.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.mc.browser.R;

public class LoginTypeDialogFragment extends BaseBottomDialogFragment implements View.OnClickListener
{

    private TextView mTxtVerifycode;
    private TextView mTxtAccount;
    private TextView mTxtWeixin;
    private TextView mTxtCancel;
    private View mVLineVerifycode;
    private View mVLineAccount;
    private View mVLineWeixin;

    private int mType; // 显示的类型(100:微信登录,101:账号/验证码登录)
    private LoginTypeListener mLoginTypeListener; // 登录类型回调监听

    /**
     * Keeping the type in the arguments rather than only in a field lets it survive the system
     * recreating the fragment.
     */
    public static LoginTypeDialogFragment createInstance(int type)
    {
        LoginTypeDialogFragment dialog = new LoginTypeDialogFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        // If the host does not implement the interface, the listener stays null and every click is
        // ignored.
        if (activity != null && activity instanceof LoginTypeListener)
        {
            mLoginTypeListener = (LoginTypeListener) activity;
        }
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.dialog_login_type;
    }

    @Override
    public void initView(View view)
    {
        mTxtVerifycode = view.findViewById(R.id.txt_verifycode);
        mTxtAccount = view.findViewById(R.id.txt_account);
        mTxtWeixin = view.findViewById(R.id.txt_weixin);
        mTxtCancel = view.findViewById(R.id.txt_cancel);

        // All four rows share this fragment as their click handler, and onClick tells them apart
        // by view id.
        mTxtVerifycode.setOnClickListener(this);
        mTxtAccount.setOnClickListener(this);
        mTxtWeixin.setOnClickListener(this);
        mTxtCancel.setOnClickListener(this);

        mVLineVerifycode = view.findViewById(R.id.v_line_verifycode);
        mVLineAccount = view.findViewById(R.id.v_line_account);
        mVLineWeixin = view.findViewById(R.id.v_line_weixin);

        updateChoiceByType();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.PersonalStyle);

        Bundle args = getArguments();
        if (args != null)
        {
            // With no arguments, mType stays 0; with a missing key, it becomes -1. Both fall to
            // the default case, which shows every option.
            mType = args.getInt("type", -1);
        }

    }

    /*根据类型来显示是显示验证码/账号登录还是显示微信登录*/
    private void updateChoiceByType()
    {
        // Must run after initView has bound the rows and lines, since it changes their visibility
        // directly.
        switch (mType)
        {
            case 100: // 微信登录
                mTxtVerifycode.setVisibility(View.GONE);
                mVLineVerifycode.setVisibility(View.GONE);
                mTxtAccount.setVisibility(View.GONE);
                mVLineAccount.setVisibility(View.GONE);
                break;
            case 101: // 验证码/账号登录
                mTxtWeixin.setVisibility(View.GONE);
                mVLineWeixin.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        // onClick never dismisses the dialog itself, not even for cancel.
        if (mLoginTypeListener == null)
        {
            return;
        }
        int vid = v.getId();
        if (vid == R.id.txt_account)
        {
            mLoginTypeListener.onClickLoginTypeAccount();
        } else if (vid == R.id.txt_verifycode)
        {
            mLoginTypeListener.onClickLoginTypeVerifyCode();
        } else if (vid == R.id.txt_weixin)
        {
            mLoginTypeListener.onClickLoginTypeWeixin();
        } else if (vid == R.id.txt_cancel)
        {
            mLoginTypeListener.onClickLoginTypeCancel();
        }
    }

    /**
     * 点击登录选项的监听
     */
    public interface LoginTypeListener
    {
        // 点击验证码登录
        void onClickLoginTypeVerifyCode();

        // 点击账号登录
        void onClickLoginTypeAccount();

        // 点击微信登录
        void onClickLoginTypeWeixin();

        // 点击取消
        void onClickLoginTypeCancel();
    }
}
