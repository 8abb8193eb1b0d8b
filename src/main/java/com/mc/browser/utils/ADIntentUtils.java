package com.mc.browser.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import java.net.URISyntaxException;

/**
 * Hands links that are not web pages (app deep links such as weixin://, market:// or intent://
 * links of ads) to the app that handles them, instead of letting the web view fail on them.
 */
public class ADIntentUtils {

    private final Activity mActivity;

    public ADIntentUtils(Activity activity) {
        mActivity = activity;
    }

    /**
     * True when the link was taken care of here and the web view must not load it: an app link
     * was opened, or it names an app that is not installed. Web pages return false.
     */
    public boolean shouldOverrideUrlLoadingByApp(WebView view, String url) {
        if (TextUtils.isEmpty(url) || mActivity == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null) {
            return false;
        }
        scheme = scheme.toLowerCase();
        if (scheme.equals("http") || scheme.equals("https") || scheme.equals("about")
                || scheme.equals("javascript") || scheme.equals("file") || scheme.equals("data")) {
            return false;
        }
        Intent intent;
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            return true;
        }
        // A link may only open apps that are exported to everyone, not this app's own screens.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
            mActivity.startActivity(intent);
            return true;
        }
        // No app for it: an intent:// link may name a web page to show instead.
        String fallbackUrl = intent.getStringExtra("browser_fallback_url");
        if (!TextUtils.isEmpty(fallbackUrl) && view != null) {
            String fallbackScheme = Uri.parse(fallbackUrl).getScheme();
            if ("http".equalsIgnoreCase(fallbackScheme) || "https".equalsIgnoreCase(fallbackScheme)) {
                view.loadUrl(fallbackUrl);
            }
        }
        return true;
    }
}
