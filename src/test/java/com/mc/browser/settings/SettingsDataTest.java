/*
 * Drives the settings screens under Robolectric and checks what they leave in stored data. Rows on
 * the clean-data screen tick what to clear, and the confirm sheet's button clears it. Switch taps
 * are written to the "share_data" preferences, which the SpUtil init methods read back. The
 * notification row sends the system intent, or shows a toast when nothing handles it, and reset
 * writes the defaults back. Every test starts from a new settings activity built by openSettings
 * and follow. The checks made straight after a click expect the data work started by that click to
 * have finished already.
 */
package com.mc.browser.settings;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.mc.browser.R;
import com.mc.browser.ViewTestSupport.BackendTest;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.HistoryRecord;
import com.mc.browser.dao.SearchHistory;
import com.mc.browser.ui.CleanBrowserDataActivity;
import com.mc.browser.ui.DownloadSettingActivity;
import com.mc.browser.ui.SettingsActivity;
import com.mc.browser.utils.SpUtil;
import com.mc.browser.view.dialog.ConfirmBottomSheetDialog;
import com.suke.widget.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Date;

import static com.mc.browser.ViewTestSupport.*;
import static com.mc.browser.settings.SettingsScreens.follow;
import static com.mc.browser.settings.SettingsScreens.openSettings;
import static com.mc.browser.settings.SettingsScreens.store;
import static com.mc.browser.settings.SettingsScreens.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Clearing the ticked browser data after the confirm sheet, the switches
 * (stored and read back by SpUtil, which the video, translation and download code call), the
 * system notification page and resetting every setting.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsDataTest extends BackendTest {

    /**
     * The Robolectric application: it supplies the cache directory and the context for the SpUtil
     * reads, and its shadow decides whether started intents resolve.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        runIoAtOnce();
    }

    /**
     * Returns the last dialog Robolectric saw, cast to the confirm sheet; the cast fails if some
     * other dialog type was shown last.
     */
    private static ConfirmBottomSheetDialog confirmSheet() {
        return (ConfirmBottomSheetDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void tickedDataIsClearedAfterTheConfirmSheet() throws Exception {
        // Seeds one item of each kind the screen can clear: a search, a visited page, a cookie and
        // an empty cache file. Each assertion after clearing then has something that would
        // otherwise still be there.
        SearchHistory searched = new SearchHistory();
        searched.searchInfo = "weather";
        searched.searchTime = new Date();
        AppDataBase.INSTANCE.getSearchHistoryDao().insertSearchHistory(searched);
        HistoryRecord visited = new HistoryRecord();
        visited.title = "Example";
        visited.url = "https://example.org/";
        AppDataBase.INSTANCE.getHistoryRecordDao().insert(visited);
        CookieManager.getInstance().setCookie("https://example.org/", "session=1");
        File cached = new File(mApp.getCacheDir(), "page.bin");
        new FileOutputStream(cached).close();

        CleanBrowserDataActivity screen = follow(openSettings(), R.id.clean_data, CleanBrowserDataActivity.class);
        // Search history, browsing history and cache are ticked by default; cookies are added.
        screen.findViewById(R.id.item_cookie).performClick();
        // The tick is written at once as a Boolean under "cookies", before anything is cleared, so
        // assertEquals compares against a boxed true.
        assertEquals(true, stored("cookies"));
        screen.findViewById(R.id.tv_clean_data).performClick();
        ConfirmBottomSheetDialog sheet = confirmSheet();
        // The same sheet class serves reset too, and only the button text tells them apart:
        // "Clear" here, "Reset" there.
        assertEquals("Clear", sheet.mTextViewDelete.getText().toString());
        sheet.mTextViewDelete.performClick();
        layout(screen);

        assertTrue(AppDataBase.INSTANCE.getSearchHistoryDao().getHistory().isEmpty());
        assertTrue(AppDataBase.INSTANCE.getHistoryRecordDao().query().isEmpty());
        // getCookie gives null once no cookie is left for that URL.
        assertNull(CookieManager.getInstance().getCookie("https://example.org/"));
        assertFalse(cached.exists());
        assertFalse(sheet.isShowing());
        assertEquals("Cleared", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nothingTickedOpensNoConfirmSheet() {
        // Unticking the three rows that start ticked leaves nothing selected, and each untick is
        // stored at once, as the false under "search_history" shows.
        CleanBrowserDataActivity screen = follow(openSettings(), R.id.clean_data, CleanBrowserDataActivity.class);
        screen.findViewById(R.id.item_history).performClick();
        screen.findViewById(R.id.item_browser_history).performClick();
        screen.findViewById(R.id.item_clean_cache).performClick();
        assertEquals(false, stored("search_history"));

        screen.findViewById(R.id.tv_clean_data).performClick();
        // With nothing ticked the clear button shows no sheet at all, so Robolectric has no latest
        // dialog and returns null.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** A finger tap on the row's switch, then the switch's animation runs to its end. */
    private static void tapSwitch(View row) {
        // DOWN and UP land at the same point (5, 5) only 50 ms apart, so SwitchButton reads them
        // as a tap rather than a drag. Idling the main looper for a second lets the toggle
        // animation and its change listener finish before anything is read.
        SwitchButton button = row.findViewById(R.id.sw_setting_item);
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static boolean switchOn(View row) {
        return ((SwitchButton) row.findViewById(R.id.sw_setting_item)).isChecked();
    }

    @Test
    public void switchesAreStoredAndReadBack() {
        SettingsActivity settings = openSettings();
        // Aggregate search starts on. One tap on each of the four switches therefore takes each
        // from its default of true to false.
        assertTrue(switchOn(settings.findViewById(R.id.sw_aggregate_search)));
        tapSwitch(settings.findViewById(R.id.sw_aggregate_search));
        tapSwitch(settings.findViewById(R.id.sw_no_wifi_remind));
        tapSwitch(settings.findViewById(R.id.sw_web_page_translate));
        // The download-only-on-Wi-Fi switch sits on another screen, reached through the
        // download_setting row.
        DownloadSettingActivity download = follow(settings, R.id.download_setting, DownloadSettingActivity.class);
        tapSwitch(download.findViewById(R.id.sw_download_only_wifi));

        assertEquals(false, stored("aggregate_search"));
        // The values are read back through the SpUtil methods that the playback, translation and
        // download code call, not just from the preferences map.
        assertFalse(SpUtil.initAggregateSearch(mApp));
        assertFalse(SpUtil.initNoAllowPlayWithoutWifi(mApp));
        assertFalse(SpUtil.initWebPageTranslateSettings(mApp));
        assertFalse(SpUtil.initDownloadWifiSettings(mApp));
        // A new settings activity builds its switches from the stored values, so the tapped switch
        // comes up off.
        SettingsActivity again = openSettings();
        assertFalse(switchOn(again.findViewById(R.id.sw_no_wifi_remind)));
    }

    @Test
    public void notificationRowOpensTheAppsNotificationSettings() {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.setting_notification).performClick();
        // The click only records the intent under Robolectric; getNextStartedActivity hands it
        // back.
        Intent sent = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, sent.getAction());
        assertEquals("com.mc.browser", sent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void notificationRowWithoutASettingsAppShowsATip() {
        // With checkActivities on, startActivity throws when no activity resolves the intent. The
        // screen must then fall back to its toast.
        shadowOf(mApp).checkActivities(true);
        openSettings().findViewById(R.id.setting_notification).performClick();
        assertEquals("Could not open the notification settings", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetPutsEverySettingBack() {
        // Non-default values are written through SharedPreferencesUtil.saveData into the same file
        // that stored() reads.
        store("select_default_ua", 3);
        store("webview_text_size", 4);
        store("select_default_search_engine", 2);
        store("download_wifi_settings", false);
        store("cookies", true);
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.tv_reset_settings).performClick();
        ConfirmBottomSheetDialog sheet = confirmSheet();
        assertEquals("Reset", sheet.mTextViewDelete.getText().toString());
        sheet.mTextViewDelete.performClick();

        // Defaults after reset: user agent 1, text size 2, search engine 1, download only on Wi-Fi
        // true, cookies false.
        assertEquals(1, stored("select_default_ua"));
        assertEquals(2, stored("webview_text_size"));
        assertEquals(1, stored("select_default_search_engine"));
        assertEquals(true, stored("download_wifi_settings"));
        assertEquals(false, stored("cookies"));
        // The text-size row of the screen that is already open shows "Normal" for size 2, so reset
        // refreshes the visible rows without the screen being reopened.
        assertEquals("Normal", ((TextView) settings.findViewById(R.id.text_size).findViewById(R.id.tv_right_text)).getText().toString());
        assertFalse(sheet.isShowing());
    }
}
