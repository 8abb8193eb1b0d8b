/*
 * Shows the signed-in user's password, phone and WeChat binding state and opens the matching
 * action for each. The user comes from UserRepository as LiveData; UserManager callbacks write
 * into that same LiveData, and its observer redraws the three labels. WeChat binding takes two
 * steps: a tap sends an authorization request through the WeChat SDK, and a code later delivered
 * to onWXCode is passed with the user's token to bindThirdLogin. Both listener registrations made
 * in onCreate are undone in onDestroy.
 */
package com.mc.browser.ui;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import com.mc.browser.BaseApplication;
import com.mc.browser.R;
import com.mc.browser.config.Constants;
import com.mc.browser.dao.User;
import com.mc.browser.fragment.UnbindWeixinTipDialogFragment;
import com.mc.browser.manager.UserManager;
import com.mc.browser.manager.WXCodeListenerManager;
import com.mc.browser.repository.UserRepository;
import com.mc.browser.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

@Deprecated
public class AccountSecurityActivity extends BaseActivity implements WXCodeListenerManager.WXCodeListener, View.OnClickListener, UserManager.UserListener {
    /**
     * Source of the login user and of the bind request.
     */
    private UserRepository mUserRepository = new UserRepository();
    /**
     * Shared by the UI observer and the listener callbacks; a null value means no user and makes
     * every click handler and onWXCode return early.
     */
    private MutableLiveData<User> mUserMLD;
    private AppCompatTextView mTxtPhoneNum;
    private AppCompatTextView mTxtWeixinNum;
    private AppCompatTextView mTxtAccountPassword;
    private AppCompatTextView mTxtPasswordValue;
    private AppCompatTextView mTxtPhoneValue;
    private AppCompatTextView mTxtWeixinValue;
    private UnbindWeixinTipDialogFragment mUnbindWeixinTipDialogFragment;

    public static void startActivity(Context context) {
        startActivity(context, -1);
    }

    /**
     * A requestCode above 0 starts for result, but only from an Activity; every other case,
     * including the -1 of the one-argument overload, is a plain start.
     */
    public static void startActivity(Context context, int requestCode) {
        Intent startIntent = new Intent(context, AccountSecurityActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
        if (!(context instanceof Activity)) {
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (requestCode > 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(startIntent, requestCode);
        } else {
            context.startActivity(startIntent);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_account_security;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        // Registered here and removed in onDestroy, so these callbacks reach this screen only
        // while it exists.
        UserManager.getInstance().addListener(this);
        WXCodeListenerManager.getInstance().addListener(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitle(R.string.account_security);
    }

    @Override
    protected void initView() {
        super.initView();
        mTxtPhoneNum = findViewById(R.id.txt_phone_num);

        mTxtWeixinNum = findViewById(R.id.txt_weixin_num);

        mTxtAccountPassword = findViewById(R.id.txt_account_password);

        mTxtPasswordValue = findViewById(R.id.txt_password_value);
        mTxtPasswordValue.setOnClickListener(this);

        mTxtPhoneValue = findViewById(R.id.txt_phone_value);
        mTxtPhoneValue.setOnClickListener(this);
        mTxtWeixinValue = findViewById(R.id.txt_weixin_value);
        mTxtWeixinValue.setOnClickListener(this);

    }

    @Override
    public void init() {
        super.init();
        mUserMLD = mUserRepository.getLoginUser();
        // Bound to this activity's lifecycle, so changes arrive only while it is at least started;
        // a null user skips the redraw, so after logout the labels keep their last values.
        mUserMLD.observe(this, new Observer<User>() {
            @Override
            public void onChanged(@Nullable User user) {
                if (user != null) {
                    updateUi(user);
                }
            }
        });
    }

    private void updateUi(User user) {
        // A value equal to HAS_SET_PASSWORD offers modify; any other value offers set.
        if (user.hasSetPassword == Constants.HAS_SET_PASSWORD) {
            mTxtPasswordValue.setText(R.string.modify_password);
        } else {
            mTxtPasswordValue.setText(R.string.set_password);
        }
        // An empty or null nickname counts as unbound; onClickWeixin applies the same test to
        // choose between binding and unbinding.
        if (TextUtils.isEmpty(user.weixinNickName)) {
            mTxtWeixinValue.setText(R.string.bind_now);
        } else {
            mTxtWeixinValue.setText(R.string.unbind);
        }
        // A bound phone shows the number itself in place of an action.
        if (TextUtils.isEmpty(user.mobile)) {
            mTxtPhoneValue.setText(R.string.bind_now);
        } else {
            mTxtPhoneValue.setText(user.mobile);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids not listed fall through and do nothing.
        int vid = v.getId();
        switch (vid) {
            case R.id.txt_password_value:
                onClickPassword();
                break;
            case R.id.txt_phone_value: {
                onClickPhone();
                break;
            }
            case R.id.txt_weixin_value:
                onClickWeixin();
                break;
        }
    }

    private void onClickPassword() {
        final User user = mUserMLD.getValue();
        if (user == null) {
            return;
        }
        int routeCode;
        // The same flag test as the label decides whether SetPasswordActivity updates the password
        // or sets a new one; the user's token goes along with the route code.
        if (user.hasSetPassword == Constants.HAS_SET_PASSWORD) {
            routeCode = SetPasswordActivity.TYPE_UPDATE_PASSWORD;
        } else {
            routeCode = SetPasswordActivity.TYPE_SET_PASSWORD;
        }
        SetPasswordActivity.startActivity(AccountSecurityActivity.this, routeCode, user.token);
    }

    private void onClickWeixin() {
        User user = mUserMLD.getValue();
        if (user == null) {
            return;
        }
        if (TextUtils.isEmpty(user.weixinNickName)) {
            onClickWechatLogin();
        } else {
            showUnBindWeixinDialog();
        }

    }

    private void onClickPhone() {
        ChangeBindPhoneActivity.startActivity(this);

    }

    @Override
    public void onUserLogout() {
        // After this, clicks and onWXCode return early because no user is held.
        mUserMLD.setValue(null);
    }

    @Override
    public void onUserLogin(User user) {
        mUserMLD.setValue(user);
    }

    @Override
    public void onUserUpdate(User user) {
        mUserMLD.setValue(user);
    }

    private void showUnBindWeixinDialog() {
        // Dismissing also clears the field, so each call shows a newly created dialog.
        dismissUnBindWeixinDialog();
        if (mUnbindWeixinTipDialogFragment == null) {
            mUnbindWeixinTipDialogFragment = new UnbindWeixinTipDialogFragment();
        }
        mUnbindWeixinTipDialogFragment.show(getSupportFragmentManager(), "unbind_weixin");
    }

    private void dismissUnBindWeixinDialog() {
        if (mUnbindWeixinTipDialogFragment != null) {
            mUnbindWeixinTipDialogFragment.dismiss();
            mUnbindWeixinTipDialogFragment = null;
        }
    }

    private void onClickWechatLogin() {
        // Tells WXEntryActivity which class should handle the response, before the request is
        // sent.
        WXEntryActivity.setDealRespTargetClass(AccountSecurityActivity.this.getClass());
        IWXAPI api = WXAPIFactory.createWXAPI(BaseApplication.getInstance(), "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserManager.getInstance().removeListener(this);
        WXCodeListenerManager.getInstance().removeListener(this);
    }

    @Override
    public void onWXCode(String code) {
        User user = mUserMLD.getValue();
        if (user == null) {
            return;
        }
        // Binds using the current user's token; nothing happens if no user is loaded.
        mUserRepository.bindThirdLogin(user.token, 1, code);
    }
}
