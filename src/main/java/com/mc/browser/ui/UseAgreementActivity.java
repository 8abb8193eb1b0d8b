/*
 * Shows the user agreement page in a WebView, with the app's title bar. The page's address is
 * passed through ServerHost.of before loading. The view stays hidden while a page loads and
 * becomes visible when loading finishes. Theme and night-mode scripts are injected repeatedly
 * during loading so the page follows the app's theme. onDestroy tears the WebView down.
 */
package com.mc.browser.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mc.browser.R;
import com.mc.browser.network.ServerHost;
import com.mc.browser.utils.JsThemeUtils;

public class UseAgreementActivity extends BaseActivity {

    public WebView mUseAgreementWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This lookup runs after super.onCreate, which relies on the layout from getLayoutResId
        // already being set.
        mUseAgreementWebView = findViewById(R.id.webView_use_agreement);

        mUseAgreementWebView.getSettings().setSupportZoom(false);//不支持缩放
        mUseAgreementWebView.getSettings().setUseWideViewPort(true);//使用宽视图
        mUseAgreementWebView.getSettings().setBuiltInZoomControls(true);//启用缩放
        //设置支持JavaScript
        mUseAgreementWebView.getSettings().setJavaScriptEnabled(true);

        // NARROW_COLUMNS lets the WebView fit text columns to the screen width.
        mUseAgreementWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        //加载
        mUseAgreementWebView.loadUrl(ServerHost.of("https://ios-api.browser.example/static/yhxy/yhxy.html"));

        // The view starts hidden so that no partly loaded page is shown; onPageFinished makes it
        // visible.
        mUseAgreementWebView.setVisibility(View.GONE); // 加载完成之前
        //禁止过度滚动效果
        mUseAgreementWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Every navigation hides the view in onPageStarted and shows it again in onPageFinished.
        mUseAgreementWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                view.setVisibility(View.GONE); // 设置WebView隐藏
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.setVisibility(View.VISIBLE); // 加载完成，显示 WebView
            }

            // The scripts are injected at commit time, on every resource load and on progress
            // updates. This means the theme appears early and is applied again as the page content
            // changes. Each injection always runs both calls, in this order.
            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                //注入js代码
                JsThemeUtils.injectJavaScript(view);
                JsThemeUtils.initNightMode(view);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                //注入js代码
                JsThemeUtils.injectJavaScript(view);
                JsThemeUtils.initNightMode(view);
            }


        });

        mUseAgreementWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100. Every update at or above 20 injects again, so many
                // injections can happen for a single page.
                if (newProgress >= 20) {
                    //注入js代码
                    JsThemeUtils.injectJavaScript(view);
                    JsThemeUtils.initNightMode(view);
                }
            }
        });

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_use_agreement;
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleBar();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitle(R.string.user_agreement);
    }

    @Override
    protected void onDestroy() {
        // The null check and the reset to null mean the destroyed WebView is never touched again
        // if this runs a second time.
        if (mUseAgreementWebView != null) {
            mUseAgreementWebView.loadUrl("");
            mUseAgreementWebView.destroy();
            mUseAgreementWebView = null;
        }
        super.onDestroy();
    }
}
