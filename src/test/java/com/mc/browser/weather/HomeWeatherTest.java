/*
 * Checks how the home page gets the weather for the current place. BrowserActivity is built
 * without onCreate, and each test calls locationPermission directly. The place the location code
 * reports is read from the system property "baidu.location": three place names, optionally
 * followed by two coordinates. setUp subscribes to every CityManage posted on ObservableBus, and
 * the tests wait on that list before checking the current-place database row and the
 * "default_weather" and "default_address" preferences. With GPS off and no place found, an
 * AlertMessageDialog offers the location settings or the default city.
 */
package com.mc.browser.weather;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;

import com.deckview.utils.SharedPreferencesUtil;
import com.mc.browser.R;
import com.mc.browser.bus.ObservableBus;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.CityManage;
import com.mc.browser.ui.BrowserActivity;
import com.mc.browser.view.dialog.AlertMessageDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.mc.browser.ViewTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home page's weather from the current place. BrowserActivity asks for the location
 * permission, BaiDuLocation reports the place (the stand-in reads it from "baidu.location"),
 * RequestWeather asks the backend, saves the place as the current CityManage row and posts it to
 * the home weather widget (MultiWindowFragment, which also shows "default_weather" at start).
 * The home page itself is built without onCreate: its own layout is not what this class checks.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeWeatherTest {

    /**
     * Built but not created, so the test calls its permission and location methods itself.
     */
    private BrowserActivity mHome;
    /**
     * Every CityManage posted on the bus, in order. The tests wait until it is no longer empty, or
     * check that it stays empty.
     */
    private final List<CityManage> mShown = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        WeatherTestSupport.start();
        mHome = Robolectric.buildActivity(BrowserActivity.class).get();
        ObservableBus.get().toObservable(CityManage.class).subscribe(mShown::add);
    }

    @After
    public void tearDown() throws Exception {
        WeatherTestSupport.reset();
    }

    /**
     * The stored string, or "" when the key has never been written.
     */
    private static String saved(String key) {
        return (String) SharedPreferencesUtil.getData(app(), key, "");
    }

    /**
     * Switches the GPS provider in Robolectric's LocationManager; turning it on is what starts a
     * later location attempt again.
     */
    private void setGps(boolean on) {
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    @Test
    public void afterThePermissionThePlaceWeatherIsShownAndSaved() {
        System.setProperty("baidu.location", "Beijing,Beijing,Haidian,39.96,116.30");
        // Without the permission, locationPermission requests ACCESS_FINE_LOCATION. The test
        // grants it and delivers the result itself, with request code 201 and PERMISSION_GRANTED.
        mHome.locationPermission();
        // The first start asks for the permission; the user allows it.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(mHome).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        mHome.onRequestPermissionsResult(201, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitUntil("the weather of the place", () -> !mShown.isEmpty());

        // queryCurrentPosition(true) returns the row flagged as the current place. The backend's
        // id for Haidian is "386".
        CityManage row = AppDataBase.INSTANCE.getCityManageDao().queryCurrentPosition(true);
        assertEquals("386", row.cityId);
        assertEquals("Haidian", row.city);
        assertEquals("11", row.temp);
        assertEquals("Overcast", row.weather);
        assertEquals("Haidian", mShown.get(0).city);
        // What the widget shows at the next start, and the place used when location fails.
        assertEquals("Haidian,11°,Overcast,yin.png", saved("default_weather"));
        assertEquals("Beijing,Beijing,Haidian", saved("default_address"));
    }

    @Test
    public void aStoredRowForThePlaceGetsTheFreshWeatherAndIsSavedAsDefault() {
        // The city was saved earlier, with the weather it had then.
        CityManage stored = new CityManage();
        // An older Beijing row with temperature 3 and snow. After the place is found, the
        // current-place row shows the backend's 12 and overcast, so the stored values are not
        // kept.
        stored.cityId = "385";
        stored.city = "Beijing";
        stored.temp = "3";
        stored.weather = "Snow";
        AppDataBase.INSTANCE.getCityManageDao().insert(stored);
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        System.setProperty("baidu.location", "Beijing,Beijing,Beijing");
        mHome.locationPermission();
        waitUntil("the weather of the place", () -> !mShown.isEmpty());

        CityManage row = AppDataBase.INSTANCE.getCityManageDao().queryCurrentPosition(true);
        assertEquals("Beijing", row.city);
        assertEquals("12", row.temp);
        assertEquals("Overcast", row.weather);
        assertEquals("Beijing,12°,Overcast,yin.png", saved("default_weather"));
    }

    @Test
    public void noPlaceWithGpsOff_declinedDialogShowsTheDefaultCity() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Permission granted but GPS off: no place comes back, and after idle() the dialog is
        // showing.
        setGps(false);
        mHome.locationPermission();
        idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertMessageDialog && dialog.isShowing());
        // Declining the dialog uses the default city: its row takes the default_address string and
        // id "385", and "default_location" is stored as false.
        click(dialog.findViewById(R.id.tv_negative));
        waitUntil("the default city's weather", () -> !mShown.isEmpty());

        CityManage row = AppDataBase.INSTANCE.getCityManageDao().queryCurrentPosition(true);
        assertEquals(app().getString(R.string.default_address), row.city);
        assertEquals("385", row.cityId);
        assertEquals(false, SharedPreferencesUtil.getData(app(), "default_location", true));
    }

    @Test
    public void noPlaceWithGpsOff_turningGpsOnLocatesAgain() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        setGps(false);
        mHome.locationPermission();
        idle();

        // Accepting the dialog starts the location source settings for a result. Turning GPS on
        // afterwards locates again without any further call from the test.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive));
        Intent settings = shadowOf(mHome).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // In the settings the user turns GPS on, and now a fix comes.
        System.setProperty("baidu.location", "Shanghai,Shanghai,Pudong");
        setGps(true);
        waitUntil("the weather of the place", () -> !mShown.isEmpty());
        assertEquals("Pudong", AppDataBase.INSTANCE.getCityManageDao().queryCurrentPosition(true).city);
    }

    @Test
    public void placeWithoutWeather_changesNothing() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A place the backend has no weather for posts nothing and saves no row, and
        // default_weather stays unset. The three place names are still stored as default_address.
        System.setProperty("baidu.location", "Atlantis,Atlantis,Atlantis");
        mHome.locationPermission();
        idle();

        assertTrue(mShown.isEmpty());
        assertTrue(AppDataBase.INSTANCE.getCityManageDao().query().isEmpty());
        assertEquals("", saved("default_weather"));
        assertArrayEquals(new String[]{"Atlantis", "Atlantis", "Atlantis"}, saved("default_address").split(","));
    }
}
