package com.mc.browser.news;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mc.browser.R;
import com.mc.browser.bean.LoginRequest;
import com.mc.browser.bean.News;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.network.HttpUtil;
import com.mc.browser.utils.EncryUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import stub.backend.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the news tests share: the backend stand-in, the network state, running the main looper
 * until the app's io work has come back, laying a screen out, and finding what a screen shows.
 */
final class NewsScreens {
    /** A phone screen: 1080x1920 pixels, as layout() lays screens out. */
    static final String PHONE = "w360dp-h640dp-xxhdpi";

    private NewsScreens() {
    }

    static String startBackend() throws Exception {
        return BackendServer.ensureStarted();
    }

    static void network(int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    static void wifi() {
        network(ConnectivityManager.TYPE_WIFI, true);
    }

    static void mobile() {
        network(ConnectivityManager.TYPE_MOBILE, true);
    }

    static void offline() {
        network(ConnectivityManager.TYPE_MOBILE, false);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the given time pass on the main looper (delayed tips, refresh headers). */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (requests run on io threads). */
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

    /** Like waitUntil, but the main looper's clock moves on too, so delayed work runs. */
    static void waitTicking(String what, BooleanSupplier condition) {
        waitUntil(what, () -> {
            idleFor(50);
            return condition.getAsBoolean();
        });
    }

    /** Measures and lays out the window of the view as a 1080x1920 screen, so lists bind rows. */
    static void layout(View view) {
        idle();
        View top = view.getRootView();
        top.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        top.layout(0, 0, 1080, 1920);
        idle();
    }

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

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // ---- the backend stand-in ----

    private static final AtomicInteger sNextPhone =
            new AtomicInteger((int) (System.nanoTime() % 1_000_000));

    /** A news item as the server serves it (what a feed row carries). */
    static News.NewsItem newsItem(long newsId) {
        return HttpUtil.getPushApi().getPushNews(newsId, (int) (newsId / 1000)).blockingFirst().getData();
    }

    /** Registers a new account with an SMS code through the app's LoginAPI; its login token. */
    static String register() throws IOException {
        String phone = String.format("136%08d", sNextPhone.incrementAndGet());
        LoginRequest sms = new LoginRequest();
        sms.setMobile(phone);
        sms.setType(1);
        HttpUtil.getLoginApi().getVerifyCode(EncryUtil.encry(sms)).blockingFirst();
        LoginRequest request = new LoginRequest();
        request.setMobile(phone);
        request.setCode(BackendServer.issuedSmsCode(phone));
        request.setPlatformType(2);
        request.setOsType(1);
        return HttpUtil.getLoginApi().registByPhoneVerifyCode(EncryUtil.encry(request))
                .blockingFirst().getData().getToken();
    }

    /** What the server has, by a GET of its path. */
    static String get(String path) throws IOException {
        URL url = new URL(System.getProperty(BackendServer.HOST_PROPERTY) + path);
        try (InputStream in = url.openStream()) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    /** Posts JSON to the server's path, as another user's app would. */
    static String post(String path, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection)
                new URL(System.getProperty(BackendServer.HOST_PROPERTY) + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Undoes what a test left in JVM-wide singletons. */
    static void reset() {
        RxJavaPlugins.reset();
        if (AppDataBase.INSTANCE != null) {
            AppDataBase.INSTANCE.close();
            AppDataBase.INSTANCE = null;
        }
    }

    /**
     * Stands in for the home window page (MultiWindowFragment), the parent the news tabs live in:
     * a page with one container for its child fragments.
     */
    public static class ParentPage extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            FrameLayout frame = new FrameLayout(inflater.getContext());
            frame.setId(R.id.fl_content);
            return frame;
        }
    }

    /** A plain screen with the app's theme that shows one ParentPage. */
    public static class HostActivity extends AppCompatActivity {
        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            frame.setId(R.id.home_content_wrapper);
            setContentView(frame);
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.home_content_wrapper, new ParentPage(), "page").commitNow();
            }
        }

        ParentPage page() {
            return (ParentPage) getSupportFragmentManager().findFragmentByTag("page");
        }

        /** Shows the child in the page, as the tab pager would. */
        void showChild(Fragment child) {
            page().getChildFragmentManager().beginTransaction().add(R.id.fl_content, child, "child").commitNow();
        }
    }
}
