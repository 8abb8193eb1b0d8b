/*
 * Shows a news correction-report web page inside a WebView and hands it the article being
 * reported. startActivity packs the id, title, URL and type into the intent, and initView reads
 * them into a Report. initView then builds the WebView inside a StatusView and loads the page.
 * When a page finishes loading, the Report is serialized with Gson and passed to the page's
 * getErrorParams function, and the StatusView switches to success unless a main-frame error was
 * seen. The page calls back through the jsbridge object to record click statistics and to report a
 * submission, which can close the screen.
 */
package com.mc.browser.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.mc.browser.R;
import com.mc.browser.bean.JsCountClickType;
import com.mc.browser.network.ServerHost;
import com.mc.browser.utils.ApplicationUtil;
import com.mc.browser.utils.JsThemeUtils;
import com.mc.browser.utils.ToastUtils;
import com.mc.browser.view.StatusView;
import com.mc.browser.view.TitleBar;

public class CorrectionReportActivity extends BaseActivity {

    private static final String NEWS_ID = "news_Id";
    private static final String NEWS_TITLE = "news_title";
    private static final String NEWS_URL = "news_url";
    private static final String NEWS_TYPE = "news_type";
    /**
     * Built once from the intent in getIntentData and serialized on every page finish, so it must
     * exist before initWebView starts loading.
     */
    private Report mReport;

    WebView mReportWebView;
    /**
     * Read once in init, so a theme change while the screen is open does not reach the background,
     * the status view or the injected night script.
     */
    private boolean isNightMode;
    private StatusView mStatusView;
    /**
     * Set by a main-frame load error and cleared by the retry listener. onPageFinished still runs
     * after a failed load, and this flag keeps it from replacing the error view with the success
     * view.
     */
    private boolean isError;

    private String TEST_URL = "http://203.0.113.10:7005/news-web-m/jiucuo.html";
    private String URL = "https://news.example/news-web-m/jiucuo.html";

    /**
     * Stores the four values under the same keys that getIntentData reads back; these extras are
     * the only source of the Report fields.
     */
    public static void startActivity(Context context, long newsId, String newsTitle, String url, int newsType) {
        Intent intent = new Intent(context, CorrectionReportActivity.class);
        intent.putExtra(NEWS_ID, newsId);
        intent.putExtra(NEWS_TITLE, newsTitle);
        intent.putExtra(NEWS_URL, url);
        intent.putExtra(NEWS_TYPE, newsType);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.correction_report;
    }

    @Override
    public void init() {
        isNightMode = ApplicationUtil.isNight();
    }

    @Override
    protected void initView() {
        // The title bar is resolved first because the title and back handler below use mTitleBar.
        // The intent is read before initWebView so the Report is ready when the first page
        // finishes.
        initTitleBar();
        getIntentData();
        mTitleBar.setTitle(getString(R.string.correction_report));
        mStatusView = findViewById(R.id.webView_report);
        // Retry clears the error flag before reloading so that a successful reload can show the
        // success view again.
        mStatusView.setOnRetryGetDataListener(new StatusView.OnRetryGetDataListener() {
            @Override
            public void refresh() {
                isError = false;
                mReportWebView.reload();
            }
        });
        mTitleBar.setBackOnClick(new TitleBar.BackOnClickListener() {
            @Override
            public void onLeftClick() {
                buriedPointStatistics(104200);
                finish();
            }
        });
        initWebView();
    }

    /**
     * Missing extras fall back to defaults: an absent id becomes the string "0" and an absent type
     * 0, while title and url stay null. Gson leaves null fields out of the JSON by default, so the
     * page would then receive only newsId and newsType.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        mReport = new Report();
        mReport.newsId = String.valueOf(intent.getLongExtra(NEWS_ID, 0));
        mReport.newsType = intent.getIntExtra(NEWS_TYPE, 0);
        mReport.title = intent.getStringExtra(NEWS_TITLE);
        mReport.url = intent.getStringExtra(NEWS_URL);
    }

    @Override
    protected void initTitleBar() {
        mTitleBar = findViewById(R.id.title_bar);
        // When the layout has no title_bar view, a detached TitleBar is created so later calls on
        // mTitleBar do not hit null; it is not placed in the layout here.
        if (mTitleBar == null) {
            mTitleBar = new TitleBar(this);
        }

    }


    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // The WebView is created in code and handed to the StatusView as its success content, so
        // its visibility follows the status switching rather than the layout.
        mReportWebView = new WebView(this);
        mStatusView.setSuccessView(mReportWebView);
        WebSettings settings = mReportWebView.getSettings();
        settings.setSupportZoom(false);  //不支持缩放
        settings.setUseWideViewPort(true); //将图片调整到适合webView的大小
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);  //支持js
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);  //单列布局
        mReportWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // User agent and background are applied before loadUrl so the first request and the first
        // paint already use them.
        setUserAgent(settings);
        setWebViewBackground(mReportWebView);
        // The chosen page address is passed through ServerHost.of before loading.
        String url = ServerHost.of("https://api.example/".equals("https://api.example/") ? URL : TEST_URL);
        mReportWebView.loadUrl(url);

        // The bridge and clients are attached after loadUrl is called. Loading is asynchronous and
        // its callbacks arrive on this thread later, so they are in place before the page reports
        // progress or finishes.
        mReportWebView.addJavascriptInterface(new JsObject(), "jsbridge");
        mReportWebView.setWebViewClient(mViewClient);
        mReportWebView.setWebChromeClient(mChromeClient);

    }

    @Override
    protected void onDestroy() {
        // Teardown order matters: loading stops and the bridge is removed first, the view is
        // detached from its parent before destroy, and the field is nulled after destroy.
        if (mReportWebView != null) {
            mReportWebView.stopLoading();
            mReportWebView.removeJavascriptInterface("jsbridge");
            if (mReportWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mReportWebView.getParent()).removeView(mReportWebView);
            }
            mReportWebView.destroy();
            mReportWebView = null;
        }
        super.onDestroy();
    }

    //修改UserAgent
    private void setUserAgent(WebSettings settings) {
        // Appends an app name and version token, with a trailing space, to the WebView's default
        // user agent; calling it twice would append the token twice.
        String ua = String.format("%s %s/%s ", settings.getUserAgentString(), "ExampleBrowser", "V1.2.14");
        settings.setUserAgentString(ua);
    }

    /**
     * 根据夜间模式设置背景色
     */
    public void setWebViewBackground(View webView) {
        if (isNightMode) {
            webView.setBackgroundColor(webView.getContext().getResources().getColor(R.color.night));
        } else {
            webView.setBackgroundColor(webView.getContext().getResources().getColor(R.color.white));
        }

    }

    WebViewClient mViewClient = new WebViewClient() {

        // Returning true cancels every navigation the page itself starts, such as link taps, so
        // the WebView stays on the report page. loadUrl and reload from native code do not pass
        // through here.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The WebView is hidden while a page loads and shown again in onPageFinished, so a
            // half-rendered page is not visible.
            view.setVisibility(View.GONE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            view.setVisibility(View.VISIBLE);
            // Passes the Report to the page as a JSON object literal, e.g. newsId 42 with type 1
            // gives {"newsId":"42","newsType":1,...}. It runs on every finished load, including
            // reloads from retry.
            mReportWebView.evaluateJavascript("javascript:getErrorParams( " + new Gson().toJson(mReport) + " )", null);
            // Success is shown only when no main-frame error has been flagged since the last
            // retry.
            if (!isError) {
                if (isNightMode) {
                    mStatusView.showStatusView(StatusView.SUCCESS, 200);
                } else {
                    mStatusView.showStatusView(StatusView.SUCCESS);
                }

            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only main-frame failures switch to the error view; failing subresources such as
            // images leave the page showing.
            if (request.isForMainFrame()) {
                isError = true;
                mStatusView.showStatusView(StatusView.ERROR);
            }
        }

    };


    private WebChromeClient mChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Runs on every progress update of 20 or more, so in night mode the night script is
            // injected on each such update rather than once per load.
            if (newProgress >= 20) {
                if (isNightMode) {
                    JsThemeUtils.injectJsOurNewsNight(view);
                }
            }
        }
    };

    /**
     * Fields are public and their names become the JSON keys the page receives through Gson;
     * renaming one changes the key.
     */
    class Report {
        public String newsId;
        public int newsType;
        public String title;
        public String url;
    }

    /**
     * JS 回调
     */
    class JsObject {
        /**
         * Called from page script on a WebView background thread with a JSON string holding a
         * type. Types 8 to 16 each map to one statistics id; any other type, or an empty string,
         * records nothing.
         */
        @JavascriptInterface
        public void countClick(String jsCountClickType) {
            if (!TextUtils.isEmpty(jsCountClickType)) {
                JsCountClickType clickType = new Gson().fromJson(jsCountClickType, JsCountClickType.class);
                switch (clickType.getType()) {
                    case 8:
                        buriedPointStatistics(104205);
                        break;
                    case 9:
                        buriedPointStatistics(104204);
                        break;
                    case 10:
                        buriedPointStatistics(104207);
                        break;
                    case 11:
                        buriedPointStatistics(104206);
                        break;
                    case 12:
                        buriedPointStatistics(104203);
                        break;
                    case 13:
                        buriedPointStatistics(104208);
                        break;
                    case 14:
                        buriedPointStatistics(104201);
                        break;
                    case 15:
                        buriedPointStatistics(104202);
                        break;
                    case 16:
                        buriedPointStatistics(104099);
                        break;
                }
            }
        }

        /**
         * Called by the page after a submit attempt with a JSON string. The message text is always
         * toasted, and a type of 1 closes the screen.
         */
        @JavascriptInterface
        public void submitSuccess(String jsCountClickType) {
            JsCountClickType clickType = new Gson().fromJson(jsCountClickType, JsCountClickType.class);
            ToastUtils.showToastShort(clickType.getText());
            if (clickType.getType() == 1) {
                //提交成功关闭
                finish();
            }
        }
    }

}
