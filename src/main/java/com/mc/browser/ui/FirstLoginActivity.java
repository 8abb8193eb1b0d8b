/*
 * Handles a first login that arrived with a token: the user either creates a new account from that
 * token or binds it to an existing account. Binding is chosen in a dialog offering SMS code login,
 * account-password login or WeChat. The first two start login screens for a result, and WeChat
 * authorisation codes come back through WXCodeListenerManager into onWXCode. Each successful path
 * sets RESULT_OK and finishes, so the caller sees one outcome.
 */
package com.mc.browser.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.view.View;

import com.mc.browser.BaseApplication;
import com.mc.browser.R;
import com.mc.browser.fragment.LoginTypeDialogFragment;
import com.mc.browser.manager.WXCodeListenerManager;
import com.mc.browser.repository.UserRepository;
import com.mc.browser.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class FirstLoginActivity extends BaseLoginActivity implements View.OnClickListener, LoginTypeDialogFragment.LoginTypeListener, WXCodeListenerManager.WXCodeListener {
    /**
     * Intent keys read back in onCreate; the type is also passed to the login-type dialog.
     */
    public static final String KEY_TOKEN = "KEY_TOKEN";
    public static final String KEY_TYPE = "KEY_TYPE";
    public static final int TYPE_FIRST_PHONE_VERIFYCODE = 100;
    public static final int TYPE_FIRST_WEIXIN = 101;

    private final int REQ_BIND_PHONE_AND_VERIFYCODE = 100;
    private final int REQ_BIND_PHONE_AND_PASSWORD = 101;
    private String mToken;
    private int mType;
    private AppCompatButton mBtnCreateNewAccount;
    private AppCompatButton mBtnLogin;
    private UserRepository mUserRepository = new UserRepository();
    private LoginTypeDialogFragment mLoginTypeDialogFragment;

    /**
     * Same launch rules as the other login screens: NEW_TASK for a non-Activity context, and a
     * result only when req is positive and the context is an Activity.
     */
    public static void startActivity(Context context, int req, String token, int type) {
        Intent intent = new Intent(context, FirstLoginActivity.class);
        intent.putExtra(KEY_TOKEN, token);
        intent.putExtra(KEY_TYPE, type);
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
        return R.layout.activity_first_login;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without an intent, mToken stays null and mType stays 0, and both are still used by the
        // later actions.
        if (intent != null) {
            mToken = intent.getStringExtra(KEY_TOKEN);
            mType = intent.getIntExtra(KEY_TYPE, 0);
        }
        initTitleBar();
        initView();
        // Registered here and removed in onDestroy, so WeChat codes reach this screen only while
        // it exists.
        WXCodeListenerManager.getInstance().addListener(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitle(R.string.login_welcome);
    }

    @Override
    protected void initView() {
        super.initView();
        mBtnCreateNewAccount = findViewById(R.id.btn_create_new_account);
        mBtnCreateNewAccount.setOnClickListener(this);
        mBtnLogin = findViewById(R.id.btn_login);
        mBtnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        switch (vid) {
            case R.id.btn_create_new_account:
                buriedPointStatistics(201163);
                onClickCreateNewAccount();
                break;
            case R.id.btn_login:
                onClickBind();
                break;
        }
    }

    /**
     * 点击创建账户
     */

    private void onClickCreateNewAccount() {
        // The button is disabled while the request runs to stop repeat taps. It is re-enabled on a
        // null or non-zero response so the user can try again.
        mBtnCreateNewAccount.setEnabled(false);
        mUserRepository.createNewAccountAfterFirstLogin(mToken).observe(this, userResponse -> {
            if (userResponse != null && userResponse.code == 0) {
                setResult(RESULT_OK);
                finish();
            } else {
                mBtnCreateNewAccount.setEnabled(true);
            }
        });
    }

    /**
     * 点击立即绑定
     */
    private void onClickBind() {
        showLoginTypeDialog();
    }


    private void showLoginTypeDialog() {
        // Any open dialog is dismissed first so only one is tracked at a time.
        dismissLoginTypeDialog();
        mLoginTypeDialogFragment = LoginTypeDialogFragment.createInstance(mType);
        mLoginTypeDialogFragment.show(getSupportFragmentManager(), "type");
    }


    private void dismissLoginTypeDialog() {
        if (mLoginTypeDialogFragment != null) {
            mLoginTypeDialogFragment.dismiss();
            mLoginTypeDialogFragment = null;
        }
    }

    @Override
    public void onClickLoginTypeVerifyCode() {
        dismissLoginTypeDialog();
        // Both bind options launch for a result with TYPE_FIRST_WEIXIN and the token;
        // onActivityResult passes their RESULT_OK on to this screen's caller.
        LoginActivity.startActivity(this, REQ_BIND_PHONE_AND_VERIFYCODE, TYPE_FIRST_WEIXIN, mToken);
    }

    @Override
    public void onClickLoginTypeAccount() {
        dismissLoginTypeDialog();

        LoginAccountPasswordActivity.startActivity(this, REQ_BIND_PHONE_AND_PASSWORD, TYPE_FIRST_WEIXIN, mToken);
    }

    @Override
    public void onClickLoginTypeWeixin() {
        dismissLoginTypeDialog();
        onClickWechatLogin();
    }

    /**
     * 微信登录
     */
    private void onClickWechatLogin() {
        // Records this class with WXEntryActivity before the request is sent; onDestroy resets it
        // to null.
        WXEntryActivity.setDealRespTargetClass(getClass());
        //WeChat sdk
        IWXAPI api = WXAPIFactory.createWXAPI(BaseApplication.getInstance(), "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");

        SendAuth.Req req = new SendAuth.Req();
        // The scope asks for user-info authorisation, and the resulting code is expected later
        // through onWXCode.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }

    @Override
    public void onClickLoginTypeCancel() {
        dismissLoginTypeDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either bind request code with RESULT_OK finishes this screen with RESULT_OK; other
        // results leave it open.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_BIND_PHONE_AND_VERIFYCODE:
                case REQ_BIND_PHONE_AND_PASSWORD:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WXCodeListenerManager.getInstance().removeListener(this);
        WXEntryActivity.setDealRespTargetClass(null);
    }

    @Override
    public void onWXCode(String code) {
        // Binds the token with the received code. Only a non-null response with code 0 ends the
        // screen; a failure leaves it open with no message.
        mUserRepository.bindThirdLogin(mToken, 1, code).observe(this, userResponse -> {
            if (userResponse != null && userResponse.code == 0) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
