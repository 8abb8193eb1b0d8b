package com.mc.browser.browser;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mc.browser.dao.AppDataBase;
import com.mc.browser.fragment.MultiWindowFragment;
import com.mc.browser.ui.BrowserActivity;
import com.mc.browser.view.webview.X5WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.backend.BackendServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the start and browsing tests share: the backend stand-in (one per JVM), the screens they
 * start (closed again after each test, so their bus subscriptions end), waiting for the app's io
 * work, and finding the current window, its page and the texts a screen shows.
 */
final class BrowserTestSupport {

    private static final List<ActivityController<?>> sStarted = new ArrayList<>();
    private static long sLastClick;

    private BrowserTestSupport() {
    }

    static void startBackend() throws Exception {
        BackendServer.ensureStarted();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Closes the screens the test started and the database the application opened. */
    static void reset() {
        for (int i = sStarted.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = sStarted.get(i);
            try {
                if (!controller.get().isDestroyed()) {
                    controller.pause().stop().destroy();
                }
            } catch (RuntimeException ignored) {
                // a screen that is already gone
            }
        }
        sStarted.clear();
        idle();
        if (AppDataBase.INSTANCE != null) {
            AppDataBase.INSTANCE.close();
            AppDataBase.INSTANCE = null;
        }
    }

    /** Starts a screen as Android would for the intent, laid out on a phone-sized window. */
    static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup().visible();
        sStarted.add(controller);
        idle();
        return controller;
    }

    static ActivityController<BrowserActivity> browser(Intent intent) {
        return launch(BrowserActivity.class, intent == null ? new Intent(app(), BrowserActivity.class) : intent);
    }

    /** The screen the activity started last, started from the intent it sent. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        Intent intent = started(from, type);
        return launch(type, intent);
    }

    /** The intent of the screen the activity started last, which must be of the given type. */
    static Intent started(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + " instead of " + type.getName());
        }
        return intent;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the screens' own clock run (delayed posts, animations). */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (requests and database work run on io threads). */
    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for: " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A tap. The app's CheckDoubleClickListener drops a second tap on a view within 500 ms of
     * wall-clock time, so taps are spaced as a user's would be.
     */
    static void click(View view) {
        long wait = sLastClick + 550 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        sLastClick = System.currentTimeMillis();
        if (!view.performClick()) {
            fail("the view took no click");
        }
        idle();
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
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

    /** The row of the list that shows the text. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        fail("no row shows \"" + text + "\"; rows show " + texts(list));
        return null;
    }
}
