/*
 * Reuses the find-password screen's phone and verification-code flow to change the logged-in
 * user's bound phone number. The title follows the login user held in a LiveData. On next step,
 * the stored token, new phone and code go to UserRepository.changeBindPhone, and the screen closes
 * only when the response has code 0.
 */
package com.mc.browser.ui;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.mc.browser.R;
import com.mc.browser.bean.BaseBean;
import com.mc.browser.bean.LoginRequest;
import com.mc.browser.dao.User;
import com.mc.browser.repository.UserRepository;

public class ChangeBindPhoneActivity extends FindPasswordActivity {

    private UserRepository mUserRepository = new UserRepository();
    private MutableLiveData<User> mUserMLD;

    public static void startActivity(Context context) {
        // Passing -1 makes the overload below fall through to a plain startActivity with no result
        // expected.
        startActivity(context, -1);
    }

    public static void startActivity(Context context, int requestCode) {
        Intent intent = new Intent(context, ChangeBindPhoneActivity.class);
        // A non-Activity context is not running in a task to start into, so the new-task flag is
        // added.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A result is requested only for a positive request code from an Activity context.
        if (requestCode > 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mBtnNextStep.setText(R.string.bind_new_phone);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitle(R.string.change_bind_phone);
    }

    @Override
    public void init() {
        super.init();

        mUserMLD = mUserRepository.getLoginUser();
        mUserMLD.observe(this, new Observer<User>() {
            @Override
            public void onChanged(@Nullable User user) {

                // A user with a non-empty mobile already has a phone bound, so the title switches
                // to changing to another phone.
                boolean bindSuccess = (user != null && !TextUtils.isEmpty(user.mobile));
                if (mTitleBar != null) {
                    mTitleBar.setTitle(bindSuccess ? R.string.change_other_phone : R.string.change_bind_phone);
                }
            }
        });
    }

    @Override
    protected void onActionNextStep(String phone, String verifyCode) {
        User user = mUserMLD.getValue();
        // With no logged-in user value loaded there is no token, so the tap does nothing.
        if (user == null) {
            return;
        }

        mUserRepository.changeBindPhone(user.token, phone, verifyCode).observe(this, new Observer<BaseBean>() {
            @Override
            public void onChanged(@Nullable BaseBean baseBean) {
                // A null response or any non-zero code leaves the screen open.
                if (baseBean != null && baseBean.code == 0) {
                    finish();
                }
            }
        });
    }

    @Override
    protected int getVerifyCodeType() {
        return LoginRequest.SMS_TYPE_SET_MOBILE;
    }
}
