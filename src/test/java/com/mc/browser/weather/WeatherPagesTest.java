package com.mc.browser.weather;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.mc.browser.R;
import com.mc.browser.view.PhotoViewPager;
import com.mc.browser.view.WeatherTitleBar;
import com.mc.browser.view.webview.WeatherWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stub.backend.BackendServer;

import static com.mc.browser.weather.WeatherTestSupport.app;
import static com.mc.browser.weather.WeatherTestSupport.click;
import static com.mc.browser.weather.WeatherTestSupport.host;
import static com.mc.browser.weather.WeatherTestSupport.layout;
import static com.mc.browser.weather.WeatherTestSupport.saveCity;
import static com.mc.browser.weather.WeatherTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 52: the weather pages. The home widget (cl_weather) opens WeatherActivity with a plain
 * intent; it probes the weather short link, then shows one WeatherWebView page per saved city,
 * loaded from the weather host, and saves or shares a screenshot of the page on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherPagesTest {

    @Before
    public void setUp() throws Exception {
        WeatherTestSupport.start();
    }

    @After
    public void tearDown() throws Exception {
        WeatherTestSupport.reset();
    }

    /** As the home widget opens it. */
    static WeatherActivity openFromHome() {
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class,
                new Intent(app(), WeatherActivity.class)).setup().get();
        layout(activity);
        return activity;
    }

    static PhotoViewPager pages(WeatherActivity activity) {
        return activity.findViewById(R.id.vp);
    }

    static void waitForPages(WeatherActivity activity, int count) {
        waitUntil(count + " pages", () -> pages(activity).getAdapter() != null && pages(activity).getAdapter().getCount() == count);
        layout(activity);
    }

    static String title(WeatherActivity activity) {
        return ((WeatherTitleBar) activity.findViewById(R.id.title_bar)).getTitle().getText().toString();
    }

    private static DialogFragment sheet(WeatherActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void job52_pagesThroughTheCitiesAndSavesAndSharesTheScreenshot() {
        long t0 = System.nanoTime();
        saveCity("385", "Beijing", true);
        System.out.println("DEBUGT saveCity('385', 'Beijing', true); " + (System.nanoTime() - t0) / 1000000);
        saveCity("401", "Shanghai", false);
        System.out.println("DEBUGT saveCity('401', 'Shanghai', false); " + (System.nanoTime() - t0) / 1000000);
        WeatherActivity weather = openFromHome();
        System.out.println("DEBUGT WeatherActivity weather = openFromHome() " + (System.nanoTime() - t0) / 1000000);
        waitForPages(weather, 2);
        System.out.println("DEBUGT waitForPages(weather, 2); " + (System.nanoTime() - t0) / 1000000);

        PhotoViewPager pager = pages(weather);
        System.out.println("DEBUGT PhotoViewPager pager = pages(weather); " + (System.nanoTime() - t0) / 1000000);
        assertEquals("Beijing", title(weather));
        System.out.println("DEBUGT assertEquals('Beijing', title(weather)); " + (System.nanoTime() - t0) / 1000000);
        assertEquals(2, ((WeatherTitleBar) weather.findViewById(R.id.title_bar)).getLine().getChildCount());
        System.out.println("DEBUGT assertEquals(2, ((WeatherTitleBar) weath " + (System.nanoTime() - t0) / 1000000);
        String url = shadowOf((WeatherWebView) pager.getChildAt(0)).getLastLoadedUrl();
        System.out.println("DEBUGT String url = shadowOf((WeatherWebView) p " + (System.nanoTime() - t0) / 1000000);
        assertTrue(url, url.startsWith(host() + "ARNNR3aa?cityIds=385&wh="));
        System.out.println("DEBUGT assertTrue(url, url.startsWith(host() +  " + (System.nanoTime() - t0) / 1000000);

        pager.setCurrentItem(1);
        System.out.println("DEBUGT pager.setCurrentItem(1); " + (System.nanoTime() - t0) / 1000000);
        layout(weather);
        System.out.println("DEBUGT layout(weather); " + (System.nanoTime() - t0) / 1000000);
        assertEquals("Shanghai", title(weather));
        System.out.println("DEBUGT assertEquals('Shanghai', title(weather)) " + (System.nanoTime() - t0) / 1000000);
        assertTrue(shadowOf((WeatherWebView) pager.getChildAt(1)).getLastLoadedUrl().startsWith(host() + "ARNNR3aa?cityIds=401&wh="));
        System.out.println("DEBUGT assertTrue(shadowOf((WeatherWebView) pag " + (System.nanoTime() - t0) / 1000000);

        // Save: the picture of the page goes to the gallery folder. (The host never gives a
        // WebView a size, so the page on screen gets a small one.)
        pager.getChildAt(1).setRight(360);
        System.out.println("DEBUGT pager.getChildAt(1).setRight(360); " + (System.nanoTime() - t0) / 1000000);
        pager.getChildAt(1).setBottom(640);
        System.out.println("DEBUGT pager.getChildAt(1).setBottom(640); " + (System.nanoTime() - t0) / 1000000);
        click(((WeatherTitleBar) weather.findViewById(R.id.title_bar)).getRightText());
        System.out.println("DEBUGT click(((WeatherTitleBar) weather.findVie " + (System.nanoTime() - t0) / 1000000);
        click(sheet(weather, "avatar").getDialog().findViewById(R.id.tv_personal_one));
        System.out.println("DEBUGT click(sheet(weather, 'avatar').getDialog " + (System.nanoTime() - t0) / 1000000);
        waitUntil("the saved toast", () -> app().getString(R.string.saved_successfully).equals(ShadowToast.getTextOfLatestToast()));
        System.out.println("DEBUGT waitUntil('the saved toast', () -> app() " + (System.nanoTime() - t0) / 1000000);
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MCBrowser").listFiles();
        System.out.println("DEBUGT File[] saved = new File(Environment.getE " + (System.nanoTime() - t0) / 1000000);
        assertEquals(1, saved.length);
        System.out.println("DEBUGT assertEquals(1, saved.length); " + (System.nanoTime() - t0) / 1000000);
        assertTrue(saved[0].length() > 0);
        System.out.println("DEBUGT assertTrue(saved[0].length() > 0); " + (System.nanoTime() - t0) / 1000000);

        // Share: the share sheet's "more" hands the picture to Android's share chooser.
        click(((WeatherTitleBar) weather.findViewById(R.id.title_bar)).getRightText());
        System.out.println("DEBUGT click(((WeatherTitleBar) weather.findVie " + (System.nanoTime() - t0) / 1000000);
        click(sheet(weather, "avatar").getDialog().findViewById(R.id.tv_personal_two));
        System.out.println("DEBUGT click(sheet(weather, 'avatar').getDialog " + (System.nanoTime() - t0) / 1000000);
        // The picture is ready for the share sheet once the save/share sheet has closed.
        waitUntil("the share sheet", () -> sheet(weather, "avatar") == null && sheet(weather, "Share") != null);
        System.out.println("DEBUGT waitUntil('the share sheet', () -> sheet " + (System.nanoTime() - t0) / 1000000);
        click(sheet(weather, "Share").getDialog().findViewById(R.id.tv_more));
        System.out.println("DEBUGT click(sheet(weather, 'Share').getDialog( " + (System.nanoTime() - t0) / 1000000);
        Intent chooser = shadowOf(weather).getNextStartedActivity();
        System.out.println("DEBUGT Intent chooser = shadowOf(weather).getNe " + (System.nanoTime() - t0) / 1000000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        System.out.println("DEBUGT assertEquals(Intent.ACTION_CHOOSER, choo " + (System.nanoTime() - t0) / 1000000);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        System.out.println("DEBUGT Intent send = chooser.getParcelableExtra " + (System.nanoTime() - t0) / 1000000);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        System.out.println("DEBUGT assertEquals(Intent.ACTION_SEND, send.ge " + (System.nanoTime() - t0) / 1000000);
        assertTrue(send.hasExtra(Intent.EXTRA_STREAM));
        System.out.println("DEBUGT assertTrue(send.hasExtra(Intent.EXTRA_ST " + (System.nanoTime() - t0) / 1000000);
    }

    @Test
    public void job52_weatherHostUnreachable_showsTheErrorPageAndATapLoadsAgain() throws Exception {
        saveCity("385", "Beijing", true);
        String host = host();
        System.setProperty(BackendServer.HOST_PROPERTY, "http://127.0.0.1:1/");
        WeatherActivity weather;
        try {
            weather = openFromHome();
        } finally {
            System.setProperty(BackendServer.HOST_PROPERTY, host);
        }
        View error = weather.findViewById(R.id.load_error_layout);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(null, pages(weather).getAdapter());

        click(error);
        waitForPages(weather, 1);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals("Beijing", title(weather));
    }

    @Test
    public void job52_noSavedCity_showsNoPage() {
        WeatherActivity weather = openFromHome();
        waitUntil("the empty pager", () -> pages(weather).getAdapter() != null);
        assertEquals(0, pages(weather).getAdapter().getCount());
        assertEquals("", title(weather));
    }
}
