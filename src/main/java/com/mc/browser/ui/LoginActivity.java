/*
 * Runs the phone-number and SMS-code login screen, opened either from the browser or from the
 * first-login step of a third-party sign-in, with the source read from the launch intent into
 * mFrom. That source decides which entries are visible, which SMS code type is requested, and
 * whether the login button logs in by phone or binds the phone to the saved token. WeChat sign-in
 * sends an auth request and later receives the code in onWXCode, whose listener is registered in
 * onCreate and removed in onDestroy. Child screens started for a result close this one when they
 * return RESULT_OK.
 */
package com.mc.browser.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.deckview.utils.SharedPreferencesUtil;
import com.mc.browser.BaseApplication;
import com.mc.browser.R;
import com.mc.browser.bean.LoginRequest;
import com.mc.browser.common.SimpleTextWatcher;
import com.mc.browser.config.Constants;
import com.mc.browser.fragment.VerifyCodeWaitDialogFragment;
import com.mc.browser.login.task.CountTimeTask;
import com.mc.browser.manager.WXCodeListenerManager;
import com.mc.browser.repository.UserRepository;
import com.mc.browser.utils.ApplicationUtil;
import com.mc.browser.utils.ToastUtils;
import com.mc.browser.view.TitleBar;
import com.mc.browser.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;

import java.util.concurrent.Executors;

public class LoginActivity extends BaseLoginActivity implements View.OnClickListener, TitleBar.BackOnClickListener, CountTimeTask.Listener, WXCodeListenerManager.WXCodeListener {
    public static final String KEY_FROM = "KEY_FROM";
    public static final String KEY_TOKEN_AFTER_FIRST_LOGIN = "KEY_TOKEN_AFTER_FIRST_LOGIN";
    /**
     * Request codes for the child screens; onActivityResult finishes this screen when any of these
     * three comes back with RESULT_OK.
     */
    private final int REQ_LOGIN_ACCOUNT_PASSWORD = 1000;
    private final int REQ_FIRST_LOGIN = 1001;
    private final int REQ_REGIST = 1002;

    /**
     * 2种启动LoginActivity的场景
     */
    public static final int FROM_BROWSER = 100;
    public static final int FROM_FIRST_LOGIN = 101;

    /** 来源界面，取值为{@link #FROM_BROWSER}或{@link #FROM_FIRST_LOGIN} */
    private int mFrom ;
    /** 第三方登录以前之前，来自{@link FirstLoginActivity}界面保存的token */
    private String mTokenAfterFirstLogin;
    private AppCompatEditText mEtPhone, mEtVerifyCode;
    private AppCompatButton mBtnLogin, mBtnRegist;
    private TextView mTxtGetVerifyCode, mTxtWechat, mTxtAccountPwd;
    private ImageView mImgWechat, mImgAccountPwd;
    private TextView mTxtOtherLogin;
    private View mLineLeft, mLineRight;

    /**
     * Countdown for resending the SMS code; stopped before each new code request and in onDestroy,
     * and replaced only after the server accepts a request.
     */
    private CountTimeTask mCountTimeTask;
    private VerifyCodeWaitDialogFragment mWaitDialogFragment;
    private UserRepository mUserRepository = new UserRepository();

    public static void startActivity(Context context){
        // A requestCode of -1 makes the other overload use plain startActivity, so no result comes
        // back; the empty token only matters in the first-login flow.
        startActivity(context, -1, FROM_BROWSER, "");
    }

    /**
     * 打开本界面
     * @param context 上下文
     * @param requestCode 请求码
     * @param from 来自哪一个界面 {@see #FROM_BROWSER} {@see #FROM_FIRST_LOGIN}
     * @param token 上一界面保存的token
     */
    public static void startActivity(Context context, int requestCode, int from, String token){
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(KEY_FROM, from);//记录来源界面
        intent.putExtra(KEY_TOKEN_AFTER_FIRST_LOGIN, token);
        // A non-Activity context has no task to join, so Android needs FLAG_ACTIVITY_NEW_TASK to
        // start an activity from it.
        if(!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Results are requested only for a positive code from an Activity; e.g. 1000 from an
        // Activity uses startActivityForResult, while -1 or an application context falls back to
        // startActivity.
        if(requestCode > 0 && (context instanceof Activity)){
            ((Activity) context).startActivityForResult(intent, requestCode);
        }else {
            context.startActivity(intent);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(intent != null){
            // A missing extra defaults to FROM_BROWSER, the normal phone login.
            mFrom = intent.getIntExtra(KEY_FROM, FROM_BROWSER);
            mTokenAfterFirstLogin = intent.getStringExtra(KEY_TOKEN_AFTER_FIRST_LOGIN);
        }
        // This call and the prefill below use views bound in initView, so they must run only after
        // those fields are set.
        updateUiByFrom();

        /**获取之前登陆手机号*/
        String lPhoneNum = getLatestPhoneNum();
        if(!TextUtils.isEmpty(lPhoneNum)) {
            mEtPhone.setText(lPhoneNum);
            mEtPhone.setSelection(lPhoneNum.length());
            // With the phone already filled in, focus moves to the code field so the user can type
            // the code straight away.
            mEtVerifyCode.requestFocus();
        }

        // Lets WeChat auth codes reach onWXCode; removed again in onDestroy so no callback reaches
        // a destroyed screen.
        WXCodeListenerManager.getInstance().addListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBackOnClick(this);
        mTitleBar.setTitle(R.string.login_welcome);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleBar();

        mBtnLogin = findViewById(R.id.btn_login);
        mBtnLogin.setOnClickListener(this);
        mBtnRegist = findViewById(R.id.btn_regist);
        mBtnRegist.setOnClickListener(this);

        mEtPhone = findViewById(R.id.et_phone);
        mEtVerifyCode = findViewById(R.id.et_vericode);
        mTxtGetVerifyCode = findViewById(R.id.txt_get_verifycode);
        mTxtGetVerifyCode.setOnClickListener(this);
        mTxtWechat = findViewById(R.id.txt_wechat);
        mTxtWechat.setOnClickListener(this);
        mTxtAccountPwd = findViewById(R.id.txt_account_password);
        mTxtAccountPwd.setOnClickListener(this);
        mImgWechat = findViewById(R.id.img_wechat);
        mImgWechat.setOnClickListener(this);
        mImgAccountPwd = findViewById(R.id.img_account_pwd);
        mImgAccountPwd.setOnClickListener(this);

        mTxtOtherLogin = findViewById(R.id.txt_other_login);
        mLineLeft = findViewById(R.id.v_line_left);
        mLineRight = findViewById(R.id.v_line_right);

        mEtPhone.addTextChangedListener(mEtPhoneSimpleTextWatcher);
        mEtVerifyCode.addTextChangedListener(mEtVerifyCodeSimpleTextWatcher);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //夜间模式
        if((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES){
            // In night mode, detected from the night bits of uiMode, the two login icons are
            // dimmed to 55% opacity.
            mImgWechat.setAlpha(0.55f);
            mImgAccountPwd.setAlpha(0.55f);
        }
    }

    /**
     * Each phone edit rechecks the login button and whether the get-code view may be enabled for
     * the new text.
     */
    private SimpleTextWatcher mEtPhoneSimpleTextWatcher = new SimpleTextWatcher(){
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            checkLoginBtnEnable();
            checkVerifyCodeButtonEnable(mTxtGetVerifyCode, s.toString());
        }
    };

    private SimpleTextWatcher mEtVerifyCodeSimpleTextWatcher = new SimpleTextWatcher(){
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            checkLoginBtnEnable();
        }
    };

    /**
     * 只由{@link #FROM_FIRST_LOGIN}值确定UI
     */
    private void updateUiByFrom() {
        // Binding a phone after third-party sign-in offers only phone plus code, so registration
        // and the other login routes are hidden.
        if(mFrom == FROM_FIRST_LOGIN){
            mBtnRegist.setVisibility(View.GONE);
            mImgWechat.setVisibility(View.GONE);
            mTxtWechat.setVisibility(View.GONE);
            mImgAccountPwd.setVisibility(View.GONE);
            mTxtAccountPwd.setVisibility(View.GONE);

            mTxtOtherLogin.setVisibility(View.GONE);
            mLineLeft.setVisibility(View.GONE);
            mLineRight.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch records a statistics event before running its action; the WeChat and
        // account-password entries each have an icon and a label that share one action.
        switch (v.getId()){
            case R.id.txt_get_verifycode:
                buriedPointStatistics(201130);
                onClickGetVerifyCode();
                break;
            case R.id.btn_login:
                buriedPointStatistics(201140);
                onClickLogin();
                break;
            case R.id.btn_regist:
                buriedPointStatistics(201150);
                onClickRegist();
                break;
            case R.id.img_wechat:
            case R.id.txt_wechat:
                buriedPointStatistics(201160);
                onClickWechatLogin();
                break;
            case R.id.img_account_pwd:
            case R.id.txt_account_password:
                buriedPointStatistics(201170);
                onClickAccountPasswordLogin();
                break;
            default:
                break;
        }
    }

    private void checkLoginBtnEnable(){
        // Login is enabled only when both fields are non-empty; the phone length is checked later,
        // in onClickLogin.
        mBtnLogin.setEnabled(!TextUtils.isEmpty(mEtPhone.getText().toString()) && !TextUtils.isEmpty(mEtVerifyCode.getText().toString()));
    }

    private void onClickWechatLogin(){
        // Stops with a toast when the WeChat package is not installed, so no auth request is sent.
        if(!ApplicationUtil.isTargetNameInstall("com.tencent.mm")){
            ToastUtils.showToast(R.string.no_wechat, Toast.LENGTH_SHORT);
            return;
        }

        // Tells WXEntryActivity which class handles the response; cleared again in onDestroy.
        WXEntryActivity.setDealRespTargetClass(getClass());

        IWXAPI wxApi = WXAPIFactory.createWXAPI(BaseApplication.getInstance(), "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        // Asks for snsapi_userinfo authorization; the resulting code arrives later through
        // onWXCode.
        SendAuth.Req req =new SendAuth.Req();
        req.scope ="snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        wxApi.sendReq(req);
    }

    private void onClickAccountPasswordLogin(){
        LoginAccountPasswordActivity.startActivity(this, REQ_LOGIN_ACCOUNT_PASSWORD);
    }

    private void onClickGetVerifyCode(){
        String phone = mEtPhone.getText().toString();
        // A number shorter than Constants.PHONE_NUMBER_LENGTH is rejected before any request is
        // made.
        if(phone.length() < Constants.PHONE_NUMBER_LENGTH){
            ToastUtils.showToast(LoginActivity.this, R.string.phone_num_tip);
            return;
        }
        // Any running countdown stops now, but a new one is created only after the server answers
        // with code 0.
        if(mCountTimeTask != null){
            mCountTimeTask.stop();
        }

        // An unknown source keeps the login SMS type; the first-login flow asks for a bind-mobile
        // code instead.
        int verifyCodeType = LoginRequest.SMS_TYPE_LOGIN;
        switch (mFrom){
            case FROM_BROWSER:
                verifyCodeType = LoginRequest.SMS_TYPE_LOGIN;
                break;
            case FROM_FIRST_LOGIN:
                verifyCodeType = LoginRequest.SMS_TYPE_BIND_MOBILE;
                break;
            default:
                break;
        }

        mUserRepository.getVerifyCode(phone, verifyCodeType).observe(LoginActivity.this, baseBean -> {
            //网络请求，获取验证码
            if(baseBean != null && baseBean.code == 0){
                mCountTimeTask = new CountTimeTask(LoginActivity.this);
                // Starts a 60-step countdown on a new cached thread pool, with this activity as
                // its listener.
                mCountTimeTask.executeOnExecutor(Executors.newCachedThreadPool(), 60);
            }
        });
    }

    @Override
    public void onLeftClick() {
        // While the get-code label still shows its default text, back closes the screen; once the
        // label differs, e.g. during a countdown, a wait dialog is shown instead.
        if(mTxtGetVerifyCode.getText().equals(getResources().getString(R.string.get_vericode))) {
            finish();
        }else{
            showWaitDialog();
        }
    }

    private void showWaitDialog(){
        // Dismisses any earlier dialog first so that at most one wait dialog is tracked.
        dismissWatiDialog();
        mWaitDialogFragment = new VerifyCodeWaitDialogFragment();
        mWaitDialogFragment.show(getSupportFragmentManager(), "wait");
    }

    private void dismissWatiDialog(){
        if(mWaitDialogFragment != null){
            mWaitDialogFragment.dismiss();
            mWaitDialogFragment = null;
        }
    }

    /**
     * The view handed to CountTimeTask through its Listener interface; onLeftClick also reads its
     * text.
     */
    @Override
    public TextView getTextView() {
        return mTxtGetVerifyCode;
    }

    /**
     * 点击了登录按钮
     */
    private void onClickLogin() {
        String phone = mEtPhone.getText().toString();
        // Same length rule as for getting a code; only a number that passes it is remembered as
        // the last one used.
        if(phone.length() < Constants.PHONE_NUMBER_LENGTH) {
            ToastUtils.showToast(LoginActivity.this, R.string.phone_num_tip);
            return;
        }

        /**通过SharedPreferencesUtil保存记录下最后一次登录的手机号*/
        SharedPreferencesUtil.saveData(this, "key_latest_phone_num", phone);
        String verifyCode = mEtVerifyCode.getText().toString();

        // There is no default branch: the source alone decides whether the code logs in or binds
        // the phone to the earlier token.
        switch (mFrom){
            case FROM_BROWSER:
                loginWhenFromBrowser(phone, verifyCode);
                break;
            case FROM_FIRST_LOGIN:
                loginWhenFromFirstLogin(phone, verifyCode);
                break;
        }
    }

    /**
     * 非第三方登录流程
     */
    private void loginWhenFromBrowser(String phone, String verifyCode){
        // A null or non-zero response leaves the screen open; a first-time user goes to
        // FirstLoginActivity with the new token, anyone else simply closes this screen.
        mUserRepository.loginByPhoneAndVerifyCode(phone, verifyCode).observe(LoginActivity.this, userResponse -> {
            //网络请求登录，验证验证码
            if(userResponse == null || userResponse.code != 0) {
                return;
            }

            if(userResponse.isFirstLogin()) {
                FirstLoginActivity.startActivity(LoginActivity.this, REQ_FIRST_LOGIN, userResponse.getData().getToken(), FROM_BROWSER);
            }else {
                finish();
            }
        });
    }

    /**
     * 第三方登录流程
     * @param phone
     * @param verifyCode
     */
    private void loginWhenFromFirstLogin(String phone, String verifyCode){
        // Binds this phone to the token saved by the earlier first-login step; on code 0,
        // RESULT_OK goes back to the caller before finishing.
        mUserRepository.bindPhoneAndVerifyCode(mTokenAfterFirstLogin, phone, verifyCode).observe(LoginActivity.this, userResponse -> {
            if(userResponse == null || userResponse.code != 0) {
                return;
            }

            setResult(Activity.RESULT_OK);
            finish();
        });
    }

    private void onClickRegist() {
        RegistActivity.startActivity(LoginActivity.this, REQ_REGIST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the Umeng share API first, before the local handling below.
        UMShareAPI.get(BaseApplication.getInstance()).onActivityResult(requestCode, resultCode, data);//用于友盟第三方登录

        // Success from any of the three child screens means login is done, so this screen closes
        // too.
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_LOGIN_ACCOUNT_PASSWORD:
                case REQ_FIRST_LOGIN:
                case REQ_REGIST:
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // System back follows the same rule as the title bar back button.
        onLeftClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown and detaches the watchers and listeners so that nothing calls into
        // this destroyed activity.
        if(mCountTimeTask != null){
            mCountTimeTask.stop();
        }

        if(mEtPhone != null){
            mEtPhone.removeTextChangedListener(mEtPhoneSimpleTextWatcher);
        }

        if(mEtVerifyCode != null){
            mEtVerifyCode.removeTextChangedListener(mEtVerifyCodeSimpleTextWatcher);
        }

        WXCodeListenerManager.getInstance().removeListener(this);

        // Clears the response target set in onClickWechatLogin.
        WXEntryActivity.setDealRespTargetClass(null);
    }

    @Override
    public void onWXCode(String code) {
        // Exchanges the WeChat code for a login; a first-time user goes to FirstLoginActivity with
        // FROM_FIRST_LOGIN so the phone can be bound next, otherwise the screen closes.
        mUserRepository.loginByThird(1, code, 2).observe(LoginActivity.this, userResponse -> {
            if(userResponse == null || userResponse.code != 0) {
                return;
            }

            if(userResponse.isFirstLogin()){
                FirstLoginActivity.startActivity(LoginActivity.this, REQ_FIRST_LOGIN, userResponse.getData().getToken(), FROM_FIRST_LOGIN);
            }else {
                finish();
            }
        });
    }
}
