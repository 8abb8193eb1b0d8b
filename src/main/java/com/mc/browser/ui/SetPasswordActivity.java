/*
 * One screen handles four password flows, chosen by the KEY_TYPE extra: deprecated registration,
 * reset with an SMS code, first-time set with a token, and change with the old password. onCreate
 * reads type, mobile, code and token from the intent and adjusts the hint, title and old-password
 * field per type. Three text watchers share checkRegistBtnEnable, so OK is enabled only while
 * every field the current type needs has text. onClickOk validates locally, then sends one request
 * per type. The reset flow ends through a dialog whose Listener callbacks close the screen with
 * RESULT_OK.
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
import com.mc.browser.fragment.NewPasswordUpdateDialogFragment;
import com.mc.browser.network.HttpUtil;
import com.mc.browser.network.api.LoginAPI;
import com.mc.browser.repository.UserRepository;
import com.mc.browser.utils.EncryUtil;
import com.mc.browser.utils.ResUtil;
import com.mc.browser.utils.ToastUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 设置密码
 */
public class SetPasswordActivity extends BaseLoginActivity implements View.OnClickListener, NewPasswordUpdateDialogFragment.Listener {

  private static final String TAG = "SetPasswordActivity";

  /**
   * 手机号码
   */
  public static final String KEY_MOBILE = "KEY_MOBILE";

  /**
   * 验证码
   */
  public static final String KEY_CODE = "KEY_CODE";

  /**
   * token
   */
  public static final String KEY_TOKEN = "KEY_TOKEN";

  /**
   * 类型
   */
  public static final String KEY_TYPE = "KEY_TYPE";

  /**
   * 注册
   */
  @Deprecated
  public static final int TYPE_REGIST = 10;

  /**
   * 找回密码
   */
  public static final int TYPE_FIND_RESET_PASSWORD = 11;

  /**
   * 设置密码
   */
  public static final int TYPE_SET_PASSWORD = 12;

  /**
   * 修改密码
   */
  public static final int TYPE_UPDATE_PASSWORD = 13;

  /**
   * 类型
   */
  private int mType;

  /**
   * 手机号码
   */
  private String mMobile;

  /**
   * 验证码
   */
  private String mCode;

  /**
   * token
   */
  private String mToken;

  /**
   * 登录接口
   */
  private LoginAPI mLoginAPI = HttpUtil.getLoginApi();

  /**
   * 欢迎消息
   */
  private TextView mTxtWelcome;

  /**
   * 密码输入框
   */
  private AppCompatEditText mEtPassword;

  /**
   * 确认密码的输入框
   */
  private AppCompatEditText mEtPasswordRe;

  /**
   * 旧密码的输入框
   */
  private AppCompatEditText mEtOldPassword;

  /**
   * 确认按钮
   */
  private AppCompatButton mBtnOk;

  /**
   * 模型
   */
  private UserRepository mUserRepository = new UserRepository();

  /**
   * Token-only entry for the set and update flows. It passes no request code, so it never starts
   * for a result, and mobile and code are empty.
   */
  public static void startActivity(Context context, int type, String token) {
    startActivity(context, -1, type, "", "", token);
  }

  /**
   * Entry for flows that carry a mobile number and SMS code; it passes an empty token.
   */
  public static void startActivity(Context context, int req, int type, String mobile, String code) {
    startActivity(context, req, type, mobile, code, "");
  }

  /**
   * All four extras are always written, so the receiver reads empty strings rather than null for
   * values the caller did not need. Starts for a result only when req > 0 and the context is an
   * Activity; non-Activity contexts get FLAG_ACTIVITY_NEW_TASK.
   */
  public static void startActivity(Context context, int req, int type, String mobile, String code, String token) {
    Intent intent = new Intent(context, SetPasswordActivity.class);
    intent.putExtra(KEY_TYPE, type);
    intent.putExtra(KEY_MOBILE, mobile);
    intent.putExtra(KEY_CODE, code);
    intent.putExtra(KEY_TOKEN, token);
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
      // Defaults to 0 when the extra is absent, which matches no TYPE_ constant: the switch below
      // takes its default branch and onClickOk sends no request.
      mType = intent.getIntExtra(KEY_TYPE, 0);
      mMobile = intent.getStringExtra(KEY_MOBILE);
      mCode = intent.getStringExtra(KEY_CODE);
      mToken = intent.getStringExtra(KEY_TOKEN);
    }
    initTitleBar();

    // Per-type tweaks. Reset hides the old-password wrapper, set only changes the hint, and update
    // also shows the old-password box and retitles the screen, replacing the title that
    // initTitleBar set just above.
    switch (mType){
      case TYPE_FIND_RESET_PASSWORD:{
        findViewById(R.id.til_old_password).setVisibility(View.GONE);
        break;
      } case TYPE_SET_PASSWORD:{
        mEtPassword.setHint(R.string.please_input_new_password);
        break;
      } case TYPE_UPDATE_PASSWORD:{
        mTitleBar.setTitle(R.string.set_new_password);
        mEtOldPassword.setVisibility(View.VISIBLE);
        mEtPassword.setHint(R.string.please_input_new_password);
        break;
      }default:{
        break;
      }
    }

    initView();
  }

  @Override
  public int getLayoutResId() {
    return R.layout.activity_set_password;
  }

  @Override
  protected void initTitleBar() {
    super.initTitleBar();
    // Default title for every type; onCreate replaces it afterwards for the update flow.
    mTitleBar.setTitle(R.string.set_password);
  }

  @Override
  protected void initView() {
    super.initView();
    mEtPassword = findViewById(R.id.et_password);
    mEtPassword.setOnClickListener(this);
    mEtPasswordRe = findViewById(R.id.et_password_re);
    mEtPasswordRe.setOnClickListener(this);
    mEtPassword.addTextChangedListener(mEtPasswordTextWatcher);
    mEtPasswordRe.addTextChangedListener(mEtPasswordReTextWatcher);
    mTxtWelcome = findViewById(R.id.txt_welcome);
    mEtPasswordRe = findViewById(R.id.et_password_re);
    mBtnOk = findViewById(R.id.btn_ok);
    mBtnOk.setOnClickListener(this);
    mEtPasswordRe = findViewById(R.id.et_password_re);
    mEtOldPassword = findViewById(R.id.et_old_password);
    mEtOldPassword.addTextChangedListener(mEtOldPasswordTextWatcher);
  }

  /**
   * The three watchers differ only in which box they are attached to. Each re-runs
   * checkRegistBtnEnable after any edit.
   */
  private SimpleTextWatcher mEtPasswordTextWatcher = new SimpleTextWatcher() {
    @Override
    public void afterTextChanged(Editable s) {
      super.afterTextChanged(s);
      checkRegistBtnEnable();
    }
  };

  private SimpleTextWatcher mEtPasswordReTextWatcher = new SimpleTextWatcher() {
    @Override
    public void afterTextChanged(Editable s) {
      super.afterTextChanged(s);
      checkRegistBtnEnable();
    }
  };

  private SimpleTextWatcher mEtOldPasswordTextWatcher = new SimpleTextWatcher() {
    @Override
    public void afterTextChanged(Editable s) {
      super.afterTextChanged(s);
      checkRegistBtnEnable();
    }
  };

  /**
   * Reset and set need only the new and confirm fields. Every other type, including update and the
   * deprecated register type, also needs the old password. Example: type 13 with "abcdef" typed
   * twice and an empty old field leaves OK disabled.
   */
  private void checkRegistBtnEnable() {
    if (mType == TYPE_FIND_RESET_PASSWORD || mType == TYPE_SET_PASSWORD) {
      mBtnOk.setEnabled(!TextUtils.isEmpty(mEtPassword.getText().toString())
          && !TextUtils.isEmpty(mEtPasswordRe.getText().toString()));
    } else {
      mBtnOk.setEnabled(!TextUtils.isEmpty(mEtPassword.getText().toString())
          && !TextUtils.isEmpty(mEtPasswordRe.getText().toString()) && !TextUtils.isEmpty(mEtOldPassword.getText().toString()));
    }
  }
  
  /**
   * Holds the tip dialog currently shown, so it can be dismissed before another is created.
   */
  private NewPasswordUpdateDialogFragment mNewPasswordUpdateDialogFragment;

  /**
   * Dismisses any earlier dialog first, so repeated successes never stack dialogs. "wait" is the
   * fragment-manager tag.
   */
  private void showNewPasswordTipDialog() {
    dismissNewPasswordTipDialog();
    mNewPasswordUpdateDialogFragment = new NewPasswordUpdateDialogFragment();
    mNewPasswordUpdateDialogFragment.show(getSupportFragmentManager(), "wait");
  }
  
  private  void dismissNewPasswordTipDialog(){
    if(mNewPasswordUpdateDialogFragment != null){
      mNewPasswordUpdateDialogFragment.dismiss();
      mNewPasswordUpdateDialogFragment = null;
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.btn_ok) {
      onClickOk();
    }
  }

  /**
   * Validation stops at the first failure. It checks a confirmation mismatch, then the minimum
   * length, then a new password equal to the old one.
   */
  private void onClickOk() {
    String password = mEtPassword.getText()
                                 .toString();
    String passwordRe = mEtPasswordRe.getText()
                                     .toString();

    String oldPassword = mEtOldPassword.getText().toString();

    if (!password.equals(passwordRe)) {
      ToastUtils.showToast(this, R.string.password_equal_tip);
      return;
    }

    // Length counts raw characters, spaces included, because the text is not trimmed.
    if (password.length() < Constants.PASSWORD_MIN_LENGTH) {
      ToastUtils.showToast(this, R.string.password_tip);
      return;
    }

    // Runs for every type. Where the old-password box stays empty, it can only match an empty new
    // password.
    if(oldPassword.equals(passwordRe)){
      ToastUtils.showToast(this, R.string.password_equal_old_password);
      return;
    }

    if (mType == TYPE_REGIST) {
      LoginRequest request = new LoginRequest();
      request.setMobile(mMobile);
      request.setCode(mCode);
      request.setPassword(password);
      request.setPasswordConfirm(passwordRe);
      request.setPlatformType(LoginRequest.PLATFORM_MICHENG);

      // Bound to DESTROY so the subscription is disposed when the screen goes away. The call runs
      // on the io scheduler and its result is handled on the main thread. A non-zero code shows
      // the server's message and keeps the screen open.
      mLoginAPI
              .registByPhoneVerifyCode(EncryUtil.encry(request))
              .compose(bindUntilEvent(ActivityEvent.DESTROY))
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new SimpleObserver<BaseBean>() {
                @Override
                public void onNext(BaseBean baseBean) {
                  if (baseBean.code != 0) {
                    ToastUtils.showToast(SetPasswordActivity.this, baseBean.message);
                    return;
                  }
                  setResult(RESULT_OK);
                  finish();
                }
              });
    } else if (mType == TYPE_FIND_RESET_PASSWORD) {
      // OK is disabled while the request is in flight to block double submits, and re-enabled on
      // any response, including null. Success shows the tip dialog instead of finishing; the
      // screen then closes from the dialog callbacks.
      mBtnOk.setEnabled(false);
      mUserRepository
              .findResetPassword(mMobile, mCode, password, passwordRe)
              .observe(this, baseBean -> {
                mBtnOk.setEnabled(true);
                if (baseBean != null && baseBean.code == 0) {
                  showNewPasswordTipDialog();
                }
              });
    } else if(mType == TYPE_SET_PASSWORD){
      mBtnOk.setEnabled(false);
      // Success toasts the combined tip and finishes without setting a result.
      mUserRepository
              .setPassword(mToken, password, passwordRe)
              .observe(this, new Observer<BaseBean>() {
                @Override
                public void onChanged(@Nullable BaseBean baseBean) {
                  mBtnOk.setEnabled(true);
                  if (baseBean != null && baseBean.code == 0) {
                    ToastUtils.showToast(SetPasswordActivity.this, getPasswordUpdateTip());
                    finish();
                  }
                }
              });
    } else if(mType == TYPE_UPDATE_PASSWORD){
      // Re-reads the old password; this is the same text read at the top of the method.
      oldPassword = mEtOldPassword.getText()
              .toString();
      mBtnOk.setEnabled(false);
      // On success the user is sent to LoginActivity and this screen finishes without setting
      // RESULT_OK, unlike the reset flow.
      mUserRepository
              .modifyPassword(mToken, oldPassword, password, passwordRe)
              .observe(this, new Observer<BaseBean>() {
                @Override
                public void onChanged(@Nullable BaseBean baseBean) {
                  mBtnOk.setEnabled(true);
                  if (baseBean != null && baseBean.code == 0) {
                    ToastUtils.showToast(SetPasswordActivity.this, getPasswordUpdateTip());
                    LoginActivity.startActivity(SetPasswordActivity.this);
                    finish();
                  }
                }
              });
    }
  }

  /**
   * Joins two string resources directly, with no separator between them.
   */
  private String getPasswordUpdateTip(){
    return ResUtil.getString(R.string.set_newpassword_tip_1) + ResUtil.getString(R.string.set_newpassword_tip_2) ;
  }

  /**
   * Both dialog buttons end the same way: RESULT_OK for the caller, then finish.
   */
  @Override
  public void onClickNewPasswordConfirmCancel() {
    setResult(RESULT_OK);
    finish();
  }

  @Override
  public void onClickNewPasswordConfirmOk() {
    setResult(RESULT_OK);
    finish();
  }

  /**
   * The null checks cover a destroy that happens before initView has bound the boxes. Watchers are
   * removed before super.onDestroy.
   */
  @Override
  protected void onDestroy() {
    if(mEtOldPassword != null){
      mEtOldPassword.removeTextChangedListener(mEtOldPasswordTextWatcher);
    }
    if(mEtPassword != null){
      mEtPassword.removeTextChangedListener(mEtPasswordTextWatcher);
    }
    if(mEtPasswordRe != null){
      mEtPasswordRe.removeTextChangedListener(mEtPasswordReTextWatcher);
    }
    super.onDestroy();
  }

}
