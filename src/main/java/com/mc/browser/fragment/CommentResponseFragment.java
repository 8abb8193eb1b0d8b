/*
 * Shows a full-height bottom dialog with a WebView that loads a comment thread page and lets the
 * logged-in user reply to the comment or to one of its replies. Tapping the bottom bar clears any
 * selected reply and opens CommentInputDialogFragment. The page can instead call replymessage on
 * the "jsbridge" object with JSON for a reply, which is stored as the selected reply and opens the
 * same input box. When text comes back, onClickSendComment posts either a comment reply or a
 * reply-to-reply: it builds a parameter map from the login user and Base64 text, calls a page
 * JavaScript function, and shows a toast from the returned code. Login state lives in a LiveData
 * kept current by UserManager callbacks; without a user, the login screen opens instead of the
 * input box.
 */
package com.mc.browser.fragment;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mc.browser.R;
import com.mc.browser.bean.JSResult;
import com.mc.browser.bean.JsCommentResponse;
import com.mc.browser.dao.User;
import com.mc.browser.manager.DataChangeListenerManager;
import com.mc.browser.manager.UserManager;
import com.mc.browser.repository.UserRepository;
import com.mc.browser.ui.LoginActivity;
import com.mc.browser.utils.LogUtil;
import com.mc.browser.utils.ToastUtils;
import com.mc.browser.view.TitleBar;
import com.mc.browser.view.webview.WebViewProgressBar;

import java.util.HashMap;
import java.util.Map;

public class CommentResponseFragment extends BaseBottomDialogFragment implements View.OnClickListener, CommentInputDialogFragment.CommentListener, UserManager.UserListener {
    public static final String KEY_PARAM = "key_param";
    private WebView mCommentWebView;
    private WebViewProgressBar mProgress;
    private TextView mTvComment;
    private JsCommentResponse mJsCommentResponse;
    /**
     * Set from the page through ReplyJs; null means the next send replies to the comment itself
     * rather than to a reply.
     */
    private JsCommentResponse mJsReplyCommentResponse;
    /**
     * Assigned in initView; the UserManager callbacks check it for null because they can arrive
     * before that.
     */
    private MutableLiveData<User> mUserMLD;
    /**
     * Set when the login screen is launched, so onStart can switch to a window animation without
     * an enter effect when the dialog returns.
     */
    private boolean mGoToActivity;
    private OnDialogCancelListener mOnDialogCancelListener;

    /**
     * create instance
     */
    public static CommentResponseFragment createInstance(JsCommentResponse jsCommentResponse) {
        CommentResponseFragment fragment = new CommentResponseFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_PARAM, jsCommentResponse);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Stays null when no arguments were given, and loadUrl in initView needs it.
            mJsCommentResponse = bundle.getParcelable(KEY_PARAM);
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initTitleBar(view);
        // Removed again in onDestroy; while registered, login changes update mUserMLD.
        UserManager.getInstance().addListener(this);
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_comment_response;
    }

    @Override
    public void initView(View view) {
        setStatusBarTextColor(true);
        setFitsSystemWindows(R.color.theme_color_primary_dark);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.windowBackground);
        mTvComment = view.findViewById(R.id.tv_comment);
        mTvComment.setText(R.string.reply);
        mCommentWebView = view.findViewById(R.id.webView);
        // The page reaches ReplyJs under the name "jsbridge"; only methods marked
        // @JavascriptInterface are callable from it.
        mCommentWebView.addJavascriptInterface(new ReplyJs(), "jsbridge");
        mProgress = view.findViewById(R.id.progress);
        view.findViewById(R.id.vg_bottom).setOnClickListener(this);
        WebSettings webSettings = mCommentWebView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Below API 19, images start disabled, and onPageFinished turns them on once the page has
        // loaded.
        if (Build.VERSION.SDK_INT >= 19) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        //支持混合模式可以同时加载http和https的连接
        if (Build.VERSION.SDK_INT >= 21) {
            // Allows the page to load http resources alongside https ones.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mCommentWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgress.setProgress(newProgress);
                // The bar hides once progress reaches 100.
                mProgress.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        mCommentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load on any certificate error instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation stays inside this WebView rather than opening another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Turns image loading on after the first load when it was started disabled.
                if (!mCommentWebView.getSettings().getLoadsImagesAutomatically()) {
                    mCommentWebView.getSettings().setLoadsImagesAutomatically(true);
                }
            }

        });
        mCommentWebView.loadUrl(mJsCommentResponse.getUrl());
        UserRepository repository = new UserRepository();
        // The LiveData value is the current login user, or null when nobody is logged in.
        mUserMLD = repository.getLoginUser();
    }

    @Override
    protected int getInitWindowHeight() {
        // Makes the bottom dialog take the whole screen height.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * 初始化头部
     */
    protected void initTitleBar(View popView) {
        TitleBar titleBar = popView.findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.detail);
        //设置回退按钮
        titleBar.setBackOnClick(new TitleBar.BackOnClickListener() {
            @Override
            public void onLeftClick() {
                dismiss();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vg_bottom:
                // The bottom bar comments on the comment itself, not on a reply picked before.
                mJsReplyCommentResponse = null;
                showCommentInputDialog();
                break;
            default:
                break;
        }
    }

    private void showCommentInputDialog() {
        // Without a user, the login screen opens instead of the input box, and its flag and
        // animation change are undone through onStart.
        if (mUserMLD.getValue() == null) {
            mGoToActivity = true;
            getDialog().getWindow().setWindowAnimations(R.style.DialogNoAnimation);
            ToastUtils.showToast(getActivity(), R.string.login_first);
            LoginActivity.startActivity(getActivity());
            return;
        }
        // An empty author gives the plain comment hint and the send label.
        CommentInputDialogFragment fragment = CommentInputDialogFragment.createInstance("");
        fragment.setCommentListener(this);
        fragment.show(getChildFragmentManager(), "comment_input");
    }

    @Override
    public void onClickSendComment(String comment, Object extra) {
        // A reply picked in the page through ReplyJs routes the text to the reply-to-reply call.
        if (mJsReplyCommentResponse == null) {
            sendCommentReply(comment);
        } else {
            sendCommentReplyToReply(comment);
        }

    }

    private void showKeyboard() {
        if (mTvComment != null) {
            // Asks the input method to show the soft keyboard for the comment label; the null
            // check covers calls before initView.
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(mTvComment, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * send comment
     *
     * @param comment 评论
     */
    protected void sendCommentReply(String comment) {
        // Skips sending when the WebView has moved to another site, since the JavaScript function
        // lives on the comment page.
        if (!isCommentPageLoaded()) {
            LogUtil.e("comment page not loaded");
            return;
        }
        Map<String, Object> parameters = getReplyParameters(comment);
        if (parameters == null) {
            return;
        }
        String jsonString = new Gson().toJson(parameters);
        // The JSON map is inserted as an object literal argument to the page function.
        String js = String.format("javascript:public.sendReplyBase64(%s)", jsonString);
        mCommentWebView.evaluateJavascript(js, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String result) {
                LogUtil.d("sendCommentReply,result:%s", result);
                Gson gson = new Gson();
                // The callback gets the JS return value as JSON; a "null" result parses to null
                // and counts as a failure, as does any code other than 0.
                JSResult jsResult = gson.fromJson(result, JSResult.class);
                if (jsResult == null || jsResult.code != 0) {
                    ToastUtils.showTextToast(getContext(), getString(R.string.comment_fail));
                } else {
                    ToastUtils.showTextToast(getContext(), getString(R.string.comment_success));
                    // Tells registered listeners, keyed by the news id, that a new comment reply
                    // exists.
                    DataChangeListenerManager.getInstance().notifiDataChanged("action_comment_response", mJsCommentResponse.getNewsId(), mJsCommentResponse);
                }
            }
        });
    }

    /**
     * Compares only scheme and host, case-insensitively, so a different path on the same host
     * still counts as loaded; missing URLs or a missing host return false.
     */
    private boolean isCommentPageLoaded() {
        if (mCommentWebView == null || mJsCommentResponse == null) {
            return false;
        }
        String currentUrl = mCommentWebView.getUrl();
        String commentUrl = mJsCommentResponse.getUrl();
        if (currentUrl == null || commentUrl == null) {
            return false;
        }
        Uri currentUri = Uri.parse(currentUrl);
        Uri commentUri = Uri.parse(commentUrl);
        String host = commentUri.getHost();
        String scheme = commentUri.getScheme();
        return host != null && host.equalsIgnoreCase(currentUri.getHost())
                && scheme != null && scheme.equalsIgnoreCase(currentUri.getScheme());
    }

    private Map<String, Object> getReplyParameters(String comment) {
        LogUtil.d("comment reply:%s", comment);
        User user = mUserMLD.getValue();
        if (user == null) {
            LogUtil.e("user == null");
            return null;
        }
        if (mJsCommentResponse == null) {
            LogUtil.e("mJsCommentResponse == null");
            return null;
        }
        Map<String, Object> parameters = new HashMap<>();
        // 用户登录token
        parameters.put("token", !TextUtils.isEmpty(user.token) ? user.token : "");
        // 新闻 ID
        parameters.put("newsId", mJsCommentResponse.getNewsId());
        // 用户id
        parameters.put("fUserId", TextUtils.isEmpty(mJsCommentResponse.getUserId()) ? String.valueOf(user.userId) : mJsCommentResponse.getUserId());
        // 昵称
        parameters.put("nickName", !TextUtils.isEmpty(user.nickName) ? user.nickName : "");
        // 头像
        parameters.put("headUrl", !TextUtils.isEmpty(user.avatarPath) ? user.avatarPath : "");
        // 评论ID
        parameters.put("commentId", mJsCommentResponse.getCommentId());
        // NO_WRAP keeps the encoded text on one line inside the JSON value; getBytes uses the
        // platform default charset.
        String encodeComment = Base64.encodeToString(comment.getBytes(), Base64.NO_WRAP);
        parameters.put("comments", encodeComment);
        return parameters;
    }


    /**
     * Builds the same map as getReplyParameters, but from the selected reply, and adds replyId and
     * newsContentAnswerId.
     */
    private Map<String, Object> getReplyToRelyParameters(String comment) {
        LogUtil.d("comment reply:%s", comment);
        User user = mUserMLD.getValue();
        if (user == null) {
            LogUtil.e("user == null");
            return null;
        }
        if (mJsReplyCommentResponse == null) {
            LogUtil.e("mJsCommentResponse == null");
            return null;
        }
        Map<String, Object> parameters = new HashMap<>();
        // 用户登录token
        parameters.put("token", !TextUtils.isEmpty(user.token) ? user.token : "");
        // 新闻 ID
        parameters.put("newsId", mJsReplyCommentResponse.getNewsId());
        // 用户id
        parameters.put("fUserId", TextUtils.isEmpty(mJsReplyCommentResponse.getUserId()) ? String.valueOf(user.userId) : mJsReplyCommentResponse.getUserId());
        // 昵称
        parameters.put("nickName", !TextUtils.isEmpty(user.nickName) ? user.nickName : "");
        // 头像
        parameters.put("headUrl", !TextUtils.isEmpty(user.avatarPath) ? user.avatarPath : "");
        // 评论ID
        parameters.put("commentId", mJsReplyCommentResponse.getCommentId());
        String encodeComment = Base64.encodeToString(comment.getBytes(), Base64.NO_WRAP);
        parameters.put("comments", encodeComment);
        parameters.put("replyId", mJsReplyCommentResponse.getReplyId());
        parameters.put("newsContentAnswerId", mJsReplyCommentResponse.getNewsContentAnswerId());
        return parameters;
    }

    /**
     * send reply to a reply
     */
    protected void sendCommentReplyToReply(String comment) {
        if (!isCommentPageLoaded()) {
            LogUtil.e("comment page not loaded");
            return;
        }
        Map<String, Object> parameters = getReplyToRelyParameters(comment);
        if (parameters == null) {
            return;
        }
        String jsonString = new Gson().toJson(parameters);
        String js = String.format("javascript:public.sendReplyReplyBase64(%s)", jsonString);
        mCommentWebView.evaluateJavascript(js, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String result) {
                LogUtil.d("sendCommentReplyToReply,result:%s", result);
                Gson gson = new Gson();
                JSResult jsResult = gson.fromJson(result, JSResult.class);
                if (jsResult == null || jsResult.code != 0) {
                    ToastUtils.showTextToast(getContext(), getString(R.string.reply_fail));
                } else {
                    ToastUtils.showTextToast(getContext(), getString(R.string.reply_success));
                }
            }
        });
        // Cleared right after the call is queued, not when the result arrives, so the next send
        // targets the comment unless the page selects a reply again.
        mJsReplyCommentResponse=null;
    }


    /**
     * Js interface
     */
    public class ReplyJs {

        public ReplyJs() {
        }

        @JavascriptInterface
        public void replymessage(String json) {
            LogUtil.d(json);
            if (TextUtils.isEmpty(json)) {
                return;
            }
            try {
                mJsReplyCommentResponse = new Gson().fromJson(json, JsCommentResponse.class);
                if (mJsCommentResponse != null) {
                    // The bridge runs on its own thread; the input box is shown on the UI thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showCommentInputDialog();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mGoToActivity) {
            // On return from the login screen, uses an animation without an enter effect so the
            // dialog does not animate in again.
            getDialog().getWindow().setWindowAnimations(R.style.DialogAnimationBottomNoEnter);
        }
    }

    @Override
    public void onUserLogout() {
        if (mUserMLD != null) {
            // A null value makes the next input attempt open the login screen.
            mUserMLD.setValue(null);
        }
    }

    @Override
    public void onUserLogin(User user) {
        if (mUserMLD != null) {
            mUserMLD.setValue(user);
        }
    }

    @Override
    public void onUserUpdate(User user) {
        if (mUserMLD != null) {
            mUserMLD.setValue(user);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from UserManager and notifies the cancel listener every time the fragment is
        // destroyed.
        UserManager.getInstance().removeListener(this);
        if (mOnDialogCancelListener != null) {
            mOnDialogCancelListener.cancel();
        }
        super.onDestroy();
    }

    public void setOnDialogCancelListener(OnDialogCancelListener onDialogCancelListener) {
        mOnDialogCancelListener = onDialogCancelListener;
    }

    /**
     * Callback that onDestroy invokes when this dialog is destroyed.
     */
    public interface OnDialogCancelListener {
        void cancel();
    }
}
