/*
 * Final registration step. It receives the mobile number and SMS code from the intent, collects a
 * password twice, and registers through LoginAPI. Watchers on both boxes keep the register button
 * enabled only while both have text. On register, the local checks run first. The request is then
 * encrypted with EncryUtil, sent on the io scheduler and handled on the main thread, returning
 * RESULT_OK and finishing on a zero code.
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

import com.mc.browser.R;
import com.mc.browser.bean.BaseBean;
import com.mc.browser.bean.LoginRequest;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.common.SimpleTextWatcher;
import com.mc.browser.config.Constants;
import com.mc.browser.network.HttpUtil;
import com.mc.browser.network.api.LoginAPI;
import com.mc.browser.utils.EncryUtil;
import com.mc.browser.utils.ToastUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 设置密码
 * <p/>
 * 注册
 */
public class SetRegistPasswordActivity extends BaseActivity implements View.OnClickListener {


  /**
   * 手机号码
   */
  public static final String KEY_MOBILE = "KEY_MOBILE";

  /**
   * 验证码
   */
  public static final String KEY_CODE = "KEY_CODE";

  /**
   * 手机号码
   */
  private String mMobile;

  /**
   * 验证码
   */
  private String mCode;


  /**
   * 登陆的接口数据
   */
  private LoginAPI mLoginAPI = HttpUtil.getLoginApi();


  /**
   * 注册按钮
   */
  private AppCompatButton mBtnSure;

  /**
   * 密码输入框
   */
  private AppCompatEditText mEtPassword;

  /**
   * 确认密码的输入框
   */
  private AppCompatEditText mEtRePassword;

  @Override
  public int getLayoutResId() {
    return R.layout.activity_set_regist_password;
  }

  /**
   * Starts for a result only with req > 0 and an Activity context. A non-Activity context gets
   * FLAG_ACTIVITY_NEW_TASK, which Android requires outside an Activity.
   */
  public static void startActivity(Context context, int req, String mobile, String code) {
    Intent intent = new Intent(context, SetRegistPasswordActivity.class);
    intent.putExtra(KEY_MOBILE, mobile);
    intent.putExtra(KEY_CODE, code);
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    if (req > 0 && context instanceof Activity) {
      ((Activity)context).startActivityForResult(intent, req);
    } else {
      context.startActivity(intent);
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent intent = getIntent();
    if (intent != null) {
      mMobile = intent.getStringExtra(KEY_MOBILE);
      // Missing extras leave mobile and code null, and they go into the request as they are.
      mCode = intent.getStringExtra(KEY_CODE);
    }
    initTitleBar();
  }

  @Override
  protected void initTitleBar() {
    super.initTitleBar();
    // Hides the divider line under the title bar.
    mTitleBar.setLineVisible(View.GONE);
  }

  @Override
  protected void initView() {
    super.initView();
    mEtPassword = findViewById(R.id.et_password);
    mEtPassword.setOnClickListener(this);

    mEtRePassword = findViewById(R.id.et_password_re);
    mEtRePassword.setOnClickListener(this);

    mBtnSure = findViewById(R.id.btn_regist);
    mBtnSure.setOnClickListener(this);

    mEtPassword.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        checkRegistBtnEnable();
      }
    });
    mEtRePassword.addTextChangedListener(new SimpleTextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        checkRegistBtnEnable();
      }
    });
  }

  /**
   * Both boxes must be non-empty; whether they match is checked only on click.
   */
  private void checkRegistBtnEnable() {
    mBtnSure.setEnabled(!TextUtils.isEmpty(mEtPassword.getText().toString())
        && !TextUtils.isEmpty(mEtRePassword.getText().toString()));
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.btn_regist) {
      onClickRegist();
    }
  }

  /**
   * Stops at the first failure: a mismatch toast, then a length toast. Example: "abc123" and
   * "abc124" fail the first check, so the length is never tested.
   */
  private void onClickRegist() {
    String password = mEtPassword.getText()
                                       .toString();
    String passwordRe = mEtRePassword.getText()
                                     .toString();

    if (!password.equals(passwordRe)) {
      ToastUtils.showToast(this, R.string.password_equal_tip);
      return;
    }

    if (password.length() < Constants.PASSWORD_MIN_LENGTH) {
      ToastUtils.showToast(this, R.string.password_tip);
      return;
    }
    // Unlike the deprecated register path in SetPasswordActivity, no platform type is set on this
    // request.
    LoginRequest request = new LoginRequest();
    request.setMobile(mMobile);
    request.setCode(mCode);
    request.setPassword(password);
    request.setPasswordConfirm(passwordRe);

    // The subscription is disposed on DESTROY, so a response arriving after the screen closes is
    // dropped. A non-zero code toasts the server message and leaves the screen open for another
    // attempt.
    mLoginAPI
            .registByPhoneVerifyCode(EncryUtil.encry(request))
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SimpleObserver<BaseBean>() {
              @Override
              public void onNext(BaseBean baseBean) {
                super.onNext(baseBean);
                if (baseBean.code != 0) {
                  ToastUtils.showToast(SetRegistPasswordActivity.this, baseBean.message);
                  return;
                }
                setResult(RESULT_OK);
                finish();
              }
            });
  }
}
