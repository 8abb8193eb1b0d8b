/*
 * Lets a logged-in user change their nickname. init loads the login user as LiveData, and initView
 * prefills the edit box from it. A text watcher keeps OK enabled only while the box has text. OK
 * sends the new nickname, together with the user's other cached fields, through UserRepository and
 * closes the screen on success.
 */
package com.mc.browser.ui;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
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

import com.mc.browser.R;
import com.mc.browser.bean.UserResponse;
import com.mc.browser.common.SimpleTextWatcher;
import com.mc.browser.dao.User;
import com.mc.browser.repository.UserRepository;
import com.mc.browser.utils.ToastUtils;

/**
 * 设置昵称
 * <p/>
 */
public class SetNickNameActivity extends BaseActivity implements View.OnClickListener {


  public static void startActivity(Context context) {
    startActivity(context, -1);
  }

  /**
   * A positive requestCode with an Activity context starts the screen for a result; anything else,
   * such as the -1 passed by the one-argument overload, does a plain start. Non-Activity contexts
   * get FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity from outside an
   * Activity.
   */
  public static void startActivity(Context context, int requestCode) {
    Intent intent = new Intent(context, SetNickNameActivity.class);
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    if (requestCode > 0 && context instanceof Activity) {
      ((Activity) context).startActivityForResult(intent, requestCode);
    } else {
      context.startActivity(intent);
    }
  }


  private UserRepository mUserRepository = new UserRepository();


  @Override
  public int getLayoutResId() {
    return R.layout.activity_set_nickname;
  }

  private AppCompatButton mBtnOk;

  private AppCompatEditText mEtNickname;

  private SimpleTextWatcher mSimpleTextWatcher = new SimpleTextWatcher() {
    @Override
    public void afterTextChanged(Editable s) {
      super.afterTextChanged(s);
      checkOkBtnEnable();
    }
  };

  private MutableLiveData<User> mUserMLD;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    initTitleBar();
  }


  @Override
  protected void initView() {
    super.initView();
    mEtNickname = findViewById(R.id.et_nickname);
    // Guarded because the LiveData is only assigned in init. When it is present, each emitted user
    // overwrites the edit box with the stored nickname.
    if (mUserMLD != null) {
      mUserMLD.observe(this, new Observer<User>() {
        @Override
        public void onChanged(@Nullable User user) {
          String nickName = user.nickName;
          mEtNickname.setText(nickName);
        }
      });
    }
    mEtNickname.addTextChangedListener(mSimpleTextWatcher);
    mBtnOk = findViewById(R.id.btn_ok);
    mBtnOk.setOnClickListener(this);
  }

  @Override
  protected void onDestroy() {
    // Removes the watcher added in initView before the base teardown runs.
    mEtNickname.removeTextChangedListener(mSimpleTextWatcher);
    super.onDestroy();

  }

  @Override
  protected void initTitleBar() {
    super.initTitleBar();
    mTitleBar.setTitle(R.string.set_nickname);
  }


  @Override
  public void init() {
    super.init();

    mUserMLD = mUserRepository.getLoginUser();
  }


  /**
   * Uses the untrimmed text, so "  " enables the button; onClickOk then trims it to empty and
   * shows the nickname_limit tip instead of sending.
   */
  private void checkOkBtnEnable() {
    mBtnOk.setEnabled(!TextUtils.isEmpty(mEtNickname.getText().toString()));
  }


  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.btn_ok) {
      // Reported before onClickOk runs, so the event counts even when validation then stops the
      // save.
      buriedPointStatistics(201221);
      onClickOk();
    }
  }

  private void onClickOk() {
    String nickname = mEtNickname.getText().toString().trim();
    if (TextUtils.isEmpty(nickname)) {
      ToastUtils.showToastShort(R.string.nickname_limit);
      return;
    }
    // If no login user has been loaded, nothing happens. An unchanged nickname just closes the
    // screen without a request.
    User user = mUserMLD.getValue();
    if (user != null) {
      if (nickname.equals(user.nickName)) {
        this.finish();
      } else {
        // Only the nickname changes; token, sex, birthday and address are resent from the cached
        // user. The screen closes only on a response with code 0; otherwise it stays open for
        // another try.
        mUserRepository.updateUserInfo(user.token, nickname, user.sex, user.birthday, user.address).observe(this, new Observer<UserResponse.DataResponse>() {
          @Override
          public void onChanged(@Nullable UserResponse.DataResponse dataResponse) {
            if (dataResponse != null && dataResponse.code == 0) {
              finish();
            }
          }
        });
      }
    }
  }
}
