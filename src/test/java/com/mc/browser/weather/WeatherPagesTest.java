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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static com.mc.browser.ViewTestSupport.*;
import static com.mc.browser.weather.WeatherTestSupport.host;
import static com.mc.browser.weather.WeatherTestSupport.saveCity;
import static com.mc.browser.weather.WeatherTestSupport.withServersUnreachable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The weather pages. The home widget (cl_weather) opens WeatherActivity with a plain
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
        return start(WeatherActivity.class, new Intent(app(), WeatherActivity.class));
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

    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** The pager's page of the city (the pager keeps only nearby pages, in the order it made them). */
    private static View page(PhotoViewPager pager, String cityId) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (shadowOf((WeatherWebView) pager.getChildAt(i)).getLastLoadedUrl().contains("cityIds=" + cityId + "&")) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page of city " + cityId);
    }

    /** Save on the page on screen: its picture goes to the gallery folder, which then holds count. */
    private static void saveAndCount(WeatherActivity weather, View page, int count) {
        // The host never gives a WebView a size, so the page on screen gets a small one.
        page.setRight(360);
        page.setBottom(640);
        click(((WeatherTitleBar) weather.findViewById(R.id.title_bar)).getRightText());
        click(sheet(weather, "avatar").getDialog().findViewById(R.id.tv_personal_one));
        waitUntil("the saved toast", () -> app().getString(R.string.saved_successfully).equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MCBrowser").listFiles();
        assertEquals(count, saved.length);
        for (File file : saved) {
            assertTrue(file.length() > 0);
        }
        ShadowToast.reset();
    }

    @Test
    public void pagesThroughTheCitiesAndSavesAndSharesTheScreenshot() throws Exception {
        saveCity("385", "Beijing", true);
        saveCity("401", "Shanghai", false);
        saveCity("701", "Hangzhou", false);
        WeatherActivity weather = openFromHome();
        waitForPages(weather, 3);

        PhotoViewPager pager = pages(weather);
        assertEquals("Beijing", title(weather));
        assertEquals(3, ((WeatherTitleBar) weather.findViewById(R.id.title_bar)).getLine().getChildCount());
        String url = shadowOf((WeatherWebView) pager.getChildAt(0)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(host() + "ARNNR3aa?cityIds=385&wh="));

        pager.setCurrentItem(1);
        layout(weather);
        assertEquals("Shanghai", title(weather));
        String shanghai = shadowOf((WeatherWebView) page(pager, "401")).getLastLoadedUrl();
        assertTrue(shanghai, shanghai.startsWith(host() + "ARNNR3aa?cityIds=401&wh="));
        // What the page shows (the host's WebView does not render it).
        String page = read(shanghai);
        assertTrue(page, page.contains("<h1>Shanghai</h1>") && page.contains("17°"));
        saveAndCount(weather, page(pager, "401"), 1);

        // The third city, swiped to: the pager has let the first page go, so a page's child index
        // is not its position; once the pager settles, the page on screen runs again.
        pager.setCurrentItem(2, true);
        waitUntil("the third page to run", () -> {
            pager.computeScroll();
            idleFor(20);
            return shadowOf((WeatherWebView) page(pager, "701")).wasOnResumeCalled();
        });
        layout(weather);
        assertEquals("Hangzhou", title(weather));
        saveAndCount(weather, page(pager, "701"), 2);

        // Share: the share sheet's "more" hands the picture to Android's share chooser.
        click(((WeatherTitleBar) weather.findViewById(R.id.title_bar)).getRightText());
        click(sheet(weather, "avatar").getDialog().findViewById(R.id.tv_personal_two));
        // The picture is ready for the share sheet once the save/share sheet has closed.
        waitUntil("the share sheet", () -> sheet(weather, "avatar") == null && sheet(weather, "Share") != null);
        click(sheet(weather, "Share").getDialog().findViewById(R.id.tv_more));
        Intent chooser = shadowOf(weather).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.hasExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void weatherHostUnreachable_showsTheErrorPageAndATapLoadsAgain() throws Exception {
        saveCity("385", "Beijing", true);
        WeatherActivity weather = withServersUnreachable(WeatherPagesTest::openFromHome);
        View error = weather.findViewById(R.id.load_error_layout);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(null, pages(weather).getAdapter());

        click(error);
        waitForPages(weather, 1);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals("Beijing", title(weather));
    }

    @Test
    public void noSavedCity_showsNoPage() {
        WeatherActivity weather = openFromHome();
        waitUntil("the empty pager", () -> pages(weather).getAdapter() != null);
        assertEquals(0, pages(weather).getAdapter().getCount());
        assertEquals("", title(weather));
    }
}
