package com.mc.browser.settings;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mc.browser.R;
import com.mc.browser.ViewTestSupport.BackendTest;
import com.mc.browser.bus.ObservableBus;
import com.mc.browser.fragment.MultiWindowFragment;
import com.mc.browser.fragment.WebViewFragment;
import com.mc.browser.ui.SelectSearchEngineActivity;
import com.mc.browser.ui.SettingsActivity;
import com.mc.browser.ui.UASelectActivity;
import com.mc.browser.ui.WebFontSizeActivity;
import com.mc.browser.view.SetTextSizeSeekBar;
import com.mc.browser.view.webview.X5WebView;
import com.mc.browser.viewmodel.bean.QuickSearchLiveData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static com.mc.browser.ViewTestSupport.*;
import static com.mc.browser.settings.SettingsScreens.follow;
import static com.mc.browser.settings.SettingsScreens.openSettings;
import static com.mc.browser.settings.SettingsScreens.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The font size, search engine and user agent chosen on their screens are
 * stored, shown on the settings screen and honoured by the web pages and the home page's search;
 * every tap is reported to the analytics stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsChoicesTest extends BackendTest {

    @Before
    public void setUp() {
        runIoAtOnce();
    }

    /**
     * Each row of the settings screen carries its current choice in a child tv_right_text.
     */
    private static String rightText(SettingsActivity settings, int rowId) {
        return ((TextView) settings.findViewById(rowId).findViewById(R.id.tv_right_text)).getText().toString();
    }

    /** A tap on the seek bar at x, as a finger lifts there. */
    private static void tap(View bar, float x) {
        // Down and up share one timestamp and one point, vertically centred, so the bar sees a tap
        // with no movement.
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    @Test
    public void largestFontSizeIsStoredAndWebPagesZoomTheirText() {
        SettingsActivity settings = openSettings();
        assertEquals("Normal", rightText(settings, R.id.text_size));
        WebFontSizeActivity screen = follow(settings, R.id.text_size, WebFontSizeActivity.class);

        SetTextSizeSeekBar bar = screen.findViewById(R.id.tv_change_text_size_tip);
        // width minus 1 is the last pixel inside the bar, its right end, which the stored value 4
        // shows to be the largest level.
        tap(bar, bar.getWidth() - 1);

        assertEquals(4, stored("webview_text_size"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fonts_too_large).getVisibility());
        // A new settings screen is opened so the label is read after the choice was stored, not
        // from the screen opened before it.
        assertEquals("Largest", rightText(openSettings(), R.id.text_size));
        // A web page of a window applies the level when it shows: level 4 is 124 %.
        WebViewFragment page = WebViewFragment.newInstance(null);
        // commitNow runs the add at once, so the page has applied the stored level before
        // getTextZoom is read.
        screen.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        assertEquals(124, page.getX5Web().getSettings().getTextZoom());
    }

    @Test
    public void chosenSearchEngineTakesTheHomePagesSearch() {
        SettingsActivity settings = openSettings();
        assertEquals("Baidu", rightText(settings, R.id.search_engine));
        SelectSearchEngineActivity screen = follow(settings, R.id.search_engine, SelectSearchEngineActivity.class);
        screen.findViewById(R.id.item_bing).performClick();
        assertEquals(2, stored("select_default_search_engine"));
        assertEquals("Bing", rightText(openSettings(), R.id.search_engine));

        // A window of the home page; SearchActivity posts the typed keyword with the window's tag.
        MultiWindowFragment window = MultiWindowFragment.newInstance();
        // The window's tag "window-1" matches the tag set on the search event below, which ties
        // the posted keyword to this window.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, window, "window-1").commitNow();
        QuickSearchLiveData search = new QuickSearchLiveData();
        search.setKeyword("robolectric");
        search.setTag("window-1");
        ObservableBus.get().post(search);
        layout(screen);

        // The search loads into the WebViewFragment held in the window's fragment_x5 container;
        // the expected URL is Bing's search path with the keyword as q.
        WebViewFragment page = (WebViewFragment) window.getChildFragmentManager().findFragmentById(R.id.fragment_x5);
        assertEquals("https://cn.bing.com/search?q=robolectric", shadowOf(page.getX5Web()).getLastLoadedUrl());
    }

    @Test
    public void chosenUserAgentIsTheWebViewsUserAgent() {
        SettingsActivity settings = openSettings();
        assertEquals("Android", rightText(settings, R.id.user_agent));
        UASelectActivity screen = follow(settings, R.id.user_agent, UASelectActivity.class);
        screen.findViewById(R.id.item_pc).performClick();

        assertEquals(3, stored("select_default_ua"));
        assertEquals("PC", rightText(openSettings(), R.id.user_agent));
        // A web view built after the choice was stored takes its user agent from that stored
        // value.
        String userAgent = new X5WebView(screen, null).getSettings().getUserAgentString();
        assertTrue(userAgent, userAgent.contains("Windows NT 10.0") && userAgent.contains("michenBrowser"));
    }

    @Test
    public void settingsTapsAndPagesGoToTheAnalyticsStandIn() {
        // Clearing the log first means the matches below can only come from this test's screens
        // and taps.
        ShadowLog.clear();
        SettingsActivity settings = openSettings();
        follow(settings, R.id.clean_data, com.mc.browser.ui.CleanBrowserDataActivity.class);

        List<String> reported = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            reported.add(item.msg);
        }
        assertTrue(reported.toString(), reported.contains("page start SettingsActivity"));
        assertTrue(reported.toString(), reported.contains("event 201430"));
        assertTrue(reported.toString(), reported.contains("page start CleanBrowserDataActivity"));
    }
}
