/*
 * Screen for entering a nickname and password after the first login. One shared watcher on all
 * three boxes keeps OK enabled only while each box has text, and OK checks the password pair
 * locally.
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
import com.mc.browser.common.SimpleTextWatcher;
import com.mc.browser.config.Constants;
import com.mc.browser.utils.ToastUtils;

/**
 * 第一次编辑信息
 * <p/>
 */
public class SetUserInfoAfterFirstLoginActivity extends BaseActivity implements View.OnClickListener {


  /**
   * Starts for a result when req > 0 and the context is an Activity; otherwise it does a plain
   * start, adding FLAG_ACTIVITY_NEW_TASK for non-Activity contexts.
   */
  public static void startActivity(Context context, int req) {

    Intent intent = new Intent(context, SetUserInfoAfterFirstLoginActivity.class);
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
  public int getLayoutResId() {
    return R.layout.activity_set_userinfo_after_first_login;
  }

  private AppCompatButton mBtnOk;

  private AppCompatEditText mEtNickname;

  /**
   * 密码输入框
   */
  private AppCompatEditText mEtPassword;

  /**
   * 确认密码的输入框
   */
  private AppCompatEditText mEtPasswordRe;

  /**
   * 忘记密码
   */
  private TextView mTxtForgetPassword;

  /**
   * One instance is shared by the nickname, password and confirm boxes, so an edit in any of them
   * re-evaluates all three.
   */
  private SimpleTextWatcher mSimpleTextWatcher = new SimpleTextWatcher() {
    @Override
    public void afterTextChanged(Editable s) {
       checkOkBtnEnable();
    }
  };


  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    initTitleBar();

    initView();
  }


  @Override
  protected void initView() {
    super.initView();
    mEtNickname = findViewById(R.id.et_nickname);
    mEtNickname.addTextChangedListener(mSimpleTextWatcher);
    mEtPassword = findViewById(R.id.et_password);
    mEtPassword.addTextChangedListener(mSimpleTextWatcher);
    mEtPasswordRe = findViewById(R.id.et_password_re);
    mEtPasswordRe.addTextChangedListener(mSimpleTextWatcher);
    mBtnOk = findViewById(R.id.btn_ok);
    mBtnOk.setOnClickListener(this);

    mTxtForgetPassword = findViewById(R.id.txt_forget_password);
  }


  /**
   * Uses the raw Editable length, so whitespace counts: a nickname of a single space still enables
   * OK.
   */
  private void checkOkBtnEnable() {
    mBtnOk.setEnabled(mEtNickname.getText().length() > 0 && mEtPassword.getText().length() > 0
        && mEtPasswordRe.getText().length() > 0);
  }


  @Override
  public void onClick(View v) {
    if(v.getId() == R.id.btn_ok) {
      onClickOk();
    }
  }

  /**
   * Checks run in order and stop at the first failure: a mismatched confirmation, then a password
   * shorter than Constants.PASSWORD_MIN_LENGTH. Example: "abc123" and "abc12" fail the first check
   * and show password_equal_tip.
   */
  private void onClickOk(){
    String password = mEtPassword.getText()
        .toString();
    String passwordRe = mEtPasswordRe.getText().toString();

    if (!password.equals(passwordRe)) {
      ToastUtils.showToast(this, R.string.password_equal_tip);
      return;
    }

    if (password.length() < Constants.PASSWORD_MIN_LENGTH ) {
      ToastUtils.showToast(this, R.string.password_tip);
      return;
    }

    String nickname = mEtNickname.getText().toString();
  }
}
