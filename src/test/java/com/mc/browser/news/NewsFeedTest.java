/*
 * Exercises the news tabs against a test backend. setUp starts the backend, reports wifi and
 * launches a host activity, and each test shows a NewsFragment in it and waits for its adapter to
 * fill. The feed test scrolls page by page to the end, checking each visible row's views against
 * its item type with checkRows and collecting the types seen; it then pulls to refresh and taps a
 * row. Other tests cover the newspaper and international tabs, the browser home page routing each
 * tapped type to its screen, and a tab with no network. tearDown resets the shared support state.
 */
package com.mc.browser.news;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.mc.browser.R;
import com.mc.browser.bean.News;
import com.mc.browser.fragment.BigPictureFragment;
import com.mc.browser.fragment.MultiWindowFragment;
import com.mc.browser.fragment.OurNewsWebViewFragment;
import com.mc.browser.fragment.VideoFragment;
import com.mc.browser.ui.BrowserActivity;
import com.mc.browser.ui.WebViewActivity;
import com.mc.browser.view.ExposureRecyclerView;
import com.mc.browser.viewmodel.NewsViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.mc.browser.ViewTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A news tab shows the backend's feed with the row each item asks for, refreshes by pull,
 * loads more at the end until the server says isEnd, and hands a tapped item to the window page,
 * which opens it where its type sends it (MultiWindowFragment.jumpType, WebViewActivity). Plus the
 * check on the way: no network.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = NewsScreens.PHONE)
public class NewsFeedTest {

    private NewsScreens.HostActivity mHost;
    private NewsFragment mTab;

    @Before
    public void setUp() throws Exception {
        // Started before any tab is shown, so the tab's first fetch has a server to reach; wifi
        // can be overridden by a test, as the offline one does.
        startBackend();
        wifi();
        mHost = launch(NewsScreens.HostActivity.class, new Intent(app(), NewsScreens.HostActivity.class)).get();
    }

    @After
    public void tearDown() {
        reset();
    }

    /** The recommended tab (news type 0) shown in the window page, as its tab strip shows it. */
    private void openTab() {
        mTab = NewsFragment.newInstance(0);
        mHost.showChild(mTab);
        // More than five items rules out the five placeholder rows that a tab without network
        // keeps, as the last test shows.
        waitUntil("the first page", () -> mTab.mAdapter != null && mTab.mAdapter.getItemCount() > 5);
        // Lays out the tab so the recycler has rows for the checks and scrolls that follow.
        layout(mTab.getView());
    }

    private List<News.NewsItem> items() {
        return mTab.mAdapter.getDatas();
    }

    private void pull() {
        SmartRefreshLayout refresh = mTab.getView().findViewById(R.id.swipe_refresh);
        // A synthetic drag: down at y 300, then a move every 50 px from 350 to 1100, each stamped
        // y ms after the start, and up at 1100 after 1200 ms, which is an 800 px downward pull.
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 300, 0));
        for (int y = 350; y <= 1100; y += 50) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 500, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, 500, 1100, 0));
    }

    /** The id each row type's layout must show the item with, checked on every row on screen. */
    private void checkRows(RecyclerView list, Set<Integer> seen) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Views without an adapter position, and positions past the data such as the no-more
            // footer row, have no item and are skipped.
            int position = list.getChildAdapterPosition(row);
            if (position < 0 || position >= items().size()) {
                continue;
            }
            News.NewsItem item = items().get(position);
            // The type is recorded before the checks, so the tests can later prove that each
            // expected type appeared at least once.
            seen.add(item.getType());
            // Each case names the view that must hold the title for that type; ad types 100 to 102
            // take the title from the promotion, not from the item.
            switch (item.getType()) {
                case 1:
                    assertEquals(item.getTitle(), text(row, R.id.tv_text_title));
                    break;
                case 2:
                case 10:
                case 20:
                    assertEquals(item.getTitle(), text(row, R.id.tv_title));
                    break;
                case 3:
                case 11:
                    assertEquals(item.getTitle(), text(row, R.id.tv_big_image_title));
                    assertNotNull(row.findViewById(R.id.img_big_image));
                    break;
                case 4:
                    assertEquals(item.getTitle(), text(row, R.id.tv_title));
                    assertEquals(View.VISIBLE, row.findViewById(R.id.ll_pics).getVisibility());
                    break;
                case 21:
                    assertEquals(item.getTitle(), text(row, R.id.video_title));
                    assertNotNull(row.findViewById(R.id.video_player));
                    break;
                case 100:
                case 102:
                    assertEquals(item.getNewsPromotion().getTitle(), text(row, R.id.tv_title));
                    assertNotNull(row.findViewById(R.id.tv_close_ad));
                    break;
                case 101:
                    assertEquals(item.getNewsPromotion().getTitle(), text(row, R.id.tv_big_image_title));
                    assertNotNull(row.findViewById(R.id.tv_close_ad));
                    break;
                case 5:
                case 6:
                    assertEquals(item.getTitle(), text(row, R.id.tv_title));
                    assertEquals(item.getNewsAbstract(), text(row, R.id.tv_content));
                    break;
                case 50:
                case 52:
                    assertEquals(item.getTitle(), text(row, R.id.tv_title));
                    assertNotNull(row.findViewById(R.id.tv_translate_tag));
                    break;
                case 53:
                    assertEquals(item.getTitle(), text(row, R.id.tv_text_title));
                    assertNotNull(row.findViewById(R.id.tv_translate_tag));
                    break;
                case 54:
                    assertEquals(item.getTitle(), text(row, R.id.tv_title));
                    assertEquals(View.VISIBLE, row.findViewById(R.id.tv_image_size).getVisibility());
                    break;
                case 51:
                case 55:
                    assertEquals(item.getTitle(), text(row, R.id.tv_big_image_title));
                    break;
                // A type with no case fails the test, so a new row type in the feed must be added
                // here.
                default:
                    throw new AssertionError("unexpected row type " + item.getType());
            }
        }
    }

    @Test
    public void tabShowsRowsRefreshesByPullLoadsMoreUntilEndAndOpensAnItem() {
        openTab();
        // The first page: the pinned item, then ten of the tab's feed.
        assertEquals(11, items().size());
        assertEquals(1, items().get(0).getNewsTop());
        ExposureRecyclerView list = mTab.mNewsRecyclerView;

        // Scrolling to the end loads the next pages until the server says there are no more.
        Set<Integer> seen = new HashSet<>();
        // Capped at 200 scrolls, so a feed that never ends fails on the size check rather than
        // looping; the loop stops as soon as the no-more footer is on screen.
        for (int i = 0; i < 200 && find(list, mHost.getString(R.string.no_more_data)) == null; i++) {
            checkRows(list, seen);
            list.scrollBy(0, 600);
            idle();
            if (list.getChildCount() > 0) {
                // Waits for the load the scroll may have started; mIsGetDataForNet stays true
                // while that fetch runs.
                waitUntil("the next page", () -> !list.mIsGetDataForNet);
            }
            layout(list);
        }
        // The total, pinned item included, at which the server reported the end.
        assertEquals(26, items().size());
        assertNotNull("the footer says there is no more", find(list, mHost.getString(R.string.no_more_data)));
        for (int type : new int[]{1, 2, 3, 4, 10, 11, 20, 21, 100, 101, 102}) {
            assertTrue("a row of type " + type + " was shown", seen.contains(type));
        }

        // A pull at the top asks for newer news; none came, and the tip says the feed is up to date.
        list.scrollToPosition(0);
        layout(list);
        idleFor(1000);
        pull();
        String upToDate = mHost.getString(R.string.news_update_last);
        waitTicking("the refresh", () -> upToDate.equals(text(mTab.getView(), R.id.tv_refresh_state_tip)));
        // No newer items arrived, so the count is unchanged.
        assertEquals(26, items().size());

        // Tapping a row hands the item to the window page, which opens it; the row is marked read.
        layout(list);
        // The item is looked up by the row's adapter position rather than by its child index,
        // since the two need not match.
        View row = list.getChildAt(1);
        News.NewsItem item = items().get(list.getChildAdapterPosition(row));
        row.performClick();
        // The tap hands the item to the page's shared view model instead of starting a screen;
        // assertSame proves that the same object was passed.
        assertSame(item, NewsViewModel.getNewsViewModel(mHost.page()).getNewsItemLiveData().getValue());
        assertTrue(item.isNewsRead);
    }

    @Test
    public void newspaperAndInternationalTabsShowTheirRows() {
        Set<Integer> seen = new HashSet<>();
        for (int newsType : new int[]{300, 50}) {
            // Each tab type gets a fresh host, so the second tab is not shown over the first.
            mHost = launch(NewsScreens.HostActivity.class, new Intent(app(), NewsScreens.HostActivity.class)).get();
            mTab = NewsFragment.newInstance(newsType);
            mHost.showChild(mTab);
            // Display type -1 marks a placeholder row, so this waits until real items have
            // replaced them.
            waitUntil("the first page", () -> mTab.mAdapter.getItemCount() > 5 && items().get(0).getDisplayType() != -1);
            // Six scrolls of 800 px check the rows that come into view; these tabs are not
            // scrolled to their end.
            for (int i = 0; i < 6; i++) {
                layout(mTab.getView());
                checkRows(mTab.mNewsRecyclerView, seen);
                mTab.mNewsRecyclerView.scrollBy(0, 800);
            }
        }
        for (int type : new int[]{5, 6, 50, 51, 52, 53, 54, 55}) {
            assertTrue("a row of type " + type + " was shown", seen.contains(type));
        }
    }

    /** Taps the tab's first row of the type, as the reader would. */
    private static void tapRow(NewsFragment tab, int type) {
        List<News.NewsItem> items = tab.mAdapter.getDatas();
        int position = 0;
        // Searches from the top for the first item of the type; if there is none, the index runs
        // past the end and get throws, which fails the test.
        while (items.get(position).getType() != type) {
            position++;
        }
        tab.mNewsRecyclerView.scrollToPosition(position);
        layout(tab.mNewsRecyclerView);
        // Null unless the row is laid out, which is why it is scrolled to and laid out first.
        RecyclerView.ViewHolder row = tab.mNewsRecyclerView.findViewHolderForAdapterPosition(position);
        assertNotNull("the row of type " + type, row);
        row.itemView.performClick();
        idle();
    }

    /** The next screen of the app the browser started (the system's permission screen left out). */
    private static Intent nextScreen(BrowserActivity browser) {
        Intent intent;
        // Drops intents with no component, such as the permission request, and returns the first
        // one that has a component, or null once none are left.
        do {
            intent = shadowOf(browser).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** The page the browser started for the item, and the fragment it shows the item in. */
    private static Fragment opened(BrowserActivity browser) {
        Intent intent = nextScreen(browser);
        assertNotNull("no page was opened", intent);
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // Launched from the recorded intent by hand, then idled so the page can add its fragment
        // into fl_content.
        WebViewActivity page = launch(WebViewActivity.class, intent).get();
        idle();
        return page.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    @Test
    public void onTheHomePageATappedItemOpensWhereItsTypeSendsIt() {
        BrowserActivity browser = launch(BrowserActivity.class, new Intent(app(), BrowserActivity.class)).get();
        idle();
        MultiWindowFragment window = null;
        for (Fragment fragment : browser.getSupportFragmentManager().getFragments()) {
            // Hidden windows are passed over; if several windows are visible, the last one wins.
            if (fragment instanceof MultiWindowFragment && !fragment.isHidden()) {
                window = (MultiWindowFragment) fragment;
            }
        }
        assertNotNull(window);
        NewsFragment tab = null;
        for (Fragment fragment : window.getChildFragmentManager().getFragments()) {
            // The tab the pager shows is the one whose user-visible hint is set.
            if (fragment instanceof NewsFragment && fragment.getUserVisibleHint()) {
                tab = (NewsFragment) fragment;
            }
        }
        assertNotNull("the home page shows a news tab", tab);
        assertEquals(0, tab.getNewsType());
        // An effectively final copy, so the lambda below can read it.
        NewsFragment shown = tab;
        waitUntil("the tab's news", () -> shown.mAdapter != null && shown.mAdapter.getItemCount() > 5);
        layout(browser.getWindow().getDecorView());

        // Articles, videos and galleries open in the news page, each in its own fragment.
        tapRow(tab, 1);
        assertTrue(opened(browser) instanceof OurNewsWebViewFragment);
        tapRow(tab, 21);
        assertTrue(opened(browser) instanceof VideoFragment);
        tapRow(tab, 11);
        assertTrue(opened(browser) instanceof BigPictureFragment);
        // An ad opens its link in the window itself.
        News.NewsItem ad = null;
        for (News.NewsItem item : tab.mAdapter.getDatas()) {
            // The first ad in the data, which is the same item tapRow(tab, 100) finds, so its link
            // is the URL to expect.
            if (ad == null && item.getType() == 100) {
                ad = item;
            }
        }
        tapRow(tab, 100);
        // An ad starts no activity; its link loads in the window's own web view instead.
        assertNull(nextScreen(browser));
        assertNotNull(window.getX5wb());
        assertEquals(ad.getNewsPromotion().getLink(), shadowOf(window.getX5wb()).getLastLoadedUrl());
    }

    @Test
    public void withoutNetworkTheTabSaysSoAndKeepsItsPlaceholders() {
        offline();
        mTab = NewsFragment.newInstance(0);
        mHost.showChild(mTab);
        layout(mTab.getView());
        idleFor(1000);
        assertEquals(mHost.getString(R.string.not_network), text(mTab.getView(), R.id.tv_refresh_state_tip));
        // The tab keeps its five placeholder items, the first with display type -1.
        assertEquals(5, items().size());
        assertEquals(-1, items().get(0).getDisplayType());
    }
}
