/*
 * Logs in with phone number and password, adding an image captcha when the server asks for one.
 * The launch extras set the source: a normal login, or a third-party first login that binds the
 * phone and password to a token. Both sources feed the same response observer. On success it
 * returns RESULT_OK and finishes. On failure it re-enables the button and, for captcha codes,
 * reloads or reveals the captcha field. A shared text watcher keeps the login button enabled only
 * while every visible field has input.
 */
package com.mc.browser.ui;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.deckview.utils.SharedPreferencesUtil;
import com.mc.browser.R;
import com.mc.browser.bean.UserResponse;
import com.mc.browser.common.SimpleTextWatcher;
import com.mc.browser.network.NetworkErrorCode;
import com.mc.browser.repository.UserRepository;
import com.mc.browser.utils.ToastUtils;

/**
 * Fields whose comments are in Chinese, in order: the login source extra key and its two values
 * (normal login page and third-party login), the key for the token returned after a third-party
 * first login, then the phone, password and picture-password inputs, the captcha image, the
 * picture-password divider, the login button and the forget-password link.
 */
public class LoginAccountPasswordActivity extends BaseLoginActivity implements View.OnClickListener {

    /** 登录来源 */
    public static final String KEY_FROM = "KEY_FROM";

    /** 登录来源_通过登录页面 */
    public static final int FROM_LOGIN = 100;

    /** 登录来源_通过第三方登录 */
    public static final int FROM_THIRD_FIRST_LOGIN = 101;

    /** 第三方首次登录后返回的token */
    public static final String KEY_TOKEN_AFTER_FIRST_LOGIN = "KEY_TOKEN_AFTER_FIRST_LOGIN";

    /** 输入手机号码 */
    private AppCompatEditText mEtPhone;
    /** 输入密码 */
    private AppCompatEditText mEtPassword;
    /** 输入图片密码 */
    private AppCompatEditText mEtPicturePassword;
    /** 验证码 */
    private ImageView mImgKaptcha;
    /** 图片密码分割线 */
    private View mPicturePasswordLine;
    /** 登录Button */
    private AppCompatButton mBtnLogin;
    /** 忘记密码 */
    private TextView mTextForgetPassword;
    /**
     * One of FROM_LOGIN or FROM_THIRD_FIRST_LOGIN, read from the launch intent. It picks which
     * repository call onClickLogin makes.
     */
    private int mFrom;
    /**
     * Used only on the third-party path, as the token for bindPhoneAndPassword.
     */
    private String mTokenAfterFirstLogin;

    private UserRepository mUserRepository = new UserRepository();

    public static void startActivity(Context context, int req) {
        // A normal login has no token, so an empty string is passed.
        startActivity(context, req, FROM_LOGIN, "");
    }

    public static void startActivity(Context context, int req, int from, String tokenAfterFirstLogin) {
        Intent loginIntent = new Intent(context, LoginAccountPasswordActivity.class);
        loginIntent.putExtra(KEY_FROM, from);
        loginIntent.putExtra(KEY_TOKEN_AFTER_FIRST_LOGIN, tokenAfterFirstLogin);
        // A non-Activity context cannot start an activity in its own task, so NEW_TASK is added.
        if (!(context instanceof Activity)) {
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A result is requested only when req is positive and the context is an Activity. For
        // example, req 0 from an Activity, or any req from a non-Activity context, falls back to a
        // plain startActivity, so the caller gets no result.
        if (req > 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(loginIntent, req);
        } else {
            context.startActivity(loginIntent);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_login_account_password;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra falls back to a normal login. If the intent itself were null, mFrom
            // would stay 0, and onClickLogin would send no request.
            mFrom = intent.getIntExtra(KEY_FROM, FROM_LOGIN);
            mTokenAfterFirstLogin = intent.getStringExtra(KEY_TOKEN_AFTER_FIRST_LOGIN);
        }

        initTitleBar();

        // mEtPhone is used here, so initView must already have bound the views. A remembered
        // number is filled in with the cursor at its end, and focus moves on to the password.
        String lPhoneNum = getLatestPhoneNum();
        if (!TextUtils.isEmpty(lPhoneNum)) {
            mEtPhone.setText(lPhoneNum);
            mEtPhone.setSelection(lPhoneNum.length());
            mEtPassword.requestFocus();
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitle(R.string.login_account_password);
    }

    @Override
    protected void initView() {
        super.initView();
        mEtPhone = findViewById(R.id.et_phone);
        mEtPassword = findViewById(R.id.et_password);
        mEtPicturePassword = findViewById(R.id.et_password_pic);
        mImgKaptcha = findViewById(R.id.img_kaptcha);
        mImgKaptcha.setOnClickListener(this);
        mPicturePasswordLine = findViewById(R.id.line_picture_password);

        mBtnLogin = findViewById(R.id.btn_login);
        mBtnLogin.setOnClickListener(this);
        mTextForgetPassword = findViewById(R.id.txt_forget_password);
        mTextForgetPassword.setOnClickListener(this);

        // One watcher is shared by all three fields, so any edit re-runs the button check.
        // onDestroy removes it.
        mEtPhone.addTextChangedListener(mSimpleTextWatcher);
        mEtPassword.addTextChangedListener(mSimpleTextWatcher);
        mEtPicturePassword.addTextChangedListener(mSimpleTextWatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                buriedPointStatistics(201174);
                onClickLogin();
                break;
            case R.id.txt_forget_password:
                buriedPointStatistics(201175);
                onClickForgetPassword();
                break;
            case R.id.img_kaptcha:
                refreshKaptcha();
                break;
            default:
                break;
        }
    }

    /** 确定按钮是否能够点击 */
    private void checkLoginBtnEnalble() {
        // Phone and password must both be non-empty. The captcha field is also required, but only
        // while it is visible.
        boolean must = mEtPhone.getText().length() > 0 && mEtPassword.getText().length() > 0;
        if (mEtPicturePassword.getVisibility() == View.VISIBLE) {
            mBtnLogin.setEnabled(must && mEtPicturePassword.getText().length() > 0);
        } else {
            mBtnLogin.setEnabled(must);
        }
    }

    private void onClickLogin() {
        String phone = mEtPhone.getText().toString();
        // Numbers shorter than 11 characters and passwords shorter than 8 are rejected with a
        // toast before anything is stored or sent.
        if (phone.length() < 11) {
            ToastUtils.showToast(this, R.string.phone_num_tip);
            return;
        }
        String password = mEtPassword.getText().toString();
        if (password.length() < 8) {
            ToastUtils.showToast(this, R.string.password_tip);
            return;
        }
        // The phone number is saved before the request, so it is remembered even if the login
        // fails.
        SharedPreferencesUtil.saveData(this, "key_latest_phone_num", phone);
        String kaptcha = mEtPicturePassword.getText().toString();

        // Any mFrom value other than these two cases leaves the click with no request and no
        // loading dialog.
        switch (mFrom) {
            case FROM_LOGIN:
                showLoadingDialog(getString(R.string.logged_in));
                loginWhenFromLogin(phone, password, kaptcha);
                break;
            case FROM_THIRD_FIRST_LOGIN:
                showLoadingDialog(getString(R.string.logged_in));
                loginWhenFromThirdFirstLogin(phone, password, kaptcha);
                break;
            default:
                break;
        }
    }

    private void loginWhenFromLogin(String phone, String password, String kaptcha) {
        // The button stays disabled until mUserResponseLifeObserver re-enables it on failure or
        // finishes the activity on success.
        mBtnLogin.setEnabled(false);
        // 获取数据
        mUserRepository.loginByPhoneAndPassword(phone, password, kaptcha).observe(this, mUserResponseLifeObserver);
    }

    /**第三方登陆走到这里*/
    private void loginWhenFromThirdFirstLogin(String phone, String password, String kaptcha) {
        mBtnLogin.setEnabled(false);
        // Fills the same observer as the normal login, so success and failure are handled the same
        // way.
        mUserRepository.bindPhoneAndPassword(mTokenAfterFirstLogin, phone, password, kaptcha).observe(this,
                mUserResponseLifeObserver);
    }

    /** 忘记密码 */
    private void onClickForgetPassword() {
        // -1 is not positive, so startActivity on FindPasswordActivity is not expected to return a
        // result here.
        FindPasswordActivity.startActivity(this, -1);
    }

    /** 刷新图片密码 */
    private void refreshKaptcha() {
        String phone = mEtPhone.getText().toString();
        // The captcha image URL is built from the phone number, so the same 11-character minimum
        // applies before any image is loaded.
        if (phone.length() < 11) {
            ToastUtils.showToast(this, R.string.phone_num_tip);
            return;
        }
        Glide.with(this).load(mUserRepository.getKaptchaUrl(phone)).into(mImgKaptcha);
    }

    /** 显示图片密码 */
    private void showEtPasswordPicture(boolean show) {
        mEtPicturePassword.setVisibility(show ? View.VISIBLE : View.GONE);
        mImgKaptcha.setVisibility(show ? View.VISIBLE : View.GONE);
        mPicturePasswordLine.setVisibility(show ? View.VISIBLE : View.GONE);
        // Showing or hiding the captcha field changes which fields are required, so the button
        // state is re-checked.
        checkLoginBtnEnalble();
    }

    private Observer<UserResponse> mUserResponseLifeObserver = new Observer<UserResponse>() {
        @Override
        public void onChanged(@Nullable UserResponse userResponse) {
            // The dialog is dismissed for every response, including null, before the outcome is
            // handled.
            dismissLoadingDialog();
            if (userResponse != null) {
                if (userResponse.code == 0) {
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    mBtnLogin.setEnabled(true);
                    // CODE_NEED_KAPTCHA loads a captcha image and reveals the field.
                    // CODE_CAPTCHA_ERROR only loads a new image, because the field is already
                    // showing. Other nonzero codes just re-enable the button.
                    if (userResponse.code == NetworkErrorCode.CODE_NEED_KAPTCHA) {// 需要图片密码
                        refreshKaptcha();
                        showEtPasswordPicture(true);
                    }

                    if (userResponse.code == NetworkErrorCode.CODE_CAPTCHA_ERROR) {
                        refreshKaptcha();
                    }
                }
            } else {
                // A null response is reported as a login timeout.
                ToastUtils.showToast(LoginAccountPasswordActivity.this,
                        getString(R.string.login_failed_timeout));
                mBtnLogin.setEnabled(true);
            }
        }
    };

    private SimpleTextWatcher mSimpleTextWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            checkLoginBtnEnalble();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterTextChangeListener();
    }

    /**
     * Each field is null-checked before the shared watcher is removed from it.
     */
    private void unregisterTextChangeListener(){
        if(mEtPhone != null){
            mEtPhone.removeTextChangedListener(mSimpleTextWatcher);
        }

        if(mEtPassword != null){
            mEtPassword.removeTextChangedListener(mSimpleTextWatcher);
        }

        if(mEtPicturePassword != null){
            mEtPicturePassword.removeTextChangedListener(mSimpleTextWatcher);
        }
    }
}
