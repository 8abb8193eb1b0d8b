package com.mc.browser.content;

import android.arch.lifecycle.LiveData;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Base64;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mc.browser.bean.News;
import com.mc.browser.network.HttpUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import static com.mc.browser.ViewTestSupport.*;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the content tests share beyond ViewTestSupport: dialogs and fields of a screen, and the
 * H5 page's side of the jsbridge (its JavaScript can't run under the host, so the test calls the
 * bridge as the page would, and answers the app's page calls by posting to the stand-in as the
 * page's script does).
 */
final class ContentScreens {

    private ContentScreens() {
    }

    static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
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

    /** Waits until the screen has read the logged-in user from the database. */
    static void waitForUser(Object screen, String liveDataField) {
        waitUntil("the screen to read the user", () -> ((LiveData<?>) field(screen, liveDataField)).getValue() != null);
    }

    static int commentCount(News.NewsItem item) {
        return HttpUtil.getNewsRequest().getNewsCommentCount(item.getNewsType(), item.getNewsId()).blockingFirst().getData().getCommentCount();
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
        ValueCallback<String> callback = shadowOf(page).getLastEvaluatedJavascriptCallback();
        callback.onReceiveValue("{\"code\":0,\"message\":\"ok\"}");
        idle();
    }

    /** A reader's comment on the article newsId, as the page's script posts it (content in Base64). */
    static void postComment(String token, long newsId, String text) throws IOException {
        post("h5/comment", "{\"token\":\"" + token + "\",\"newsId\":\"" + newsId + "\",\"content\":\""
                + Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "\"}");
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
}
