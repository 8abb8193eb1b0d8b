/*
 * Checks the history tab against three records seeded before each test: a page visited a day ago,
 * a page visited one second ago, and a news item visited now whose JSON holds a News.NewsItem.
 * openHistory opens the screen, switches to the history tab and points mScreen and mRows at the
 * new activity. It is called again whenever the previous activity has finished or been recreated.
 * The day grouping is read through the sticky-header adapter, because a decoration draws the
 * headers and they are not rows.
 */
package com.mc.browser.bookmarks;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mc.browser.R;
import com.mc.browser.bean.News;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.HistoryRecord;
import com.mc.browser.dao.HistoryRecordDao;
import com.mc.browser.ui.BrowserActivity;
import com.mc.browser.ui.WebViewActivity;
import com.mc.browser.utils.DefaultFormat;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.List;

import static com.mc.browser.ViewTestSupport.*;
import static com.mc.browser.bookmarks.Screens.bookmark;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The history tab of the bookmark/history screen lists the visited pages newest first,
 * grouped by day; a page opens in the browser and a news item in its news page; checked rows
 * are deleted, or the whole history is cleared, after the confirm sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private HistoryRecordDao mDao;
    private BookmarkHistoryActivity mScreen;
    private RecyclerView mRows;

    @Before
    public void setUp() {
        runIoAtOnce();
        mDao = AppDataBase.INSTANCE.getHistoryRecordDao();
        // All three times come from one now, so newest first the order is Rain tomorrow (now),
        // Example (now − 1000 ms), Yesterday's page (now − DAY).
        long now = System.currentTimeMillis();
        mDao.insert(record("Yesterday's page", "https://example.net/", now - DAY, null));
        mDao.insert(record("Example", "https://example.org/", now - 1000, null));
        News.NewsItem news = new News.NewsItem();
        news.setNewsId(42L);
        news.setTitle("Rain tomorrow");
        // Only this record has JSON, a serialized NewsItem with id 42; the news click below gets
        // its title back from it.
        mDao.insert(record("Rain tomorrow", "https://news.example/42", now, new Gson().toJson(news)));
    }

    @After
    public void tearDown() {
        reset();
    }

    private static HistoryRecord record(String title, String url, long time, String json) {
        HistoryRecord record = new HistoryRecord();
        record.title = title;
        record.url = url;
        // updateTime and updateDate both come from the same time value, so the two agree for each
        // record.
        record.updateTime = time;
        record.updateDate = DefaultFormat.dateToString(new Date(time));
        record.setType(0);
        record.setJson(json);
        return record;
    }

    /** The menu's bookmarks entry, then the "History" tab. */
    private ActivityController<BookmarkHistoryActivity> openHistory() {
        ActivityController<BookmarkHistoryActivity> controller = launch(BookmarkHistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookmarkHistoryActivity.class));
        mScreen = controller.get();
        TabLayout tabs = mScreen.findViewById(R.id.tabs_bookmark_history);
        // Tab index 1 is the history tab, and the layout pass after selecting it builds rv_history
        // before it is looked up.
        tabs.getTabAt(1).select();
        layout(tabs);
        mRows = mScreen.findViewById(R.id.rv_history);
        // The controller is returned so that a test can recreate the activity.
        return controller;
    }

    /** The header the list's sticky-header decoration draws above the row. */
    private String header(int position) {
        StickyRecyclerHeadersAdapter adapter = (StickyRecyclerHeadersAdapter) mRows.getAdapter();
        // A new header holder is created and bound for the position, and its root view is read as
        // a TextView.
        RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(mRows);
        adapter.onBindHeaderViewHolder(holder, position);
        return ((TextView) holder.itemView).getText().toString();
    }

    @Test
    public void visitedPageOpensInTheBrowserAndNewsInItsPage() {
        openHistory();
        // Three items for three records: the day headers are not counted as adapter items.
        assertEquals(3, mRows.getAdapter().getItemCount());
        assertEquals("Rain tomorrow", mDao.query().get(0).title);
        // The sticky day headers: today's two pages share one, yesterday's page has its own.
        assertEquals(mScreen.getString(R.string.history_today), header(0));
        // Positions 0 and 1 (now and now − 1000 ms) share today's header, and position 2 (now −
        // DAY) gets yesterday's.
        assertEquals(header(0), header(1));
        assertEquals(mScreen.getString(R.string.history_yesterday), header(2));

        row(mRows, "Example").performClick();
        Intent open = shadowOf(mScreen).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://example.org/", open.getStringExtra("FINISH_ACTIVITY_GO_HOME_WEBVIEW_URL"));
        assertTrue(mScreen.isFinishing());

        // The first screen finished after opening the browser, so a new one is opened for the news
        // row.
        openHistory();
        row(mRows, "Rain tomorrow").performClick();
        Intent news = shadowOf(mScreen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), news.getComponent().getClassName());
        // The news item reaches WebViewActivity as a parcelable extra under NEWS_ITEM, built from
        // the record's JSON.
        News.NewsItem item = news.getParcelableExtra(WebViewActivity.NEWS_ITEM);
        assertEquals("Rain tomorrow", item.getTitle());
    }

    @Test
    public void checkedRowIsDeletedAfterConfirming() {
        openHistory();
        // The long press checks the row and starts edit mode, which shows the delete control.
        row(mRows, "Example").performLongClick();
        layout(mRows);
        View delete = mScreen.findViewById(R.id.tv_delete_history_data);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_delete).performClick();
        layout(mRows);

        List<HistoryRecord> left = mDao.query();
        assertEquals(2, left.size());
        assertEquals("Rain tomorrow", left.get(0).title);
        // The two remaining records keep their newest-first order.
        assertEquals("Yesterday's page", left.get(1).title);
        assertEquals(2, mRows.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, mScreen.findViewById(R.id.tv_clear_history_data).getVisibility());
    }

    @Test
    public void clearingRemovesTheWholeHistory() {
        openHistory();
        mScreen.findViewById(R.id.tv_clear_history_data).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_delete).performClick();
        layout(mRows);

        assertTrue(mDao.query().isEmpty());
        assertEquals(0, mRows.getAdapter().getItemCount());
        // With no records left, the empty-state view is shown.
        assertEquals(View.VISIBLE, mScreen.findViewById(R.id.history_no_data).getVisibility());
    }

    @Test
    public void rotatingInEditModeKeepsTheHistoryAndBookmarkListsShown() {
        // This root page gives the bookmark tab a row to find after the activity is recreated.
        AppDataBase.INSTANCE.getBookmarkDao().insertBookmark(bookmark("Reading", "https://example.com/", 100L, -1L, 2));
        ActivityController<BookmarkHistoryActivity> controller = openHistory();
        row(mRows, "Example").performLongClick();
        layout(mRows);

        // A rotation: the screen's view model keeps the edit state, and both tabs' lists are
        // built again.
        controller.recreate();
        mScreen = controller.get();
        // After recreate, mScreen is read again from the controller, because the old instance's
        // views belong to the destroyed activity.
        layout(mScreen);

        row(mScreen.findViewById(R.id.rv_history), "Example");
        // The delete control is still shown, so edit mode survived the recreation.
        assertEquals(View.VISIBLE, mScreen.findViewById(R.id.tv_delete_history_data).getVisibility());
        row(mScreen.findViewById(R.id.rv_bookmark), "Reading");
    }
}
