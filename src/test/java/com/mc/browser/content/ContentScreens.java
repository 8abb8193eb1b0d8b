package com.mc.browser.content;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mc.browser.bean.LoginRequest;
import com.mc.browser.bean.News;
import com.mc.browser.bean.UserResponse;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.User;
import com.mc.browser.fragment.CommentInputDialogFragment;
import com.mc.browser.manager.BaseListenerManager;
import com.mc.browser.manager.DataChangeListenerManager;
import com.mc.browser.manager.UserManager;
import com.mc.browser.network.HttpUtil;
import com.mc.browser.repository.UserRepository;
import com.mc.browser.ui.CommentResponseActivity;
import com.mc.browser.utils.EncryUtil;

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
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the content tests share: the backend stand-in (one per JVM), the network, logging in,
 * waiting for the app's io work, taps, the screens a screen starts, and the H5 page's side of the
 * jsbridge (its JavaScript can't run under the host, so the test calls the bridge as the page
 * would, and answers the app's page calls by posting to the stand-in as the page's script does).
 */
final class ContentScreens {
    private static final AtomicInteger sNextPhone = new AtomicInteger((int) (System.nanoTime() % 1_000_000));
    private static final List<ActivityController<?>> sStarted = new ArrayList<>();
    private static final java.util.Map<View, Long> sLastClicks = new java.util.WeakHashMap<>();

    private ContentScreens() {
    }

    /** The backend stand-in's base URL; the device is on Wi-Fi. */
    static String startBackend() throws Exception {
        String host = BackendServer.ensureStarted();
        network(true);
        return host;
    }

    static void network(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run (posts with a delay). */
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
     * A tap. The app's CheckDoubleClickListener drops a second tap on a view within 500 ms, so a
     * second tap on the same view waits as a user would.
     */
    static void click(View view) {
        Long last = sLastClicks.get(view);
        long wait = last == null ? 0 : last + 550 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        sLastClicks.put(view, System.currentTimeMillis());
        assertTrue("the view took no click", view.performClick());
        idle();
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** Starts a screen as Android would for the intent; it is closed again in reset. */
    static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup().visible();
        sStarted.add(controller);
        idle();
        return controller;
    }

    /** The intent of the next screen the activity started, which must be of the given type. */
    static Intent started(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The screen the activity started next, started from the intent it sent. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        return launch(type, started(from, type)).get();
    }

    /** The dialog fragment shown under the tag. */
    static <T extends DialogFragment> T dialog(FragmentManager manager, String tag) {
        idle();
        @SuppressWarnings("unchecked")
        T dialog = (T) manager.findFragmentByTag(tag);
        assertNotNull("no dialog " + tag, dialog);
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }

    /** A private field of a screen (what it keeps of the logged-in user and so on). */
    static Object field(Object owner, String name) {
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

    /** Waits until the screen has read the logged-in user from the database. */
    static void waitForUser(Object screen, String liveDataField) {
        waitUntil("the screen to read the user", () -> ((LiveData<?>) field(screen, liveDataField)).getValue() != null);
    }

    // ---- accounts ----

    static String newPhone() {
        return String.format("137%08d", sNextPhone.incrementAndGet());
    }

    /** Registers an account with an SMS code through the app's LoginAPI; its login token. */
    static String register(String phone) throws IOException {
        LoginRequest sms = new LoginRequest();
        sms.setMobile(phone);
        sms.setType(1);
        HttpUtil.getLoginApi().getVerifyCode(EncryUtil.encry(sms)).blockingFirst();
        LoginRequest request = new LoginRequest();
        request.setMobile(phone);
        request.setCode(BackendServer.issuedSmsCode(phone));
        request.setPlatformType(2);
        request.setOsType(1);
        UserResponse response = HttpUtil.getLoginApi().registByPhoneVerifyCode(EncryUtil.encry(request)).blockingFirst();
        assertEquals(response.message, 0, response.code);
        return response.getData().getToken();
    }

    /** Logs a new account in through the app's UserRepository (the SMS login) and waits for its first sync. */
    static User login() throws IOException {
        String phone = newPhone();
        register(phone);
        UserRepository repository = new UserRepository();
        repository.getVerifyCode(phone, 2);
        waitUntil("the login code", () -> {
            try {
                return BackendServer.issuedSmsCode(phone) != null;
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        repository.loginByPhoneAndVerifyCode(phone, BackendServer.issuedSmsCode(phone));
        waitUntil("the user row", () -> loginUser() != null);
        waitUntil("the first sync", () -> Boolean.TRUE.equals(com.deckview.utils.SharedPreferencesUtil
                .getData(RuntimeEnvironment.getApplication(), "sync_data", false)));
        return loginUser();
    }

    static User loginUser() {
        return AppDataBase.INSTANCE.getUserDao().queryLoginUser(true);
    }

    // ---- the backend stand-in ----

    /** A news item as the server serves it (the item a feed row or a push carries). */
    static News.NewsItem newsItem(long newsId) {
        return HttpUtil.getPushApi().getPushNews(newsId, (int) (newsId / 1000)).blockingFirst().getData();
    }

    static int commentCount(News.NewsItem item) {
        return HttpUtil.getNewsRequest().getNewsCommentCount(item.getNewsType(), item.getNewsId()).blockingFirst().getData().getCommentCount();
    }

    static String get(String path) throws IOException {
        return request("GET", path, null);
    }

    static String post(String path, String json) throws IOException {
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

    static JsonObject json(String text) {
        return new JsonParser().parse(text).getAsJsonObject();
    }

    // ---- the H5 page's side ----

    /** Calls the page's jsbridge method as the page's script would, with a JSON string. */
    static void callBridge(WebView page, String method, String json) {
        Object bridge = shadowOf(page).getJavascriptInterface("jsbridge");
        assertNotNull("the page has no jsbridge", bridge);
        try {
            Method call = bridge.getClass().getMethod(method, String.class);
            call.setAccessible(true);
            call.invoke(bridge, json);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** The argument of the app's last "javascript:name(arg)" call on the page. */
    static JsonElement lastCallArgument(WebView page, String function) {
        String js = shadowOf(page).getLastEvaluatedJavascript();
        assertNotNull("the app called nothing on the page", js);
        String prefix = "javascript:" + function + "(";
        assertTrue(js, js.startsWith(prefix) && js.endsWith(")"));
        return new JsonParser().parse(js.substring(prefix.length(), js.length() - 1));
    }

    /**
     * The page's script for the app's last call: posts its argument to the stand-in path as the
     * stand-in page does, and returns what that script returns to the app.
     */
    static void answerAsPage(WebView page, String function, String path) throws IOException {
        JsonElement argument = lastCallArgument(page, function);
        post(path, argument.toString());
        @SuppressWarnings("unchecked")
        ValueCallback<String> callback = (ValueCallback<String>) shadowOf(page).getLastEvaluatedJavascriptCallback();
        callback.onReceiveValue("{\"code\":0,\"message\":\"ok\"}");
        idle();
    }

    /** The JSON a comment row of the H5 page at url hands to the jsbridge (its "Reply" link). */
    static String replyLinkJson(String pageUrl, int row) throws IOException {
        String html = get(pageUrl);
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("reply\\((\\{.*?\\})\\);return false").matcher(html);
        for (int i = 0; i <= row; i++) {
            assertTrue("the page has no comment row " + row, m.find());
        }
        return m.group(1).replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<")
                .replace("&gt;", ">").replace("&amp;", "&");
    }

    // ---- views ----

    /** The first view under root that shows the text, or null. */
    static View find(View root, String text) {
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

    /** Measures and lays the view's window out as a 1080x1920 screen, so lists bind their rows. */
    static void layout(View view) {
        idle();
        View top = view.getRootView();
        top.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        top.layout(0, 0, 1080, 1920);
        idle();
    }

    static Fragment fragmentIn(android.support.v4.app.FragmentActivity activity, int containerId) {
        idle();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(containerId);
        assertNotNull("no fragment shown", fragment);
        return fragment;
    }

    /** A plain screen with the app's theme showing one fragment, as the home page's tab pager would. */
    public static class HostActivity extends android.support.v7.app.AppCompatActivity {
        static final String TAG = "page";

        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            setTheme(com.mc.browser.R.style.AppTheme);
            super.onCreate(savedInstanceState);
            android.widget.FrameLayout frame = new android.widget.FrameLayout(this);
            frame.setId(com.mc.browser.R.id.fl_content);
            setContentView(frame);
        }

        /** Shows the fragment as the pager shows its current tab. */
        <T extends Fragment> T show(T fragment) {
            getSupportFragmentManager().beginTransaction().add(com.mc.browser.R.id.fl_content, fragment, TAG).commitNow();
            return fragment;
        }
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

    /** Closes the screens a test started and undoes what it left in JVM-wide singletons. */
    static void reset() {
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
        CommentInputDialogFragment.resetInputString();
        CommentResponseActivity.sCommentResponseActivity = false;
        if (AppDataBase.INSTANCE != null) {
            AppDataBase.INSTANCE.close();
            AppDataBase.INSTANCE = null;
        }
    }
}
