/*
 * Registers an account with a phone number and an SMS verification code. Text watchers enable the
 * register button only while both fields have text, and also update the verification-code label
 * from the phone field. A successful verification-code request starts a 60-step CountTimeTask that
 * gets the label through getTextView. Registering posts the number and code through UserRepository
 * and, on success, returns RESULT_OK to the caller and closes. Back presses and the title bar back
 * button share one path, which opens a wait dialog instead of leaving while the label differs from
 * its default text.
 */
package com.mc.browser.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mc.browser.R;
import com.mc.browser.bean.BaseBean;
import com.mc.browser.bean.LoginRequest;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.common.SimpleTextWatcher;
import com.mc.browser.config.Constants;
import com.mc.browser.fragment.VerifyCodeWaitDialogFragment;
import com.mc.browser.login.task.CountTimeTask;
import com.mc.browser.network.HttpUtil;
import com.mc.browser.network.api.LoginAPI;
import com.mc.browser.repository.UserRepository;
import com.mc.browser.utils.EncryUtil;
import com.mc.browser.utils.ToastUtils;
import com.mc.browser.view.TitleBar;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executors;

/**
 * 注册页面
 */

public class RegistActivity extends BaseLoginActivity implements View.OnClickListener, TitleBar.BackOnClickListener, CountTimeTask.Listener {

    private AppCompatButton mBtnRegist;
    private AppCompatEditText mEtPhone;
    private VerifyCodeWaitDialogFragment mWaitDialogFragment;
    private TextView mTxtGetVerifyCode;
    private TextView mTvTerms;
    private AppCompatEditText mEtVerifyCode;
    private CountTimeTask mCountTimeTask;
    /**
     * The API client and repository are created with the activity, so every request made here uses
     * the same instances.
     */
    private LoginAPI mLoginApi = HttpUtil.getLoginApi();
    private UserRepository mUserRepository = new UserRepository();

    public static void startActivity(Context context, int req) {
        Intent intent = new Intent(context, RegistActivity.class);

        // A context that is not an Activity cannot start one without FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // A result is requested only when req is positive and the context is an Activity; a req of
        // 0 or less starts the screen plainly.
        if (req > 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, req);
        } else {
            context.startActivity(intent);
        }
    }


    @Override
    public int getLayoutResId() {
        return R.layout.activity_regist;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBackOnClick(this);
        mTitleBar.setTitle(R.string.regist_account);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleBar();

        mBtnRegist = findViewById(R.id.btn_regist);
        mBtnRegist.setOnClickListener(this);

        mEtPhone = findViewById(R.id.et_phone);
        mEtVerifyCode = findViewById(R.id.et_vericode);

        mTxtGetVerifyCode = findViewById(R.id.txt_get_verifycode);
        mTxtGetVerifyCode.setOnClickListener(this);

        mTvTerms = findViewById(R.id.tv_terms);
        mTvTerms.setOnClickListener(this);

        mEtPhone.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                checkRegistBtnEnable();
                checkVerifyCodeButtonEnable(mTxtGetVerifyCode, s.toString());
            }
        });

        mEtVerifyCode.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                checkRegistBtnEnable();
            }
        });
    }


    /**
     * Any open wait dialog is dismissed first, so repeated back presses leave only one dialog,
     * held in mWaitDialogFragment.
     */
    private void showWaitDialog() {
        dismissWatiDialog();
        mWaitDialogFragment = new VerifyCodeWaitDialogFragment();
        mWaitDialogFragment.show(getSupportFragmentManager(), "wait");
    }

    private void dismissWatiDialog() {
        if (mWaitDialogFragment != null) {
            mWaitDialogFragment.dismiss();
            mWaitDialogFragment = null;
        }
    }

    private void onClickGetVerifyCode() {
        String phoneString = mEtPhone.getText().toString();
        // Only the length is checked against PHONE_NUMBER_LENGTH; the digits are not checked.
        if (phoneString.length() < Constants.PHONE_NUMBER_LENGTH) {
            ToastUtils.showToast(this, R.string.phone_num_tip);
            return;
        }
        // A running countdown is stopped before a new request is sent, so two tasks never update
        // the label together.
        if (mCountTimeTask != null) {
            mCountTimeTask.stop();
        }

        LoginRequest param = new LoginRequest();
        param.setMobile(mEtPhone.getText().toString());
        param.setType(LoginRequest.SMS_TYPEREGISTER);
        // The request is encrypted by EncryUtil before it is sent. Binding to DESTROY drops the
        // result once the activity is gone.
        Observable<BaseBean> verifyCode = mLoginApi.getVerifyCode(EncryUtil.encry(param)); //获取验证码

        verifyCode
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RegistActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SimpleObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean verifyCode) {
                        // A non-zero code shows the server's message and starts no countdown. Code
                        // 0 starts a new task with 60 as its argument.
                        if (verifyCode.code != 0) {
                            ToastUtils.showToast(RegistActivity.this, verifyCode.message);
                        } else {
                            mCountTimeTask = new CountTimeTask(RegistActivity.this);
                            mCountTimeTask.executeOnExecutor(Executors.newCachedThreadPool(), 60);
                        }
                    }
                });
    }

    @Override
    public void onLeftClick() {
        // The label equals the default get-code text only while no countdown is showing, and only
        // then does back close the screen.
        if (mTxtGetVerifyCode.getText().equals(getResources().getString(R.string.get_vericode))) {
            finish();
        } else {
            showWaitDialog();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_get_verifycode:
                onClickGetVerifyCode();
                break;
            case R.id.tv_terms:
                onClickTerm();
                break;
            case R.id.btn_regist:
                onClickRegist();
                break;
        }
    }


    /**
     * Only emptiness is checked here; the phone length is checked again when the button is tapped.
     */
    private void checkRegistBtnEnable() {
        mBtnRegist.setEnabled(!TextUtils.isEmpty(mEtPhone.getText().toString()) && !TextUtils.isEmpty(mEtVerifyCode.getText().toString()));
    }

    public void onClickRegist() {
        String phoneString = mEtPhone.getText().toString();
        if (phoneString.length() < Constants.PHONE_NUMBER_LENGTH) {
            ToastUtils.showToast(this, R.string.phone_num_tip);
            return;
        }
        String verifyCode = mEtVerifyCode.getText().toString();
        // The register call passes 2 as its third argument. Only a non-null response with code 0
        // sets RESULT_OK and finishes; any other response leaves the screen open without a
        // message.
        mUserRepository.registerBySms(phoneString, verifyCode,2).observe(this, userResponse->{

                if (userResponse != null && userResponse.code == 0) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }

        });
    }

    private void onClickTerm() {
        Intent intent = new Intent();
        intent.setClass(this, UseAgreementActivity.class);
        startActivity(intent);
    }

    @Override
    public TextView getTextView() {
        return mTxtGetVerifyCode;
    }


    /**
     * The system back key takes the same path as the title bar back button.
     */
    @Override
    public void onBackPressed() {
        onLeftClick();
    }

}
