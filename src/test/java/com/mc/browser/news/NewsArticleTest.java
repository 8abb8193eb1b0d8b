package com.mc.browser.news;

import android.content.Intent;
import android.view.View;

import com.deckview.utils.SharedPreferencesUtil;
import com.mc.browser.R;
import com.mc.browser.ViewTestSupport.BackendTest;
import com.mc.browser.bean.News;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.HistoryRecord;
import com.mc.browser.fragment.OurNewsWebViewFragment;
import com.mc.browser.network.HttpUtil;
import com.mc.browser.ui.WebViewActivity;
import com.mc.browser.view.webview.X5WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static com.mc.browser.ViewTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An article opened from the feed loads its page, shows its comment count, writes a
 * history row, and reports the browse time when it is closed. Plus the check on the way: no-trace
 * mode writes no history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = NewsScreens.PHONE)
public class NewsArticleTest extends BackendTest {

    private News.NewsItem mItem;
    private ActivityController<WebViewActivity> mController;

    @Before
    public void setUp() {
        // A text item of the recommended feed, as its row hands it to the window page.
        mItem = newsItem(24);
        assertEquals(1, mItem.getType());
    }

    /** The page MultiWindowFragment.jumpType opens for the item (WebViewActivity.launchActivity). */
    private OurNewsWebViewFragment openArticle() {
        Intent intent = new Intent(app(), WebViewActivity.class);
        intent.putExtra(WebViewActivity.NEWS_ITEM, mItem);
        mController = launch(WebViewActivity.class, intent);
        idle();
        return (OurNewsWebViewFragment) mController.get().getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    /** The page's title arrives, as the WebView reports it once the page has loaded. */
    private static void titleArrives(X5WebView web, String title) {
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, title);
    }

    private List<HistoryRecord> history() {
        return AppDataBase.INSTANCE.getHistoryRecordDao().QueryUrl(mItem.getNewsUrl());
    }

    @Test
    public void theArticleLoadsShowsItsCommentsIsKeptInHistoryAndReportsTheBrowseTime() throws Exception {
        // Another reader has commented on the item.
        String token = register(newPhone());
        post("comment/saveComment", "{\"token\":\"" + token + "\",\"newsId\":24,\"comments\":\"Good news\"}");

        OurNewsWebViewFragment article = openArticle();
        X5WebView web = article.getX5Web();
        assertEquals(mItem.getNewsUrl(), shadowOf(web).getLastLoadedUrl());
        View count = article.getView().findViewById(R.id.tv_comment_count);
        waitUntil("the comment count", () -> count.getVisibility() == View.VISIBLE);
        int comments = HttpUtil.getNewsRequest().getNewsCommentCount(0, 24).blockingFirst().getData().getCommentCount();
        assertTrue(comments > 0);
        assertEquals(String.valueOf(comments), text(article.getView(), R.id.tv_comment_count));

        titleArrives(web, mItem.getTitle());
        waitUntil("the history row", () -> !history().isEmpty());
        HistoryRecord row = history().get(0);
        assertEquals(mItem.getTitle(), row.title);
        assertEquals(1, (int) row.getType());
        assertTrue("the row keeps the item to reopen it", row.getJson().contains("\"newsId\":24"));

        // The reader goes back; the time spent on the item is reported.
        mController.get().onBackPressed();
        assertTrue(mController.get().isFinishing());
        mController.pause();
        waitUntil("the browse report", () -> {
            try {
                return get("stub/statistics").contains("\"newsId\":24");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        String report = get("stub/statistics");
        assertTrue(report, report.contains("\"activityType\":1") && report.contains("\"browseTime\":"));
        mController.stop().destroy();
    }

    @Test
    public void inNoTraceModeTheArticleIsNotKeptInHistory() {
        SharedPreferencesUtil.saveData(RuntimeEnvironment.getApplication(), "traceless_mode", true);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        OurNewsWebViewFragment article = openArticle();
        titleArrives(article.getX5Web(), mItem.getTitle());
        idle();
        assertTrue(history().isEmpty());
    }
}
