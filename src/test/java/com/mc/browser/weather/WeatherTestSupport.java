package com.mc.browser.weather;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.mc.browser.bus.ObservableBus;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.CityManage;
import com.mc.browser.location.BaiDuLocation;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import stub.backend.BackendServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the weather tests share: the backend stand-in, io work run at once on the calling thread,
 * saved cities, waiting for the main looper, and the app-wide singletons put back afterwards.
 */
final class WeatherTestSupport {

    private WeatherTestSupport() {
    }

    static void start() throws Exception {
        BackendServer.ensureStarted();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    /** Closes this test's database and drops the bus and the location singleton. */
    static void reset() throws Exception {
        RxJavaPlugins.reset();
        System.clearProperty("baidu.location");
        BaiDuLocation.getInstance().stop();
        clearStatic(BaiDuLocation.class, "sBaiDuLocation");
        clearStatic(ObservableBus.class, "sInstance");
        if (AppDataBase.INSTANCE != null) {
            AppDataBase.INSTANCE.close();
            AppDataBase.INSTANCE = null;
        }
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

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds. */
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

    /** Lays the screen out at a phone's size, so pages and rows exist and have a size. */
    static void layout(Activity activity) {
        idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        idle();
    }

    static void click(View view) {
        if (!view.performClick()) {
            fail("the view took no click");
        }
        idle();
    }

    /** The screen the caller started, built from the intent it sent. */
    static <T extends Activity> ActivityController<T> started(Activity caller, Class<T> type) {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The screen the caller started for a result, with the request code it used. */
    static <T extends Activity> ActivityController<T> startedForResult(Activity caller, Class<T> type, int requestCode) {
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull("no activity was started for a result", started);
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return Robolectric.buildActivity(type, started.intent).setup();
    }

    static String host() {
        return System.getProperty(BackendServer.HOST_PROPERTY);
    }

    static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
