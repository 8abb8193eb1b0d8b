/*
 * Hosts a web comment page and sends replies to it through the page's own JavaScript. The bottom
 * bar starts a reply to the comment passed in the intent. The page can call the jsbridge object's
 * replymessage to start a reply to one of its replies instead. mJsReplyCommentResponse holds that
 * choice until a send uses it. A send with no logged-in user sets mGoToActivity and opens login;
 * onUserLogin then sends the text the input dialog saved. Each send builds a parameter map with a
 * Base64 comment and calls a page function. The result string is parsed as JSResult, and code 0
 * counts as success.
 */
package com.mc.browser.ui;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.deckview.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.mc.browser.R;
import com.mc.browser.bean.JSResult;
import com.mc.browser.bean.JsCommentResponse;
import com.mc.browser.config.Constants;
import com.mc.browser.dao.User;
import com.mc.browser.fragment.CommentInputDialogFragment;
import com.mc.browser.fragment.CommentResponseFragment;
import com.mc.browser.manager.DataChangeListenerManager;
import com.mc.browser.manager.UserManager;
import com.mc.browser.repository.UserRepository;
import com.mc.browser.utils.ApplicationUtil;
import com.mc.browser.utils.JsThemeUtils;
import com.mc.browser.utils.LogUtil;
import com.mc.browser.utils.ToastUtils;
import com.mc.browser.view.StatusView;
import com.mc.browser.view.webview.WebViewProgressBar;
import com.mc.browser.view.webview.X5WebView;

import java.util.HashMap;
import java.util.Map;

public class CommentResponseActivity extends BaseActivity
        implements View.OnClickListener,
        CommentInputDialogFragment.CommentListener,
        UserManager.UserListener {

    public interface OnDialogCancelListener {
        void cancel();

    }
    /**
     * Set when a send is blocked because no user is logged in. onUserLogin then sends the saved
     * input once and clears the flag.
     */
    private boolean mGoToActivity;

    private MutableLiveData<User> mUserMLD;
    private WebViewProgressBar mProgress;
    private X5WebView mCommentWebView;
    private StatusView mStatusView;
    private JsCommentResponse mJsCommentResponse;
    /**
     * Reply picked on the page through the bridge. When it is non-null, the next send goes to the
     * reply-to-reply path; the bottom bar and a reply-to-reply send both clear it.
     */
    private JsCommentResponse mJsReplyCommentResponse;
    private TextView mTvComment;
    public static final String KEY_PARAM = "key_param";
    /**
     * Process-wide flag that is true from onCreate until onDestroy finishes.
     */
    public static boolean sCommentResponseActivity = false;
    private CommentResponseFragment.OnDialogCancelListener mOnDialogCancelListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so login, logout and update events reach
        // mUserMLD while the activity exists.
        UserManager.getInstance().addListener(this);
        sCommentResponseActivity = true;

        initViews();
        initTitleBar();
    }

    public static void launchActivity(Activity host, JsCommentResponse jsCommentResponse) {
        Intent intent = new Intent(host, CommentResponseActivity.class);
        intent.putExtra(KEY_PARAM, jsCommentResponse);
        host.startActivity(intent);
        host.overridePendingTransition(0, 0);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_comment_response;
    }

    private void initViews() {
        mJsCommentResponse = getIntent().getParcelableExtra(KEY_PARAM);

        mTvComment = findViewById(R.id.tv_comment);
        mTvComment.setText(R.string.reply);

        mStatusView = findViewById(R.id.statusView);
        mCommentWebView = new X5WebView(this, null);
        // Pages reach ReplyJs through the name "jsbridge"; replymessage is how the page starts a
        // reply to a reply.
        mCommentWebView.addJavascriptInterface(new ReplyJs(),"jsbridge");
        mStatusView.setSuccessView(mCommentWebView);
        mCommentWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mProgress = findViewById(R.id.progress);

        findViewById(R.id.vg_bottom).setOnClickListener(this);
        findViewById(R.id.img_closed).setOnClickListener(this);

        WebSettings setting = mCommentWebView.getSettings();
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);	//启动本地存储
        userAgent(setting);
        // From KitKat on, images load at once. On older versions they are held back until
        // onPageFinished turns loading back on, so text appears first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            setting.setLoadsImagesAutomatically(true);
        }else{
            setting.setLoadsImagesAutomatically(false);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        mCommentWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 对网页进行注入js是否是夜晚模式
                if (newProgress >= 20) {
                    if (JsThemeUtils.isNightMode(view.getContext())) {
                        JsThemeUtils.injectJsOurNewsNight(view);
                    }
                }

                // The page is shown as loaded from 80 percent on, before loading ends; the bar
                // itself hides only at 100.
                if (newProgress >= 80) {
                    if (ApplicationUtil.isNight()) {
                        mStatusView.showStatusView(StatusView.SUCCESS, 100);
                    } else {
                        mStatusView.showStatusView(StatusView.SUCCESS);
                    }
                }

                mProgress.setProgress(newProgress);
                mProgress.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        mCommentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load, so a page with a certificate problem never
                // shows.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView, and returning true stops the system
                // from handling it elsewhere.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                if(!mCommentWebView.getSettings().getLoadsImagesAutomatically()) {
                    mCommentWebView.getSettings().setLoadsImagesAutomatically(true);
                }
            }
        });

        // mJsCommentResponse comes from the intent extra with no null check, so launchActivity
        // must always be given a response.
        mCommentWebView.loadUrl(mJsCommentResponse.getUrl());
        UserRepository userRepository = new UserRepository();
        // The login user is read here and kept current by the UserManager callbacks below; sends
        // check it to decide between sending and logging in.
        mUserMLD = userRepository.getLoginUser();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_closed:
                finish();
                break;
            case R.id.vg_bottom:
                // The bottom bar replies to the comment itself, not to a reply picked before.
                mJsReplyCommentResponse = null;
                // An empty reply name opens the input dialog for a plain reply to the main
                // comment.
                showCommentInputDialog("");
                break;
        }
    }

    private void showCommentInputDialog(String replyName) {
        CommentInputDialogFragment commentInputDialogFragment = CommentInputDialogFragment.createInstanceReply(replyName, true);
        commentInputDialogFragment.setCommentListener(this);
        commentInputDialogFragment.show(getSupportFragmentManager(), "comment_input");
    }

    @Override
    public void onClickSendComment(String comment, Object extra) {
        // With no user there is no token. The text is left for onUserLogin, which sends it once
        // login completes.
        if(mUserMLD.getValue() == null) {
            mGoToActivity = true;
            ToastUtils.showToast(this, R.string.login_first);
            LoginActivity.startActivity(this);
            return;
        }

        // The reply target picked on the page, if any, decides which page function receives the
        // comment.
        if(mJsReplyCommentResponse == null) {
            sendCommentReply(comment);
        } else {
            sendCommentReplyToReply(comment);
        }
    }

    private void showKeyboard() {
        if(mTvComment != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(mTvComment, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    protected void sendCommentReply(String comment) {
        // Nothing is sent unless the WebView still shows the comment page's origin, since the page
        // function is only expected there.
        if(!isCommentPageLoaded()) {
            return;
        }
        Map<String, Object> replyParameters = getReplyParameters(comment);
        if(replyParameters == null) {
            return;
        }

        // Gson turns the map into a JSON object literal, which becomes the single argument of the
        // page call.
        String js = String.format("javascript:public.sendReplyBase64(%s)", new Gson().toJson(replyParameters));

        mCommentWebView.evaluateJavascript(js, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                LogUtil.d("sendCommentReply,result:%s", s);
                Gson result = new Gson();
                JSResult jsResult = result.fromJson(s, JSResult.class);
                // Saved input is cleared whatever the outcome, so a later login will not send the
                // same text again.
                CommentInputDialogFragment.resetInputString();
                if(jsResult == null || jsResult.code != 0) {
                    ToastUtils.showTextToast(CommentResponseActivity.this, getString(R.string.comment_fail));
                } else {
                    ToastUtils.showTextToast(CommentResponseActivity.this, getString(R.string.comment_success));
                    // On success, listeners get "action_comment_response" keyed by the news id,
                    // with the original comment as data.
                    DataChangeListenerManager.getInstance().notifiDataChanged("action_comment_response", mJsCommentResponse.getNewsId(), mJsCommentResponse);
                }
            }
        });
    }

    public class ReplyJs {
        @JavascriptInterface
        public void replymessage(String json) {
            LogUtil.d(json);

            if(TextUtils.isEmpty(json)) {
                return;
            }
            try {
                // The field is set before the dialog opens, so a send from that dialog takes the
                // reply-to-reply path. A parse failure is caught below and nothing is shown.
                mJsReplyCommentResponse = new Gson().fromJson(json, JsCommentResponse.class);

                if(mJsCommentResponse != null) {
                    // The bridge runs on its own thread; the reply box is shown on the UI thread.
                    final String replyName = mJsReplyCommentResponse.getNickName();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showCommentInputDialog(replyName);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when there is no user or no comment, which makes sendCommentReply stop quietly.
     */
    private Map<String, Object> getReplyParameters(String comment) {
        LogUtil.d("comment reply:%s", comment);

        User user = mUserMLD.getValue();
        if(user == null) {
            LogUtil.e("user == null");
            return null;
        }

        if(mJsCommentResponse == null) {
            LogUtil.e("mJsCommentResponse == null");
            return null;
        }

        Map<String, Object> params = new HashMap<>();

        params.put("token", !TextUtils.isEmpty(user.token) ? user.token : "");

        params.put("newsId", mJsCommentResponse.getNewsId());

        // Empty user id on the comment: fUserId falls back to the current user's id, so the key is
        // always present.
        params.put("fUserId", TextUtils.isEmpty(mJsCommentResponse.getUserId()) ?
                String.valueOf(user.userId) : mJsCommentResponse.getUserId());

        params.put("nickName", !TextUtils.isEmpty(user.nickName) ? user.nickName : "");
        params.put("commentId", mJsCommentResponse.getCommentId());
        // NO_WRAP yields one Base64 line with no newline, which keeps the JSON argument on one
        // line. The bytes use the platform default charset.
        params.put("comments", Base64.encodeToString(comment.getBytes(), Base64.NO_WRAP));

        params.put("headUrl", !TextUtils.isEmpty(user.avatarPath) ? user.avatarPath : "");

        return params;
    }

    /**
     * Builds the same fields as getReplyParameters, but from the picked reply, and adds replyId
     * and newsContentAnswerId.
     */
    private Map<String, Object> getReplyToRelyParameters(String comment) {
        LogUtil.d("comment reply:%s", comment);

        User user = mUserMLD.getValue();
        if(user == null) {
            LogUtil.e("user == null");
            return null;
        }

        if(mJsReplyCommentResponse == null) {
            LogUtil.e("mJsCommentResponse == null");
            return null;
        }

        Map<String, Object> params = new HashMap<>();

        params.put("token", !TextUtils.isEmpty(user.token) ? user.token : "");

        params.put("newsId", mJsReplyCommentResponse.getNewsId());

        params.put("fUserId", TextUtils.isEmpty(mJsReplyCommentResponse.getUserId()) ?
                String.valueOf(user.userId) : mJsReplyCommentResponse.getUserId());

        params.put("nickName", !TextUtils.isEmpty(user.nickName) ? user.nickName : "");
        params.put("commentId", mJsReplyCommentResponse.getCommentId());
        params.put("comments", Base64.encodeToString(comment.getBytes(), Base64.NO_WRAP));

        params.put("headUrl", !TextUtils.isEmpty(user.avatarPath) ? user.avatarPath : "");

        params.put("replyId", mJsReplyCommentResponse.getReplyId());
        params.put("newsContentAnswerId", mJsReplyCommentResponse.getNewsContentAnswerId());

        return params;
    }

    /**
     * Only scheme, host and port are compared, so any path on the same origin passes. Host and
     * scheme ignore case. If one URL gives no port (-1) and the other spells out 443, the check
     * fails.
     */
    private boolean isCommentPageLoaded() {
        if(mCommentWebView == null || mJsCommentResponse == null) {
            return false;
        }
        String currentUrl = mCommentWebView.getUrl();
        String commentUrl = mJsCommentResponse.getUrl();
        if(TextUtils.isEmpty(currentUrl) || TextUtils.isEmpty(commentUrl)) {
            return false;
        }
        Uri current = Uri.parse(currentUrl);
        Uri expected = Uri.parse(commentUrl);
        return expected.getHost() != null
                && expected.getHost().equalsIgnoreCase(current.getHost())
                && expected.getScheme() != null
                && expected.getScheme().equalsIgnoreCase(current.getScheme())
                && expected.getPort() == current.getPort();
    }

    protected void sendCommentReplyToReply(String comment) {
        if(!isCommentPageLoaded()) {
            return;
        }
        Map<String, Object> replyToReplyParameters = getReplyToRelyParameters(comment);
        if(replyToReplyParameters == null) {
            return;
        }

        // Same call pattern as sendCommentReply, but the page function takes the reply-to-reply
        // parameters.
        String js = String.format("javascript:public.sendReplyReplyBase64(%s)",
                new Gson().toJson(replyToReplyParameters));

        mCommentWebView.evaluateJavascript(
                js,
                new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        LogUtil.d("sendCommentReplyToReply,result:%s", s);

                        CommentInputDialogFragment.resetInputString();

                        Gson result = new Gson();
                        JSResult jsResult = result.fromJson(s, JSResult.class);
                        if(jsResult == null || jsResult.code != 0) {
                            ToastUtils.showTextToast(CommentResponseActivity.this, getString(R.string.reply_fail));
                        } else {
                            ToastUtils.showTextToast(CommentResponseActivity.this, getString(R.string.reply_success));
                        }
                    }
                }
        );

        // The target is cleared as soon as the call is queued, not in the callback, so the next
        // send defaults to a plain reply unless the page picks another one.
        mJsReplyCommentResponse = null;

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onUserLogout() {
        if(mUserMLD != null) {
            // A null user makes the next send take the login path again.
            mUserMLD.setValue(null);
        }
    }

    @Override
    public void onUserLogin(User user) {
        // The login path picks reply or reply-to-reply the same way onClickSendComment does, using
        // the saved input. Nothing is sent when no input is saved or the login was not started by
        // a send from this page.
        if(mUserMLD != null) {
            mUserMLD.setValue(user);
            // The login is ignored for sending unless a send from this page started it and some
            // input is still saved.
            if(!mGoToActivity || TextUtils.isEmpty(CommentInputDialogFragment.sInputString)) {
                return;
            }
            mGoToActivity = false;
            if(mJsReplyCommentResponse == null) {
                sendCommentReply(CommentInputDialogFragment.sInputString);
            } else {
                sendCommentReplyToReply(CommentInputDialogFragment.sInputString);
            }
        }
    }

    @Override
    public void onUserUpdate(User user) {
        if(mUserMLD != null) {
            mUserMLD.setValue(user);
        }
    }


    @Override
    public void onDestroy() {
        if (mCommentWebView != null) {
            // The WebView is torn down before the listener is removed and the base class is
            // destroyed.
            mCommentWebView.webviewDestroy();
        }

        UserManager.getInstance().removeListener(this);
        if (mOnDialogCancelListener != null) {
            mOnDialogCancelListener.cancel();
        }
        super.onDestroy();

        // Saved input is cleared so a later login elsewhere cannot send it for this page.
        CommentInputDialogFragment.resetInputString();
        sCommentResponseActivity = false;
    }

    public void setOnDialogCancelListener(CommentResponseFragment.OnDialogCancelListener onDialogCancelListener) {
        this.mOnDialogCancelListener = onDialogCancelListener;
    }

    private void userAgent(WebSettings mWebViewSettings) {

        final String userAgentSystem = mWebViewSettings.getUserAgentString();

        // The stored choice defaults to the Android agent. iPhone and iPad presets turn zoom off,
        // the PC preset turns it on, and any other value keeps the system agent with zoom off.
        int select_default_ua = (int)SharedPreferencesUtil.getData(this, "select_default_ua", Constants.USER_AGENT_ANDROID);
        if (select_default_ua == Constants.USER_AGENT_IPHONE){
            String user_agent = "User-Agent: Mozilla/5.0 (iPhone; CPU iPhone OS 11_0 like Mac OS X) AppleWebKit/604.1.38 (KHTML, like Gecko) Version/11.0 Mobile/15A372 Safari/604.1";
            setUserAgent(mWebViewSettings, user_agent);
            mWebViewSettings.setSupportZoom(false);
        } else {
            switch (select_default_ua) {
                case Constants.USER_AGENT_IPAD:
                    String PRETEND_IPAD_USER_AGENT = "User-Agent: Mozilla/5.0 (iPad; CPU OS 11_0 like Mac OS X) AppleWebKit/604.1.34 (KHTML, like Gecko) Version/11.0 Mobile/15A5341f Safari/604.1";
                    setUserAgent(mWebViewSettings, PRETEND_IPAD_USER_AGENT);
                    mWebViewSettings.setSupportZoom(false);
                    break;
                case Constants.USER_AGENT_PC:
                    String PRETEND_PC_USER_AGENT = "User-Agent: Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/65.0.3325.146 Safari/537.36";
                    setUserAgent(mWebViewSettings, PRETEND_PC_USER_AGENT);
                    mWebViewSettings.setSupportZoom(true);
                    break;
                default:
                    setUserAgent(mWebViewSettings, userAgentSystem);
                    mWebViewSettings.setSupportZoom(false);
                    break;
            }
        }

    }

    private void setUserAgent(WebSettings webSettings, String userAgent) {

        // The app name and version token are appended after a space, followed by a trailing space;
        // an agent "A" becomes "A name/version ".
        String modifyUserAgent = String.format("%s %s/%s ", userAgent, "michenBrowser", "V1.2.14");
        webSettings.setUserAgentString(modifyUserAgent);

    }
}
