package com.mc.browser.fragment;

import android.annotation.TargetApi;
import android.arch.lifecycle.ViewModelProviders;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.deckview.utils.SharedPreferencesUtil;
import com.mc.browser.R;
import com.mc.browser.bean.CreateNewWindow;
import com.mc.browser.bus.ObservableBus;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.HistoryRecord;
import com.mc.browser.dao.HistoryRecordDao;
import com.mc.browser.ui.BrowserActivity;
import com.mc.browser.utils.ADIntentUtils;
import com.mc.browser.utils.DefaultFormat;
import com.mc.browser.utils.JsThemeUtils;
import com.mc.browser.view.StatusView;
import com.mc.browser.view.webview.WebViewProgressBar;
import com.mc.browser.view.webview.X5WebView;
import com.mc.browser.viewmodel.BackAndForwardViewModel;
import com.mc.browser.viewmodel.WebViewModel;
import com.mc.browser.viewmodel.WebViewPlayVideoViewModel;
import com.mc.browser.viewmodel.bean.WebViewPlayVideo;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;

/**
 * A web page of a browser window. MultiWindowFragment puts a new one in its fragment_x5 container
 * for every page it opens there, and hides or shows it to switch between the page and the home
 * screen. The page loads in an X5WebView held by a StatusView (loading, error, page). Every page
 * title is written to the browsing history unless no-trace mode is on, the forward state goes to
 * the window's WebViewModel, and a page that asks for a new window gets one through a
 * CreateNewWindow event.
 */
public class WebViewFragment extends BaseFragment {

    private static final String URL = "url";

    private X5WebView mX5Web;
    private StatusView mStatusView;
    private WebViewProgressBar mWebViewProgressBar;
    private ADIntentUtils mADIntentUtils;
    /**
     * Set by a main-frame load error, so the end of the load shows the error view instead of the
     * page. Cleared when the next page starts.
     */
    private boolean mIsNetError;
    private float mRawX;
    private float mRawY;

    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    public X5WebView getX5Web() {
        return mX5Web;
    }

    /**
     * The view the page is drawn in, with its loading and error states; BrowserActivity takes the
     * window thumbnail from it.
     */
    public StatusView getStatusView() {
        return mStatusView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mADIntentUtils = new ADIntentUtils(mAppCompatActivity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        mWebViewProgressBar = view.findViewById(R.id.progress);
        // X5WebView needs the hosting BaseActivity as its context.
        mX5Web = new X5WebView(getActivity(), null);
        mX5Web.setOverScrollMode(View.OVER_SCROLL_NEVER);
        setWebViewBackground();
        mStatusView = view.findViewById(R.id.x5);
        mStatusView.setSuccessView(mX5Web);
        mStatusView.setOnRetryGetDataListener(new StatusView.OnRetryGetDataListener() {
            @Override
            public void refresh() {
                mStatusView.showStatusView(StatusView.LOADING);
                mIsNetError = false;
                mX5Web.reload();
            }
        });
        longClickSaveImage();
        mX5Web.setWebChromeClient(new ChromeClient());
        mX5Web.setWebViewClient(new Client());
        Bundle arguments = getArguments();
        String url = arguments != null ? arguments.getString(URL) : null;
        if (!TextUtils.isEmpty(url)) {
            mWebViewProgressBar.setProgress(10);
            mX5Web.loadUrl(url);
        }
        backAndForward();
        return view;
    }

    /**
     * The background follows the saved day_night_mode preference; BrowserActivity calls this when
     * the theme changes.
     */
    public void setWebViewBackground() {
        if (mX5Web != null) {
            mX5Web.setWebViewBackground();
        }
    }

    /**
     * A page now shows in the window, so BrowserActivity lights its back button.
     */
    private void backAndForward() {
        if (getActivity() instanceof BrowserActivity) {
            ViewModelProviders.of(getActivity()).get(BackAndForwardViewModel.class).setBackAndForward(true);
        }
    }

    /**
     * A long press on a picture opens the save / search-by-picture popup at the finger.
     */
    private void longClickSaveImage() {
        mX5Web.setOnTouchCallback((float lastX, float lastY) -> {
            mRawX = lastX;
            mRawY = lastY;
        });
        mX5Web.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = ((X5WebView) v).getHitTestResult();
                if (result == null || TextUtils.isEmpty(result.getExtra())) {
                    return false;
                }
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE
                        || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    OurNewsWebViewFragment.showSaveImageDialog(v, result.getExtra(), mX5Web.getUserAgent(), mRawX, mRawY);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * A hidden page (the home screen or another window is showing) is paused.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (mX5Web != null) {
                mX5Web.onPause();
            }
        } else {
            webViewOnResume(mX5Web);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            webViewOnResume(mX5Web);
        }
    }

    @Override
    public void onDestroy() {
        if (mX5Web != null) {
            if (mStatusView != null) {
                mStatusView.removeView(mX5Web);
            }
            mX5Web.webviewDestroy();
            mX5Web = null;
        }
        super.onDestroy();
    }

    /**
     * One history row per URL and day: a new visit that day updates the row's title and time.
     * Nothing is written in no-trace mode.
     */
    private void insertRecord(final String title, final String url) {
        boolean tracelessMode = (boolean) SharedPreferencesUtil.getData(getContext(), "traceless_mode", false);
        if (tracelessMode || TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
            return;
        }
        Observable.fromCallable(() -> {
            HistoryRecordDao historyRecordDao = AppDataBase.INSTANCE.getHistoryRecordDao();
            Date date = new Date();
            String todayString = DefaultFormat.dateToString(date);
            HistoryRecord record = historyRecordDao.QueryUrlAndDate(url, todayString);
            if (record == null) {
                record = new HistoryRecord();
            }
            record.title = title;
            record.url = url;
            record.updateTime = date.getTime();
            record.updateDate = todayString;
            record.iconUrl = faviconUrl(url);
            record.setType(0);
            if (record.id > 0) {
                historyRecordDao.update(record);
            } else {
                historyRecordDao.insert(record);
            }
            return record;
        }).compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<HistoryRecord>());
    }

    /**
     * The site's /favicon.ico, shown in the history list and kept with a bookmark of the page.
     */
    @Nullable
    private static String faviconUrl(String url) {
        Uri uri = Uri.parse(url);
        if (TextUtils.isEmpty(uri.getScheme()) || TextUtils.isEmpty(uri.getHost()) || !uri.getScheme().startsWith("http")) {
            return null;
        }
        return uri.getScheme() + "://" + uri.getHost() + "/favicon.ico";
    }

    /**
     * A window opened from this page is closed again by the back button (fromOpenNewWindow).
     */
    private static void openInNewWindow(String url) {
        ObservableBus.get().post(new CreateNewWindow(url, true));
    }

    private class ChromeClient extends WebChromeClient {

        private View mFullView;

        /**
         * From 80 on the page counts as loaded: the page (or the error view after a main-frame
         * error) shows and the progress bar hides.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (newProgress >= 80) {
                mStatusView.showStatusView(mIsNetError ? StatusView.ERROR : StatusView.SUCCESS);
                mWebViewProgressBar.setVisibility(View.GONE);
            } else {
                if (mWebViewProgressBar.getVisibility() == View.GONE) {
                    mWebViewProgressBar.setVisibility(View.VISIBLE);
                }
                mWebViewProgressBar.setProgress(newProgress);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            insertRecord(title, view.getUrl());
        }

        /**
         * A target="_blank" link or window.open: a throw-away WebView takes the request and the
         * address it starts loading opens in a new browser window.
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            WebView newWebView = new WebView(view.getContext());
            newWebView.setWebViewClient(new WebViewClient() {
                private boolean mOpened;

                @Override
                public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                    if (!mOpened) {
                        mOpened = true;
                        openInNewWindow(url);
                        webView.stopLoading();
                        webView.destroy();
                    }
                }
            });
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;
        }

        /**
         * A video going full screen takes the page's place in landscape; BrowserActivity hides
         * its bars while WebViewPlayVideo says so.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            ViewGroup parent = (ViewGroup) mStatusView.getParent();
            parent.removeView(mStatusView);
            parent.addView(view);
            mFullView = view;
            if (getActivity() != null) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                ViewModelProviders.of(getActivity()).get(WebViewPlayVideoViewModel.class)
                        .setWebViewPlayVideoLiveData(new WebViewPlayVideo(true));
            }
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            if (mFullView != null) {
                ViewGroup parent = (ViewGroup) mFullView.getParent();
                parent.removeView(mFullView);
                parent.addView(mStatusView);
                mFullView = null;
                if (getActivity() != null) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    ViewModelProviders.of(getActivity()).get(WebViewPlayVideoViewModel.class)
                            .setWebViewPlayVideoLiveData(new WebViewPlayVideo(false));
                }
            }
        }
    }

    private class Client extends WebViewClient {

        /**
         * Addresses an app handles (other schemes, app links) go to that app instead of the page.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (mADIntentUtils.shouldOverrideUrlLoadingByApp(view, url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mIsNetError = false;
        }

        /**
         * In night mode every loaded page gets the night style.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (JsThemeUtils.isNightMode(view.getContext())) {
                JsThemeUtils.setWebViewNightOrDay(true, view, false);
            }
        }

        /**
         * The window's forward button follows the page history.
         */
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                WebViewModel.getWebViewModel(getParentFragment()).setForwardStatus(view.canGoForward());
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // A broken image or script does not replace the page, only a main-frame failure does.
            if (request.isForMainFrame()) {
                showError();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // From M on the overload above handles it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                showError();
            }
        }

        private void showError() {
            mIsNetError = true;
            mStatusView.showStatusView(StatusView.ERROR);
        }
    }
}
