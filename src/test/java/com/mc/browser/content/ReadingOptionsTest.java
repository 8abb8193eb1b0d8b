/*
 * Tests the reading-options dialog an article page opens from its "more" button. The first test
 * moves the text-size scale to its right end, switches night mode, and checks that both carry over
 * to the next article. It then files an error report through CorrectionReportActivity by driving
 * the report WebView's callbacks and bridge calls by hand, and it posts the report to the backend.
 * The second test makes the report page fail to load and checks that the status view shows its
 * error and can reload the page. openArticle and article come from ArticlePagesTest, and dialog,
 * callBridge and lastCallArgument come from ContentScreens.
 */
package com.mc.browser.content;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.deckview.utils.SharedPreferencesUtil;
import com.google.gson.JsonObject;
import com.mc.browser.R;
import com.mc.browser.ViewTestSupport.BackendTest;
import com.mc.browser.bean.News;
import com.mc.browser.fragment.ContentChangeDialog;
import com.mc.browser.fragment.OurNewsWebViewFragment;
import com.mc.browser.ui.CorrectionReportActivity;
import com.mc.browser.ui.WebViewActivity;
import com.mc.browser.utils.JsThemeUtils;
import com.mc.browser.view.StatusView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

import static com.mc.browser.ViewTestSupport.*;
import static com.mc.browser.content.ArticlePagesTest.article;
import static com.mc.browser.content.ArticlePagesTest.openArticle;
import static com.mc.browser.content.ContentScreens.callBridge;
import static com.mc.browser.content.ContentScreens.dialog;
import static com.mc.browser.content.ContentScreens.lastCallArgument;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The article's reading options (ContentChangeDialog from the bottom bar's "more"): the
 * text size, night mode, and reporting an error in the article (CorrectionReportActivity with its
 * H5 report page).
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingOptionsTest extends BackendTest {

    /**
     * Clicks the article's "more" button, then looks up the dialog by its fragment tag "menuMore".
     * A fresh dialog is fetched each time the options are needed.
     */
    private static ContentChangeDialog options(WebViewActivity page, OurNewsWebViewFragment article) {
        click(article.getView().findViewById(R.id.tv_common_menu_more));
        return dialog(page.getSupportFragmentManager(), "menuMore");
    }

    /** A tap on the size scale at x, as a finger would: down, then up. */
    private static void tap(View view, float x) {
        // The scale is measured and laid out at a fixed 1080 by 240, so a touch x maps onto a
        // known width. Without this layout the view would have zero size and the tap could land
        // outside it.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 240);
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point, 80 ms apart, at y 120, the vertical middle. idle then
        // runs the work the touch posted.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 120, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, 120, 0));
        idle();
    }

    @Test
    public void textSizeNightModeAndAnErrorReport() throws Exception {
        News.NewsItem item = newsItem(1024);
        WebViewActivity page = openArticle(item);
        OurNewsWebViewFragment article = article(page);
        WebView web = article.getX5Web();
        int normal = web.getSettings().getTextZoom();

        // The largest text: the right end of the scale.
        ContentChangeDialog options = options(page, article);
        // x 1070 is 10 px from the right edge of the 1080-wide scale, which selects the largest
        // size. The test expects the stored level 4 and a zoom above the starting one.
        tap(options.getView().findViewById(R.id.tv_change_text_size_tip), 1070);
        assertEquals(4, SharedPreferencesUtil.getData(page, "webview_text_size", 2));
        assertTrue(web.getSettings().getTextZoom() > normal);

        // Night mode: the setting, and the page's night style.
        click(options.getView().findViewById(R.id.img_change_day));
        assertTrue(JsThemeUtils.isNightMode(page));
        // Night mode is applied to the page by evaluating "javascript:" followed by the night
        // script, so the last evaluated script must be exactly that string.
        assertEquals("javascript:" + JsThemeUtils.OUR_NEWS_JS_NIGHT, shadowOf(web).getLastEvaluatedJavascript());
        // The next page opens with the larger text and the night look too.
        WebViewActivity next = openArticle(newsItem(1016));
        // A newly opened article must take the same zoom as the enlarged page, which shows the
        // size setting is stored rather than kept per page.
        assertEquals(web.getSettings().getTextZoom(), article(next).getX5Web().getSettings().getTextZoom());
        // The next page's dialog must show the bottom_dialog_day label, so the night state
        // persists across pages too.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.bottom_dialog_day),
                text(options(next, article(next)).getView(), R.id.img_change_day));

        // Report an error: the report page gets the article, the reader sends the report.
        options = options(page, article);
        click(options.getView().findViewById(R.id.img_menu_error_correction_report));
        CorrectionReportActivity report = follow(page, CorrectionReportActivity.class);
        WebView reportPage = (WebView) field(report, "mReportWebView");
        String url = shadowOf(reportPage).getLastLoadedUrl();
        assertEquals(mHost + "news-web-m/jiucuo.html", url);
        // The shadow WebView loads nothing, so page-finished is fired by hand. The activity
        // answers it by calling getErrorParams, whose argument carries newsId, title and url.
        shadowOf(reportPage).getWebViewClient().onPageFinished(reportPage, url);
        JsonObject params = lastCallArgument(reportPage, "getErrorParams").getAsJsonObject();
        assertEquals("1024", params.get("newsId").getAsString());
        assertEquals(item.getTitle(), params.get("title").getAsString());
        assertEquals(item.getNewsUrl(), params.get("url").getAsString());

        // The page's "submit": it posts the report, then tells the app.
        params.addProperty("kinds", "typo");
        String answer = post("news-web-m/report", params.toString());
        callBridge(reportPage, "submitSuccess", "{\"type\":1,\"text\":\"" + ContentScreens.json(answer).get("message").getAsString() + "\"}");
        assertEquals("Thank you, your report was sent", ContentScreens.latestToast());
        // After a successful submit the activity must finish, and the backend's feedback record
        // must contain the article title.
        assertTrue(report.isFinishing());
        assertTrue(get("stub/feedback").contains(item.getTitle()));
    }

    @Test
    public void aReportPageThatFailsToLoadOffersARetry() {
        WebViewActivity page = openArticle(newsItem(1024));
        // The report screen is started directly with a news id, title, url and 1, without going
        // through the dialog.
        CorrectionReportActivity.startActivity(page, 1024, "Title", "https://news.example/1024", 1);
        CorrectionReportActivity report = follow(page, CorrectionReportActivity.class);
        WebView reportPage = (WebView) field(report, "mReportWebView");
        String url = shadowOf(reportPage).getLastLoadedUrl();

        // The page can't be reached (no network): the engine reports the main frame's error.
        shadowOf(reportPage).getWebViewClient().onReceivedError(reportPage, new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        }, new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            public CharSequence getDescription() {
                return "net::ERR_INTERNET_DISCONNECTED";
            }
        });
        StatusView status = report.findViewById(R.id.webView_report);
        // The status view must report status 2 with its error view visible.
        assertEquals(2, status.getCurrentStatus());
        assertEquals(View.VISIBLE, status.getErrorView().getVisibility());

        // "Reload" asks the page again.
        click(status.findViewById(R.id.tv_reload));
        // Tapping the reload button must call reload on the WebView exactly once.
        assertEquals(1, shadowOf(reportPage).getReloadInvocations());
    }
}
