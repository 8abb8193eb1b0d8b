/*
 * Collects feedback text and optional contact details and posts them as a FeedbackPost through
 * HttpUtil. While the feedback field is empty, a text watcher dims the submit button to alpha 0.5.
 * sendFeedback treats that alpha as the disabled state, then requires at least ten characters. The
 * request runs on an IO thread and is disposed on DESTROY; on success it shows a toast and closes
 * the screen. A separate link copies a number from string resources to the clipboard.
 */
package com.mc.browser.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mc.browser.BaseApplication;
import com.mc.browser.R;
import com.mc.browser.bean.BaseBean;
import com.mc.browser.bean.FeedbackPost;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.common.SimpleTextWatcher;
import com.mc.browser.network.HttpUtil;
import com.mc.browser.utils.ToastUtils;
import com.mc.browser.view.TitleBar;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 意见反馈界面
 */

public class OpinionAndFeedbackActivity extends BaseActivity{

    private EditText mETFeedbackContent;
    private SimpleTextWatcher mSimpleTextWatcher;
    private AppCompatTextView mFeedBackButton;
    private EditText mETContactContent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initView() {
        super.initView();
        initTitleBar();
        mTitleBar.setTitle(getString(R.string.setting_item_opinion_feedback));
        mETFeedbackContent = findViewById(R.id.et_content);
        mETContactContent = findViewById(R.id.et_contact);
        mTitleBar.setBackOnClick(new TitleBar.BackOnClickListener() {
            @Override
            public void onLeftClick() {
                buriedPointStatistics(201483);
                finish();
            }
        });

        // Tapping the content area toggles the soft keyboard; the null check covers a missing
        // input method service.
        findViewById(R.id.contnet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        mFeedBackButton = findViewById(R.id.submit);
        // Starts dimmed because the feedback field starts empty; the watcher below updates it as
        // the text changes.
        mFeedBackButton.setAlpha(0.5f);
        findViewById(R.id.rl_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buriedPointStatistics(201482);
                sendFeedback();
            }
        });

        mSimpleTextWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Only emptiness matters here; the ten-character minimum is enforced in
                // sendFeedback.
                if (s.length() == 0) {
                    mFeedBackButton.setAlpha(0.5f);
                } else {
                    mFeedBackButton.setAlpha(1f);
                }
            }
        };
        mETFeedbackContent.addTextChangedListener(mSimpleTextWatcher);
        findViewById(R.id.tv_qq_ground).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buriedPointStatistics(201484);
                copyText();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the watcher so the field no longer holds this activity's listener after
        // destroy.
        if (mSimpleTextWatcher != null) {
            mETFeedbackContent.removeTextChangedListener(mSimpleTextWatcher);
        }
    }


    private void sendFeedback() {
        String feedback = mETFeedbackContent.getText().toString();
        // Alpha 0.5 means the field is empty, so the tap does nothing and shows no toast.
        if(mFeedBackButton.getAlpha() == 0.5f) {
            return;
        }

        // Counts UTF-16 characters: "hello" (5) shows the tip toast and nothing is sent, while ten
        // or more characters go ahead.
        if (feedback.length() < 10) {
            ToastUtils.showToast(this,getString(R.string.toast_feedback_tip));
            return;
        }


        String contactInformation = mETContactContent.getText().toString();
        // Turns a null contact into the empty string so the post always carries a non-null value.
        if (TextUtils.isEmpty(contactInformation)) contactInformation = "";



        Observable<BaseBean> beanObservable = HttpUtil.getRequest().getFeedback(new FeedbackPost(feedback, contactInformation));
        // bindUntilEvent disposes the request at DESTROY, so its results are not delivered to a
        // destroyed screen.
        beanObservable.compose(this.<BaseBean>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        super.onNext(baseBean);
                        ToastUtils.showToast(OpinionAndFeedbackActivity.this,getString(R.string.feed_success));
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures go to SimpleObserver's handling; the screen stays open with the
                        // text kept.
                        super.onError(e);
                    }

                });
    }

    @Override
    public int getLayoutResId() {
            return R.layout.activity_opinion_feedback;
    }

    private void copyText() {
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) BaseApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        // Uses the application context; if no clipboard service is returned, nothing is copied and
        // no toast appears.
        if(cm == null) return;
        // 创建普通字符型ClipData：
        ClipData clipData = ClipData.newPlainText(null, getString(R.string.qq_number));
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(clipData);
        ToastUtils.showToast(this,getString(R.string.already_copied_to_pasteboard));
    }


}
