package com.mc.browser.view.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView for one page of the weather pager: scripts and DOM storage on, the page fitted to the
 * width, and links opened in place.
 */
public class WeatherWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public WeatherWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        setWebViewClient(new WebViewClient());
        setVerticalScrollBarEnabled(false);
    }
}
