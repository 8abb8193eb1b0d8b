/*
 * Runs the first step of password recovery: the user enters a phone number, requests an SMS code
 * and submits both for checking. A shared text watcher re-checks the next-step and get-code
 * buttons as the fields change. A successful code request starts a 60-step countdown task, and the
 * activity exposes its get-code view to that task. Submitting sends an encrypted LoginRequest and,
 * on code 0, opens SetPasswordActivity for a result; a RESULT_OK from it closes this screen.
 * Subclasses can change the code type, the submit step and the follow-up screen through the
 * protected hooks.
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
import com.mc.browser.repository.UserRepository;
import com.mc.browser.utils.EncryUtil;
import com.mc.browser.utils.ToastUtils;
import com.mc.browser.view.TitleBar;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executors;

public class FindPasswordActivity extends BaseLoginActivity implements View.OnClickListener, CountTimeTask.Listener, TitleBar.BackOnClickListener {

    /**
     * Request code for SetPasswordActivity; onActivityResult finishes this screen only for this
     * code together with RESULT_OK.
     */
    private final int REQ_FIND_RESET_PASSWORD = 1000;
    protected AppCompatButton mBtnNextStep;
    protected TextView mTxtPhoneNum;
    private AppCompatEditText mEtPhone;
    private TextView mTxtWelcome;
    private AppCompatEditText mEtVericode;
    private TextView mTxtGetVerifycode;
    private CountTimeTask mCountTimeTask;
    private UserRepository mUserRepository = new UserRepository();
    private VerifyCodeWaitDialogFragment mWaitDialogFragment;
    /**
     * Attached to both the phone and code fields, so each edit in either field re-checks the
     * next-step button and the get-code button.
     */
    private SimpleTextWatcher mSimpleTextWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            checkNextStepBtnEnable();
            checkVerifyCodeButtonEnable(mTxtGetVerifycode, s.toString());
        }
    };

    /**
     * A non-Activity context gets FLAG_ACTIVITY_NEW_TASK and a plain start. A result is requested
     * only when req is above 0 and the context is an Activity; for example, req 0 from an Activity
     * also starts without a result.
     */
    public static void startActivity(Context context, int req) {
        Intent intent = new Intent(context, FindPasswordActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (req > 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, req);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_find_password;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        initView();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBackOnClick(this);
        mTitleBar.setTitle(R.string.find_password);
    }

    @Override
    protected void initView() {
        super.initView();
        mTxtWelcome = findViewById(R.id.txt_welcome);
        mEtPhone = findViewById(R.id.et_phone);
        mEtPhone.addTextChangedListener(mSimpleTextWatcher);
        mEtVericode = findViewById(R.id.et_vericode);
        mEtVericode.addTextChangedListener(mSimpleTextWatcher);
        mTxtGetVerifycode = findViewById(R.id.txt_get_verifycode);
        mTxtGetVerifycode.setOnClickListener(this);
        mBtnNextStep = findViewById(R.id.btn_next_step);
        mBtnNextStep.setOnClickListener(this);
        mTxtPhoneNum = findViewById(R.id.txt_phone_num);
    }

    /**
     * 处理下一步按钮
     */
    private void checkNextStepBtnEnable() {
        // Enabled only when both fields hold at least one character; the phone length itself is
        // checked later, on click.
        mBtnNextStep.setEnabled(mEtPhone.getText().length() > 0 && mEtVericode.getText().length() > 0);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        switch (vid) {
            case R.id.btn_next_step:
                // Statistics ids are recorded only when the view's context class is exactly one of
                // these two classes. On this class itself, or on any other subclass, nothing is
                // recorded, and the action below runs either way.
                if (v.getContext().getClass() == ChangeBindPhoneActivity.class) {
                    buriedPointStatistics(201264);
                } else if (v.getContext().getClass() == LoginAccountPasswordActivity.class) {
                    buriedPointStatistics(201179);
                }

                onClickNextStep();
                break;
            case R.id.txt_get_verifycode:
                if (v.getContext().getClass() == ChangeBindPhoneActivity.class) {
                    buriedPointStatistics(201263);
                } else if (v.getContext().getClass() == LoginAccountPasswordActivity.class) {
                    buriedPointStatistics(201180);
                }
                onClickGetVerifyCode();
                break;
        }
    }

    /**
     * 点击获取验证码
     */
    private void onClickGetVerifyCode() {
        String phone = mEtPhone.getText().toString();
        // Numbers shorter than Constants.PHONE_NUMBER_LENGTH are rejected with a tip; numbers of
        // that length or longer pass this check.
        if (phone.length() < Constants.PHONE_NUMBER_LENGTH) {
            ToastUtils.showToast(this, R.string.phone_num_tip);
            return;
        }
        // While the phone number view is visible, a number equal to the one it shows is refused,
        // so no code is requested for that same number.
        if (mTxtPhoneNum.getVisibility() == View.VISIBLE && phone.equals(mTxtPhoneNum.getText())){
            ToastUtils.showToast(this, R.string.phone_num_same);
            return;
        }
        // The countdown starts only when the response is non-null with code 0; on any failure the
        // get-code view is left as it is.
        mUserRepository.getVerifyCode(phone, getVerifyCodeType()).observe(this, baseBean -> {
            if (baseBean != null && baseBean.code == 0) {
                startCountTime();
            }
        });
    }

    protected int getVerifyCodeType() {
        return LoginRequest.SMS_TYPE_BACK_PASSWORD;
    }

    /**
     * 开始倒计时
     */
    private void startCountTime() {
        // Any running countdown is stopped first so an earlier task does not keep driving the same
        // view. Each run gets its own cached thread pool and counts 60 steps.
        stopCountTime();
        mCountTimeTask = new CountTimeTask(this);
        mCountTimeTask.executeOnExecutor(Executors.newCachedThreadPool(), 60);
    }

    private void stopCountTime() {
        if (mCountTimeTask != null) {
            mCountTimeTask.stop();
        }
    }

    /**
     * 显示等待
     */
    private void showWaitDialog() {
        // An existing dialog is dismissed first so only one wait dialog is tracked at a time.
        dismissWatiDialog();
        mWaitDialogFragment = new VerifyCodeWaitDialogFragment();
        mWaitDialogFragment.show(getSupportFragmentManager(), "wait");
    }

    /**
     * 隐藏等待
     */
    private void dismissWatiDialog() {
        if (mWaitDialogFragment != null) {
            mWaitDialogFragment.dismiss();
            mWaitDialogFragment = null;
        }
    }

    /**
     * 点击下一步
     */
    protected void onClickNextStep() {
        String phone = mEtPhone.getText().toString();
        // Only the phone length is checked here; the code field is non-empty only because the
        // next-step button is enabled just when both fields hold text.
        if (phone.length() < Constants.PHONE_NUMBER_LENGTH) {
            ToastUtils.showToast(this, R.string.phone_num_tip);
            return;
        }
        LoginRequest request = new LoginRequest();
        request.setMobile(phone);
        request.setCode(mEtVericode.getText().toString());
        // 已验证
        request.setValid(true);
        request.setPlatformType(LoginRequest.PLATFORM_MICHENG);
        // The request is encrypted before sending, runs on the io scheduler, delivers on the main
        // thread and is disposed when the activity is destroyed. The server message is toasted on
        // every response, and only code 0 moves on.
        HttpUtil.getLoginApi().findResetPassword(EncryUtil.encry(request)).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<BaseBean>() {
            @Override
            public void onNext(BaseBean baseBean) {
                ToastUtils.showToast(FindPasswordActivity.this, baseBean.message);
                if (baseBean.code == 0) {
                    // The code is read again from the field at response time rather than taken
                    // from the submitted request.
                    onActionNextStep(phone, mEtVericode.getText().toString());
                }
            }
        });
    }

    /**
     * 跳转到下一步
     */
    protected void onActionNextStep(String phone, String verifyCode) {
        SetPasswordActivity.startActivity(this, REQ_FIND_RESET_PASSWORD, SetPasswordActivity.TYPE_FIND_RESET_PASSWORD, phone, verifyCode);
    }

    /**
     * Supplies the get-code text view to CountTimeTask through its Listener interface.
     */
    @Override
    public TextView getTextView() {
        return mTxtGetVerifycode;
    }

    @Override
    public void onLeftClick() {
        // The idle get-code label means no countdown is showing, so the screen closes; any other
        // text opens the wait dialog instead of leaving.
        if (mTxtGetVerifycode.getText().equals(getResources().getString(R.string.get_vericode))) {
            finish();
        } else {
            showWaitDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_FIND_RESET_PASSWORD:
                    finish();
                    break;
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Back is routed through the same check as the title-bar back button.
        onLeftClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it does not keep running after the screen is gone.
        stopCountTime();
    }

}
