/*
 * Hosts a WeatherWebView that loads one city's weather page. newInstance stores the full page URL
 * in the fragment's arguments. onCreateView creates the web view with the application context,
 * adds it to the layout and loads the URL, using a chrome client that drives a progress bar.
 * onDestroyWB tears the view down. getWebView returns null before view creation and after
 * teardown.
 */
package com.mc.browser.weather;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.mc.browser.BaseApplication;
import com.mc.browser.R;
import com.mc.browser.fragment.BaseFragment;
import com.mc.browser.network.ServerHost;
import com.mc.browser.view.webview.WeatherWebView;
import com.mc.browser.view.webview.WebViewProgressBar;

public class WeatherWebViewFragment extends BaseFragment {

    private FrameLayout mLayout;

    /**
     * Base weather page URL. ServerHost.of rewrites it before the city id is appended.
     */
    private static final String URL_HEAD = "http://203.0.113.10/restful/weather/info?cityid=";

    /**
     * Bundle key under which newInstance stores the finished URL.
     */
    private static final String URL = "url";
    private WeatherWebView mWebView;
    private WebViewProgressBar progressView;

    public static WeatherWebViewFragment newInstance(String url) {
        WeatherWebViewFragment fragment = new WeatherWebViewFragment();
        Bundle bundle = new Bundle();
        // The city id is appended to the rewritten base, so id 385 gives ServerHost.of(URL_HEAD)
        // followed by "385".
        bundle.putString(URL, ServerHost.of(URL_HEAD) + url);
        fragment.setArguments(bundle);
        return fragment;
    }

    public WeatherWebView getWebView() {
        return mWebView;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weather_webview, container, false);

        progressView = view.findViewById(R.id.progress);
        mLayout = view.findViewById(R.id.x5);

        // Built with the application context instead of the activity, so the view does not hold
        // this fragment's activity.
        mWebView = new WeatherWebView(BaseApplication.getInstance(), null);
        initProgress();
        mLayout.addView(mWebView);

        final Bundle arguments = getArguments();
        // Without arguments the view is added but nothing is loaded.
        if (arguments != null) {
            String url = arguments.getString(URL);
            mWebView.setWebChromeClient(new chromeClient());
            mWebView.loadUrl(url);
        }

        return view;
    }

    private class chromeClient extends WebChromeClient {
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress 100 hides the bar. Any lower value shows it again if hidden and updates it,
            // so a reload shows it once more.
            if (newProgress == 100) {
                progressView.setVisibility(View.GONE);
            } else {
                if (progressView.getVisibility() == View.GONE)
                    progressView.setVisibility(View.VISIBLE);
                progressView.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    void initProgress() {
        progressView.setColor(Color.BLUE);
        // Starts at 10 so the bar shows some progress before the first callback.
        progressView.setProgress(10);
    }

    /**
     * Detaches the view from its parent before clearing and destroying it, then nulls the field so
     * getWebView returns null afterward.
     */
    public void onDestroyWB() {
        if (mWebView != null) {
            if (mLayout != null) {
                mLayout.removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.setTag(null);
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.destroy();
            mWebView = null;
        }
    }

}
