/*
 * Shows an advertisement page in an X5WebView that is added at runtime to the layout's frame. The
 * URL arrives as the advertisement_url extra written by launchActivity; without it the frame stays
 * empty.
 */
package com.mc.browser.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.mc.browser.R;
import com.mc.browser.utils.ADIntentUtils;
import com.mc.browser.view.webview.X5WebView;

public class AdvertisementActivity extends BaseActivity {
    private static final String TAG = "AdvertisementActivity";
    private FrameLayout mFrameLayout;
    private X5WebView mX5WebView;
    private ADIntentUtils mADIntentUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mADIntentUtils = new ADIntentUtils(this);
        String advertisementUrl = intent.getStringExtra("advertisement_url");
        if (!TextUtils.isEmpty(advertisementUrl)) {
            mFrameLayout = findViewById(R.id.fl_content);
            // The web view is created only when a URL was given, which is why onDestroy checks it
            // for null.
            mX5WebView = new X5WebView(this, null);
            mX5WebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    // URLs that ADIntentUtils handles return true, so the web view does not load
                    // them; all others get the default handling.
                    if (mADIntentUtils.shouldOverrideUrlLoadingByApp(webView, url)) {
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(webView, url);
                }
            });
            // Loading starts before the view is attached; it is then added to fill the whole
            // frame.
            mX5WebView.loadUrl(advertisementUrl);
            mFrameLayout.addView(mX5WebView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
    }

    public static void launchActivity(AppCompatActivity activity, String url) {
        Intent intent = new Intent(activity, AdvertisementActivity.class);
        intent.putExtra("advertisement_url", url);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_advertisement;
    }


    @Override
    protected void onDestroy() {
        if (mX5WebView != null) {
            // The web view is released before super.onDestroy runs.
            mX5WebView.webviewDestroy();
        }
        super.onDestroy();
    }
}
