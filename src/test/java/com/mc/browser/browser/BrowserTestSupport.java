package com.mc.browser.browser;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mc.browser.fragment.MultiWindowFragment;
import com.mc.browser.ui.BrowserActivity;
import com.mc.browser.view.webview.X5WebView;

import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static com.mc.browser.ViewTestSupport.*;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the start and browsing tests share beyond ViewTestSupport: the browser, its current window
 * and page, and the texts a screen shows.
 */
final class BrowserTestSupport {

    private BrowserTestSupport() {
    }

    static ActivityController<BrowserActivity> browser(Intent intent) {
        return launch(BrowserActivity.class, intent == null ? new Intent(app(), BrowserActivity.class) : intent);
    }

    /** The window shown in the browser: the one MultiWindowFragment that is not hidden. */
    static MultiWindowFragment window(BrowserActivity browser) {
        MultiWindowFragment shown = null;
        for (Fragment fragment : browser.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MultiWindowFragment && fragment.isAdded() && !fragment.isHidden()) {
                shown = (MultiWindowFragment) fragment;
            }
        }
        assertNotNull("no window is shown", shown);
        return shown;
    }

    static int windowCount(BrowserActivity browser) {
        int count = 0;
        for (Fragment fragment : browser.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MultiWindowFragment) {
                count++;
            }
        }
        return count;
    }

    /** The page of the shown window, or null while it shows its home page. */
    static X5WebView page(BrowserActivity browser) {
        MultiWindowFragment window = window(browser);
        return window.getWebViewFragment() != null && window.getWebViewFragment().isVisible() ? window.getX5wb() : null;
    }

    /** The address the shown window's page was last asked to load. */
    static String pageUrl(BrowserActivity browser) {
        X5WebView page = page(browser);
        return page == null ? null : shadowOf(page).getLastLoadedUrl();
    }

    static void waitForPage(BrowserActivity browser, String url) {
        waitUntil("the page " + url, () -> url.equals(pageUrl(browser)));
    }

    /** Every text the view and its children show. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
