package com.mc.browser;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.deckview.utils.SharedPreferencesUtil;
import com.mc.browser.bean.LoginRequest;
import com.mc.browser.bean.News;
import com.mc.browser.bean.UserResponse;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.User;
import com.mc.browser.fragment.CommentInputDialogFragment;
import com.mc.browser.fragment.OurNewsWebViewFragment;
import com.mc.browser.manager.BaseListenerManager;
import com.mc.browser.manager.DataChangeListenerManager;
import com.mc.browser.manager.UserManager;
import com.mc.browser.manager.WXCodeListenerManager;
import com.mc.browser.network.HttpUtil;
import com.mc.browser.repository.UserRepository;
import com.mc.browser.ui.CommentResponseActivity;
import com.mc.browser.utils.EncryUtil;
import com.mc.browser.view.CheckDoubleClickListener;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the screen tests share: the backend stand-in (one per JVM), the network the device is on,
 * running the main looper until the app's io work has come back, laying a screen out, finding
 * what it shows, taps, the screens a screen starts, accounts, and undoing what a test left in the
 * JVM-wide singletons.
 */
public final class ViewTestSupport {
    private static final AtomicInteger sNextPhone = new AtomicInteger((int) (System.nanoTime() % 1_000_000));
    private static final List<ActivityController<?>> sStarted = new ArrayList<>();
    private static final Map<View.OnClickListener, Long> sLastClicks = new WeakHashMap<>();

    private ViewTestSupport() {
    }

    /** The set-up most screen tests share: the backend stand-in and Wi-Fi before each test, reset after. */
    public abstract static class BackendTest {
        /** The backend stand-in's base URL. */
        protected String mHost;

        @Before
        public void startBackendOnWifi() throws Exception {
            mHost = startBackend();
            wifi();
        }

        @After
        public void resetAll() {
            reset();
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The backend stand-in's base URL; the app's hosts point at it. */
    public static String startBackend() throws IOException {
        return BackendServer.ensureStarted();
    }

    /** The app's io work runs at once on the calling thread. */
    public static void runIoAtOnce() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    public static void network(int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    public static void wifi() {
        network(ConnectivityManager.TYPE_WIFI, true);
    }

    public static void mobile() {
        network(ConnectivityManager.TYPE_MOBILE, true);
    }

    public static void offline() {
        network(ConnectivityManager.TYPE_MOBILE, false);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run (delayed posts, animations, refresh headers). */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (requests and database work run on io threads). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for: " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Like waitUntil, but the main looper's clock moves on too, so delayed work runs (the
     * downloader, for one, hands its callbacks to the main thread a few milliseconds later).
     */
    public static void waitTicking(String what, BooleanSupplier condition) {
        waitUntil(what, () -> {
            idleFor(50);
            return condition.getAsBoolean();
        });
    }

    /** Measures and lays out the window of the view as a 1080x1920 screen, so lists bind their rows. */
    public static void layout(View view) {
        idle();
        View top = view.getRootView();
        top.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        top.layout(0, 0, 1080, 1920);
        idle();
    }

    public static void layout(Activity screen) {
        layout(screen.getWindow().getDecorView());
    }

    /** The first view under root that shows the text, or null. */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of the list that shows the text. */
    public static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        fail("no row shows \"" + text + "\"");
        return null;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * A tap. The app's CheckDoubleClickListener drops a second tap within 500 ms of wall-clock
     * time (one listener may serve several views), so a second tap through the same one waits as
     * a user would.
     */
    public static void click(View view) {
        View.OnClickListener listener = shadowOf(view).getOnClickListener();
        if (listener instanceof CheckDoubleClickListener) {
            Long last = sLastClicks.get(listener);
            long wait = last == null ? 0 : last + 550 - System.currentTimeMillis();
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        if (!view.performClick()) {
            fail(view + " took no click (enabled: " + view.isEnabled() + ")");
        }
        if (listener instanceof CheckDoubleClickListener) {
            // Taken after the tap, so it is never earlier than the time the listener kept.
            sLastClicks.put(listener, System.currentTimeMillis());
        }
        idle();
    }

    public static void click(Activity screen, int id) {
        click(screen.findViewById(id));
    }

    /** Starts a screen as Android would for the intent; reset closes it again. */
    public static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup().visible();
        sStarted.add(controller);
        idle();
        return controller;
    }

    /** Starts the screen as Android would for the intent and lays it out. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        T screen = launch(type, intent).get();
        layout(screen);
        return screen;
    }

    /**
     * The intent of the screen the activity started last, once that is one of the given type (a
     * screen may be started after io work, and the permission request has no component).
     */
    public static Intent started(Activity from, Class<? extends Activity> type) {
        waitUntil(type.getSimpleName() + " to be started", () -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            return next != null && next.getComponent() != null && type.getName().equals(next.getComponent().getClassName());
        });
        return shadowOf(from).getNextStartedActivity();
    }

    /** The screen the activity started next, started from the intent it sent. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        return launch(type, started(from, type)).get();
    }

    // ---- accounts ----

    /** An 11-digit number no earlier test of this JVM used. */
    public static String newPhone() {
        return String.format("139%08d", sNextPhone.incrementAndGet());
    }

    /** The code the backend last sent to the phone, as the user reads it from the SMS. */
    public static String smsCode(String phone) {
        String[] code = new String[1];
        waitUntil("the SMS code for " + phone, () -> {
            try {
                code[0] = BackendServer.issuedSmsCode(phone);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            return code[0] != null;
        });
        return code[0];
    }

    /** An account made with an SMS code, as RegistActivity registers one, through the app's LoginAPI; its login token. */
    public static String register(String phone) {
        return register(phone, null);
    }

    /** An account with a password, as SetRegistPasswordActivity registers one. */
    public static void registerWithPassword(String phone, String password) {
        register(phone, password);
    }

    private static String register(String phone, String password) {
        LoginRequest sms = new LoginRequest();
        sms.setMobile(phone);
        sms.setType(1);
        HttpUtil.getLoginApi().getVerifyCode(EncryUtil.encry(sms)).blockingFirst();
        LoginRequest request = new LoginRequest();
        request.setMobile(phone);
        request.setCode(smsCode(phone));
        if (password == null) {
            request.setPlatformType(2);
            request.setOsType(1);
        } else {
            request.setPassword(password);
            request.setPasswordConfirm(password);
        }
        UserResponse response = HttpUtil.getLoginApi().registByPhoneVerifyCode(EncryUtil.encry(request)).blockingFirst();
        assertEquals("could not register " + phone + ": " + response.message, 0, response.code);
        return response.getData().getToken();
    }

    /**
     * Registers the phone, logs in through the app's UserRepository (as the SMS login does) and
     * waits until the user row is saved and the first sync has ended.
     */
    public static User loggedIn(String phone) {
        register(phone);
        UserRepository repository = new UserRepository();
        repository.getVerifyCode(phone, 2);
        repository.loginByPhoneAndVerifyCode(phone, smsCode(phone));
        return loginEnded();
    }

    /** Waits until a login has saved the user and its first sync of bookmarks and favourites has ended; the user. */
    public static User loginEnded() {
        waitUntil("the user row to be saved", () -> loginUser() != null);
        waitUntil("the first sync to end", ViewTestSupport::syncDone);
        return loginUser();
    }

    public static User loginUser() {
        return AppDataBase.INSTANCE.getUserDao().queryLoginUser(true);
    }

    /** UserRepository's flag: false while bookmarks and favourites are syncing, true once done. */
    public static boolean syncDone() {
        return Boolean.TRUE.equals(SharedPreferencesUtil.getData(app(), "sync_data", false));
    }

    // ---- the backend stand-in ----

    /** A news item as the server serves it (the item a feed row or a push carries). */
    public static News.NewsItem newsItem(long newsId) {
        return HttpUtil.getPushApi().getPushNews(newsId, (int) (newsId / 1000)).blockingFirst().getData();
    }

    /** What the server has at the path (or the full URL), by a GET. */
    public static String get(String path) throws IOException {
        return request("GET", path, null);
    }

    /** Posts JSON to the server's path, as another user's app or a page's script would. */
    public static String post(String path, String json) throws IOException {
        return request("POST", path, json);
    }

    private static String request(String method, String path, String json) throws IOException {
        URL url = new URL(path.startsWith("http") ? path : System.getProperty(BackendServer.HOST_PROPERTY) + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod(method);
            if (json != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    /** A private field of a screen (what it keeps of the logged-in user and so on). */
    public static Object field(Object owner, String name) {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    // ---- between tests ----

    private static void clearListeners(BaseListenerManager<?> manager) {
        try {
            Field listeners = BaseListenerManager.class.getDeclaredField("mListeners");
            listeners.setAccessible(true);
            ((List<?>) listeners.get(manager)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Closes the screens the test launched (so their bus subscriptions and listeners end) and
     * undoes what it left in the JVM-wide singletons: listeners, Rx hooks and the database the
     * application opened for this test. First it lets background work end that would otherwise
     * outlive the test: an account sync (it writes into whichever application is current) and a
     * news page's lookup of whether its item is a favourite (its answer needs the page).
     */
    public static void reset() {
        waitUntil("the account sync to end", () -> Boolean.TRUE.equals(SharedPreferencesUtil.getData(app(), "sync_data", true)));
        for (ActivityController<?> controller : sStarted) {
            if (controller.get() instanceof FragmentActivity && !controller.get().isDestroyed()) {
                for (Fragment fragment : ((FragmentActivity) controller.get()).getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof OurNewsWebViewFragment) {
                        waitUntil("the page's favourite icon", () -> {
                            LiveData<?> favourite = (LiveData<?>) field(fragment, "mCollectionMutableLiveData");
                            return favourite == null || favourite.getValue() != null;
                        });
                    }
                }
            }
        }
        for (int i = sStarted.size() - 1; i >= 0; i--) {
            try {
                ActivityController<?> controller = sStarted.get(i);
                if (!controller.get().isDestroyed()) {
                    controller.pause().stop().destroy();
                }
            } catch (RuntimeException ignored) {
                // a screen that is already gone
            }
        }
        sStarted.clear();
        idle();
        clearListeners(UserManager.getInstance());
        clearListeners(DataChangeListenerManager.getInstance());
        clearListeners(WXCodeListenerManager.getInstance());
        CommentInputDialogFragment.resetInputString();
        CommentResponseActivity.sCommentResponseActivity = false;
        RxJavaPlugins.reset();
        if (AppDataBase.INSTANCE != null) {
            AppDataBase.INSTANCE.close();
            AppDataBase.INSTANCE = null;
        }
    }
}
