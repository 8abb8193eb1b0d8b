package com.mc.browser.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.deckview.utils.SharedPreferencesUtil;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.ui.SettingsActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the settings tests share: the settings screen as the menu's tv_browser_setting opens it,
 * following a row to the screen it starts, laying a screen out and reading a stored setting.
 */
final class SettingsScreens {

    private SettingsScreens() {
    }

    /** BrowserActivity's menu entry starts SettingsActivity with a plain intent. */
    static SettingsActivity openSettings() {
        return open(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class), SettingsActivity.class);
    }

    /** Taps the row and opens the screen it starts, with the intent it sent. */
    static <T extends Activity> T follow(Activity from, int rowId, Class<T> expected) {
        from.findViewById(rowId).performClick();
        Intent sent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), sent.getComponent().getClassName());
        return open(sent, expected);
    }

    static <T extends Activity> T open(Intent intent, Class<T> type) {
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        idle(screen);
        return screen;
    }

    /** Runs what is posted to the main thread, then lays the screen out on a 1080x1920 window. */
    static void idle(Activity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        View top = screen.getWindow().getDecorView();
        top.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        top.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The value stored under the key in the app's preferences file, of whatever type; null if none. */
    static Object stored(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("share_data", 0).getAll().get(key);
    }

    static void store(String key, Object value) {
        SharedPreferencesUtil.saveData(RuntimeEnvironment.getApplication(), key, value);
    }

    /**
     * Points the app's hosts at the backend stand-in (the Retrofit clients the app keeps in static
     * fields are built once per JVM) and runs the io work at once on the calling thread.
     */
    static String setUp() throws IOException {
        String host = BackendServer.ensureStarted();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        return host;
    }

    /** Closes the database BaseApplication opened for this test, and the Rx hooks. */
    static void reset() {
        RxJavaPlugins.reset();
        if (AppDataBase.INSTANCE != null) {
            AppDataBase.INSTANCE.close();
            AppDataBase.INSTANCE = null;
        }
    }
}
