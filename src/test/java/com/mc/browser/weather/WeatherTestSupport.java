package com.mc.browser.weather;

import android.app.Activity;

import com.mc.browser.ViewTestSupport;
import com.mc.browser.bus.ObservableBus;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.CityManage;
import com.mc.browser.location.BaiDuLocation;

import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.function.Supplier;

import stub.backend.BackendServer;

import static com.mc.browser.ViewTestSupport.launch;
import static com.mc.browser.ViewTestSupport.runIoAtOnce;
import static com.mc.browser.ViewTestSupport.startBackend;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the weather tests share beyond ViewTestSupport: the backend stand-in with io work run at
 * once on the calling thread, saved cities, and the location and bus singletons put back afterwards.
 */
final class WeatherTestSupport {

    private WeatherTestSupport() {
    }

    static void start() throws Exception {
        startBackend();
        runIoAtOnce();
    }

    /** Closes this test's database and drops the bus and the location singleton. */
    static void reset() throws Exception {
        System.clearProperty("baidu.location");
        BaiDuLocation.getInstance().stop();
        clearStatic(BaiDuLocation.class, "sBaiDuLocation");
        clearStatic(ObservableBus.class, "sInstance");
        ViewTestSupport.reset();
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** A saved city as AddCityActivity saves one (name and id) or as the location saves it. */
    static CityManage saveCity(String cityId, String city, boolean currentPosition) {
        CityManage row = new CityManage();
        row.cityId = cityId;
        row.city = city;
        row.currentPosition = currentPosition;
        AppDataBase.INSTANCE.getCityManageDao().insert(row);
        return row;
    }

    /** The screen the caller started for a result, with the request code it used. */
    static <T extends Activity> ActivityController<T> startedForResult(Activity caller, Class<T> type, int requestCode) {
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull("no activity was started for a result", started);
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return launch(type, started.intent);
    }

    static String host() {
        return System.getProperty(BackendServer.HOST_PROPERTY);
    }

    /** Opens a screen while the app's servers cannot be reached, then points the app back at them. */
    static <T> T withServersUnreachable(Supplier<T> open) {
        String host = host();
        System.setProperty(BackendServer.HOST_PROPERTY, "http://127.0.0.1:1/");
        try {
            return open.get();
        } finally {
            System.setProperty(BackendServer.HOST_PROPERTY, host);
        }
    }
}
