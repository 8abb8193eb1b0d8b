/*
 * Drives each way into the browser under Robolectric against the stub backend of BackendTest: the
 * launcher through the splash, windows restored after a restart, VIEW links, the dynamic shortcuts
 * relayed by ShortcutsInfoActivity, push clicks relayed by MiPushActivity to the splash, the push
 * token registration, share links and the splash ad. The helpers splash, skipAd, view, viaShortcut
 * and pushClick build or follow the intents. Each test hands those intents either to launch or to
 * a running browser's controller through newIntent. When the browser already runs, a second intent
 * arrives as a new intent and adds a window rather than a new activity. The location property one
 * test sets is cleared after each test.
 */
package com.mc.browser.browser;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.deckview.utils.SharedPreferencesUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mc.browser.R;
import com.mc.browser.ViewTestSupport.BackendTest;
import com.mc.browser.bean.News;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.push.MiPushActivity;
import com.mc.browser.ui.BrowserActivity;
import com.mc.browser.ui.FollowEventActivity;
import com.mc.browser.ui.SearchActivity;
import com.mc.browser.ui.ShortcutsInfoActivity;
import com.mc.browser.ui.SplashActivity;
import com.mc.browser.ui.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Scanner;

import static com.mc.browser.ViewTestSupport.*;
import static com.mc.browser.browser.BrowserTestSupport.browser;
import static com.mc.browser.browser.BrowserTestSupport.page;
import static com.mc.browser.browser.BrowserTestSupport.pageUrl;
import static com.mc.browser.browser.BrowserTestSupport.texts;
import static com.mc.browser.browser.BrowserTestSupport.waitForPage;
import static com.mc.browser.browser.BrowserTestSupport.windowCount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ways into the browser: the launcher with the splash and its ad, the home
 * page, windows kept across a restart, links from other apps, the launcher shortcuts, push clicks
 * and the device's push registration, and the app's own share links.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends BackendTest {

    /**
     * The address that VIEW intents and push bodies carry and that waitForPage compares the loaded
     * page against.
     */
    private static final String PAGE = "https://example.org/page";

    @After
    public void tearDown() {
        // System properties are process-wide, so the Haidian location set by the home page test
        // would otherwise remain for the tests that run after it.
        System.clearProperty("baidu.location");
    }

    /** The splash the launcher opens, for the intent given (the launcher's own when null). */
    private static SplashActivity splash(Intent intent) {
        // Null builds the launcher's own intent: MAIN with the LAUNCHER category in this package,
        // resolved through the package manager so the class name is the activity the manifest
        // declares; resolveActivity returns null when none matches, and this line would then
        // throw.
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
            intent.setClassName(app(), app().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        }
        return launch(SplashActivity.class, intent).get();
    }

    /** The splash hands on to the browser when the user skips its ad. */
    private static BrowserActivity skipAd(SplashActivity splash) {
        // Skip is only tapped once the ad image shows, so the tap reaches the splash at its ad
        // stage.
        View ad = splash.findViewById(R.id.img_splash_ad);
        waitUntil("the splash ad", () -> ad.getVisibility() == View.VISIBLE);
        click(splash, R.id.tv_skip);
        // Skipping has to finish the splash, not just start the browser above it; follow then
        // yields the BrowserActivity the splash started.
        assertTrue(splash.isFinishing());
        return follow(splash, BrowserActivity.class);
    }

    /**
     * A link as another app sends it, with the address as the intent's data and BrowserActivity as
     * the explicit target.
     */
    private static Intent view(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(app(), BrowserActivity.class);
    }

    @Test
    public void theLauncherLeadsToTheHomePage() {
        // The user allows the location, and the device is in Haidian.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The location lookup reads this comma-separated place, and the weather label further down
        // is expected to show its last field, Haidian.
        System.setProperty("baidu.location", "Beijing,Beijing,Haidian");
        BrowserActivity home = skipAd(splash(null));

        // getHint returns a CharSequence, so it is turned into a String before it is compared with
        // the resource.
        assertEquals(app().getString(R.string.home_search_hint), ((TextView) home.findViewById(R.id.tv_search)).getHint().toString());
        waitUntil("the icon grid from the backend", () -> texts(home.findViewById(R.id.rv_item)).contains("Books"));
        waitUntil("the weather of the place", () -> "Haidian".equals(((TextView) home.findViewById(R.id.tv_location_address)).getText().toString()));
        // The strip is built before the tab manager has the server's tabs; the names still match.
        assertEquals(Arrays.asList("Following", "Recommended", "Video", "Hot", "Sports", "Entertainment"),
                texts(home.findViewById(R.id.tabs)));
        RecyclerView news = home.findViewById(R.id.tabs_recyclerview);
        waitUntil("the news of the first tab", () -> news.getChildCount() > 0);
        // A null page means the current window shows the home page and has no web page loaded.
        assertNull("the home page shows, no page", page(home));

        // A tab title collapses the header; the strip then shows in full below the compact search
        // bar, and a tap on a title there reaches it.
        View title = home.findViewById(R.id.custom_tabs_text_id);
        click(title);
        View bar = home.findViewById(R.id.rl_hide_search);
        // getLocationInWindow fills x into [0] and y into [1]; if the bar sits at y 0 with height
        // 48, for example, the strip's y must be 48 or more.
        int[] barAt = new int[2];
        int[] stripAt = new int[2];
        bar.getLocationInWindow(barAt);
        home.findViewById(R.id.tabs).getLocationInWindow(stripAt);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue("the strip is below the compact bar", stripAt[1] >= barAt[1] + bar.getHeight());
        // The title's grandparent holds one view per tab, so child 2 is the third tab, Video, in
        // the order asserted above.
        View video = ((ViewGroup) title.getParent().getParent()).getChildAt(2);
        video.getLocationInWindow(stripAt);
        // A raw DOWN then UP at the centre of the Video tab, dispatched through the decor view,
        // goes through the window's own hit-testing at that point rather than performClick, which
        // is what shows the tab can be reached below the bar.
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            home.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, action,
                    stripAt[0] + video.getWidth() / 2f, stripAt[1] + video.getHeight() / 2f, 0));
        }
        ViewPager pages = home.findViewById(R.id.main_tabs_viewpager);
        // Page index 2 of the pager is the Video tab the touch was aimed at.
        waitUntil("the video tab", () -> pages.getCurrentItem() == 2);
    }

    @Test
    public void theWindowsComeBackAfterARestart() {
        ActivityController<BrowserActivity> first = browser(view(PAGE));
        waitForPage(first.get(), PAGE);
        // The engine records the visit, then the user leaves the browser.
        shadowOf(page(first.get())).pushEntryToHistory(PAGE);
        // Pausing starts the save; the wait polls the windows DAO for exactly one displayed row
        // before destroy ends the activity.
        first.pause();
        waitUntil("the window saved", () -> AppDataBase.INSTANCE.getWindowsNumberDao().queryDisPlay().size() == 1);
        first.stop().destroy();

        // The restart takes the full launcher path, and the one saved window has to come back with
        // its page.
        BrowserActivity again = skipAd(splash(null));
        waitForPage(again, PAGE);
        assertEquals(1, windowCount(again));
    }

    @Test
    public void aLinkFromAnotherAppOpensInAWindow() {
        ActivityController<BrowserActivity> browser = browser(null);
        assertNull(page(browser.get()));
        // The browser runs (singleTask), so the next link comes as a new intent: a second window.
        browser.newIntent(view(PAGE));
        // The idle lets delayed work on the main looper run before the wait for the page starts.
        idleFor(600);
        waitForPage(browser.get(), PAGE);
        // Two windows: the home window the browser started with and the one opened for the link.
        assertEquals(2, windowCount(browser.get()));
    }

    @Test
    public void theShortcutsOpenSearchAndNoTrace() {
        ActivityController<BrowserActivity> browser = browser(null);
        ShortcutManager shortcuts = app().getSystemService(ShortcutManager.class);
        // Three dynamic shortcuts are published once the browser is created; the tests look them
        // up by the ids search, trace and empty.
        assertEquals(3, shortcuts.getDynamicShortcuts().size());

        browser.newIntent(viaShortcut(shortcuts, "search"));
        idleFor(150);
        started(browser.get(), SearchActivity.class);

        browser.newIntent(viaShortcut(shortcuts, "trace"));
        // getData returns an Object, so the flag is compared with a boxed true rather than checked
        // with assertTrue.
        assertEquals(true, SharedPreferencesUtil.getData(app(), "traceless_mode", false));
        assertEquals(app().getString(R.string.bottom_dialog_no_trace_on), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theEmptyPageShortcutOpensANewWindowOverAPage() {
        ActivityController<BrowserActivity> browser = browser(view(PAGE));
        waitForPage(browser.get(), PAGE);
        ShortcutManager shortcuts = app().getSystemService(ShortcutManager.class);
        browser.newIntent(viaShortcut(shortcuts, "empty"));
        idleFor(600);
        // The window count rises from one to two, and the new window is on its home page rather
        // than on PAGE.
        waitUntil("the new window", () -> windowCount(browser.get()) == 2);
        assertNull("the new window shows its home page", page(browser.get()));
    }

    @Test
    public void theEmptyPageShortcutOnTheHomePageStaysThere() {
        ActivityController<BrowserActivity> browser = browser(null);
        browser.newIntent(viaShortcut(app().getSystemService(ShortcutManager.class), "empty"));
        // With no page loaded the empty shortcut adds no window; the toast names the home page
        // instead.
        assertEquals(1, windowCount(browser.get()));
        assertEquals(app().getString(R.string.home), ShadowToast.getTextOfLatestToast());
    }

    /** The launcher opens the shortcut's screen, which hands its action on to the browser. */
    private static Intent viaShortcut(ShortcutManager shortcuts, String id) {
        for (ShortcutInfo info : shortcuts.getDynamicShortcuts()) {
            if (info.getId().equals(id)) {
                Activity relay = launch(ShortcutsInfoActivity.class, info.getIntent()).get();
                assertTrue(relay.isFinishing());
                return started(relay, BrowserActivity.class);
            }
        }
        throw new AssertionError("no shortcut " + id);
    }

    /** A push notification's click: the push service opens MiPushActivity with the message. */
    private static Intent pushClick(String body) {
        // The raw body goes under the "body" extra; the intent MiPushActivity then starts for
        // SplashActivity is returned for splash() to launch.
        Intent click = new Intent(app(), MiPushActivity.class).putExtra("body", body);
        Activity relay = launch(MiPushActivity.class, click).get();
        return started(relay, SplashActivity.class);
    }

    @Test
    public void aPushWithAnAddressOpensIt() {
        // Message type 2 carries the address itself in messageValue.
        Intent toSplash = pushClick("{\"extra\":{\"messageType\":\"2\",\"messageValue\":\"" + PAGE + "\"}}");
        BrowserActivity browser = skipAd(splash(toSplash));
        waitForPage(browser, PAGE);
    }

    @Test
    public void aPushOfAnOfficialAccountOpensItsAddress() {
        String account = "https://example.org/account";
        // Type 3 leaves messageValue empty; the address it opens comes from messageAttentionUrl.
        Intent toSplash = pushClick("{\"extra\":{\"messageType\":\"3\",\"messageValue\":\"\",\"messageAttentionUrl\":\"" + account + "\"}}");
        BrowserActivity browser = skipAd(splash(toSplash));
        waitForPage(browser, account);
    }

    @Test
    public void aPushOfNewsOpensTheNewsPage() {
        // Type 1's messageValue is itself a JSON string holding newsId and newsType, so its quotes
        // are escaped once for JSON and again for Java.
        Intent toSplash = pushClick("{\"extra\":{\"messageType\":\"1\",\"messageValue\":\"{\\\"newsId\\\":1025,\\\"newsType\\\":1}\"}}");
        BrowserActivity browser = skipAd(splash(toSplash));
        Intent news = started(browser, WebViewActivity.class);
        // The news page receives a parcelable NewsItem whose id, 1025, comes from the inner JSON.
        assertEquals(1025, ((News.NewsItem) news.getParcelableExtra(WebViewActivity.NEWS_ITEM)).getNewsId());
    }

    @Test
    public void aPushWhileTheBrowserRunsOpensANewWindow() {
        ActivityController<BrowserActivity> browser = browser(null);
        Intent toSplash = pushClick("{\"extra\":{\"messageType\":\"2\",\"messageValue\":\"" + PAGE + "\"}}");
        SplashActivity splash = splash(toSplash);
        waitUntil("the splash ad", () -> splash.findViewById(R.id.img_splash_ad).getVisibility() == View.VISIBLE);
        // skipAd is not used here: the intent the splash started is handed to the running
        // browser's controller instead, so the existing activity receives it as a new intent and
        // adds a second window.
        click(splash, R.id.tv_skip);
        browser.newIntent(started(splash, BrowserActivity.class));
        idleFor(600);
        waitForPage(browser.get(), PAGE);
        assertEquals(2, windowCount(browser.get()));
    }

    @Test
    public void aMessageThatIsNotJsonStillOpensTheBrowser() {
        Intent toSplash = pushClick("not json");
        // A body that is not JSON yields no message type extra, yet the splash intent is still
        // produced.
        assertNull(toSplash.getStringExtra(BrowserActivity.PUSH_MESSAGE_TYPE));
        BrowserActivity browser = skipAd(splash(toSplash));
        assertNull(page(browser));
    }

    @Test
    public void aPushWhoseBodyHasNoExtraStillOpensTheSplash() {
        // Valid JSON, but without the "extra" section that carries the message type.
        Intent toSplash = pushClick("{\"title\":\"hello\"}");
        // The splash intent is still built; only the type extra is missing.
        assertNull(toSplash.getStringExtra(BrowserActivity.PUSH_MESSAGE_TYPE));
    }

    @Test
    public void theDeviceIsRegisteredForPush() throws Exception {
        // The test starts with a token already saved under push_device_token; an empty default
        // fails the next assertion.
        String token = (String) SharedPreferencesUtil.getData(app(), "push_device_token", "");
        assertFalse("the push service gave a token", token.isEmpty());
        browser(null);
        // Registration runs after the browser starts, so the stub is polled until it holds a
        // record for the token.
        waitUntil("the device sent to the backend", () -> device(token) != null);
        assertEquals("android", device(token).get("ro").getAsString());
    }

    @Test
    public void withoutATokenNothingIsSent() throws Exception {
        // A blank token is saved over the existing one before the browser starts.
        SharedPreferencesUtil.saveData(app(), "push_device_token", "");
        browser(null);
        // A fixed idle is used here because there is no condition to wait for when nothing should
        // be sent; the stub is then asked for a device under the empty token.
        idleFor(500);
        assertNull(device(""));
    }

    /** The device the backend registered under the token, or null. */
    private static JsonObject device(String token) {
        try (InputStream in = new URL(System.getProperty("browser.host") + "stub/device?token=" + token).openStream()) {
            String body = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            JsonObject answer = new JsonParser().parse(body).getAsJsonObject();
            return answer.has("data") && answer.get("data").isJsonObject() ? answer.getAsJsonObject("data") : null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aShareLinkOfNewsOpensTheNewsPage() {
        // A share link in the mcbrowser scheme whose url part holds newsId and newsType opens the
        // news page for that id.
        BrowserActivity browser = browser(view("mcbrowser://url=newsId=1025&newsType=1")).get();
        Intent news = started(browser, WebViewActivity.class);
        assertEquals(1025, ((News.NewsItem) news.getParcelableExtra(WebViewActivity.NEWS_ITEM)).getNewsId());
    }

    @Test
    public void aShareLinkOfAFollowEventOpensIt() {
        BrowserActivity browser = browser(view("mcbrowser://url=followId=7")).get();
        Intent event = started(browser, FollowEventActivity.class);
        // The follow event screen receives everything after "url=", here followId=7, as its url
        // extra.
        assertEquals("followId=7", event.getStringExtra("url"));
    }

    @Test
    public void theSplashAdOpensItsLink() {
        SplashActivity splash = splash(null);
        View ad = splash.findViewById(R.id.img_splash_ad);
        waitUntil("the splash ad", () -> ad.getVisibility() == View.VISIBLE);
        // Tapping the ad image rather than skip starts the browser with the ad's address in the
        // advertisement_url extra.
        click(ad);
        Intent toBrowser = started(splash, BrowserActivity.class);
        String link = toBrowser.getStringExtra("advertisement_url");
        assertTrue(link, link.endsWith("news-web/ad.html?id=1"));
        // The browser is launched directly from the intent the splash started, and it has to load
        // exactly that address.
        BrowserActivity browser = launch(BrowserActivity.class, toBrowser).get();
        idleFor(600);
        waitForPage(browser, link);
        assertEquals(link, pageUrl(browser));
    }
}
