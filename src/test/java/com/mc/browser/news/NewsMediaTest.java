/*
 * Checks the video and gallery news pages, and video rows in the feed, against the test backend.
 * open launches the page activity for an item from newsItem and lays it out. Tests then find the
 * video player, the comment web view or the picture pager by id and drive them by clicks. The
 * network type is set per test, with mobile used for the data warnings, and tearDown releases all
 * videos so that no player state carries into the next test.
 */
package com.mc.browser.news;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mc.browser.R;
import com.mc.browser.ViewTestSupport.BackendTest;
import com.mc.browser.bean.News;
import com.mc.browser.fragment.BigPictureFragment;
import com.mc.browser.fragment.VideoFragment;
import com.mc.browser.ui.WebViewActivity;
import com.mc.browser.view.CustomJZVideoPlayerStandard;
import com.mc.browser.view.StatusView;
import com.mc.browser.view.webview.X5WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;

import static com.mc.browser.ViewTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A video item plays in its page (a signed address is fetched first when the video needs
 * one) with its comments below, and on mobile data the player says how much data it takes and
 * asks before playing; the video tab plays in the feed. A gallery item shows its pictures to swipe through and saves one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = NewsScreens.PHONE)
public class NewsMediaTest extends BackendTest {

    @After
    public void tearDown() {
        JZVideoPlayer.releaseAllVideos();
    }

    /** The page MultiWindowFragment.jumpType opens for the item. */
    private static WebViewActivity open(News.NewsItem item) {
        Intent intent = new Intent(app(), WebViewActivity.class);
        intent.putExtra(WebViewActivity.NEWS_ITEM, item);
        WebViewActivity page = launch(WebViewActivity.class, intent).get();
        // Lays out the page at once, so its player and pager views are measured before the test
        // reads them.
        layout(page.getWindow().getDecorView());
        return page;
    }

    private static CustomJZVideoPlayerStandard player(WebViewActivity page) {
        return page.findViewById(R.id.detail_video_player);
    }

    @Test
    public void aVideoThatNeedsASignedAddressGetsOneAndPlaysWithItsComments() {
        // The video tab's fourth item needs a signed address before it can play.
        News.NewsItem item = newsItem(20022);
        assertEquals(1, item.getNewsContentVideo().getAuthAccess());
        WebViewActivity page = open(item);
        VideoFragment video = (VideoFragment) page.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        assertNotNull(video);
        // The comments are the StatusView's success view, a web view that must load the item's
        // news URL.
        X5WebView comments = (X5WebView) ((StatusView) page.findViewById(R.id.statusView)).getSuccessView();
        assertEquals(item.getNewsUrl(), shadowOf(comments).getLastLoadedUrl());
        CustomJZVideoPlayerStandard player = player(page);
        assertEquals("03:30", player.mTvVideoTime.getText().toString());

        player.startButton.performClick();
        // Playing waits for the fetch: the current data source must contain a sign= parameter, and
        // only then is the player expected to be preparing.
        waitUntil("the signed address", () -> player.dataSourceObjects != null
                && String.valueOf(JZUtils.getCurrentFromDataSource(player.dataSourceObjects, player.currentUrlMapIndex)).contains("sign="));
        assertEquals(JZVideoPlayer.CURRENT_STATE_PREPARING, player.currentState);
    }

    @Test
    public void aSecondTapOnMoreBeforeTheOptionsAreDrawnKeepsTheOptionsOpen() {
        WebViewActivity page = open(newsItem(20022));
        View more = page.findViewById(R.id.tv_common_menu_more);
        more.performClick();
        // The options are added, and the second tap comes before they are drawn.
        page.getSupportFragmentManager().executePendingTransactions();
        more.performClick();
        idle();
        // If the second tap had toggled the options closed, this dialog would not be showing.
        assertTrue(((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("menuMore")).getDialog().isShowing());
    }

    @Test
    public void onMobileDataThePlayerSaysHowMuchDataItTakesAndAsksFirst() {
        mobile();
        News.NewsItem item = newsItem(20025);
        WebViewActivity page = open(item);
        CustomJZVideoPlayerStandard player = player(page);
        assertEquals(View.VISIBLE, player.mTvRemindNeedMB.getVisibility());
        // The remind text is the string resource filled with the size as the player formats it,
        // with two decimals and MB.
        assertEquals(page.getString(R.string.str_no_wifi_need_mb, "5.00MB"), player.mTvRemindNeedMB.getText().toString());

        player.startButton.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the player asks before using mobile data", ask);
        // On mobile data the start tap shows the alert rather than playing; the state stays
        // NORMAL, so no play began.
        assertEquals(JZVideoPlayer.CURRENT_STATE_NORMAL, player.currentState);
    }

    @Test
    public void theVideoTabPlaysInTheFeedAndItsCoverOpensTheVideoPage() {
        mobile();
        NewsScreens.HostActivity host = launch(NewsScreens.HostActivity.class, new Intent(app(), NewsScreens.HostActivity.class)).get();
        NewsFragment tab = NewsFragment.newInstance(20);
        host.showChild(tab);
        waitUntil("the video tab", () -> tab.mAdapter.getItemCount() > 5 && tab.mAdapter.getDatas().get(0).getDisplayType() != -1);
        layout(tab.getView());
        News.NewsItem first = tab.mAdapter.getDatas().get(0);
        assertEquals(21, first.getType());
        // Child 0 is the first item's row, because the list was just laid out from the top.
        CustomJZVideoPlayerStandard player = tab.mNewsRecyclerView.getChildAt(0).findViewById(R.id.video_player);
        assertEquals(first.getNewsContentVideo().getFileUrl(),
                JZUtils.getCurrentFromDataSource(player.dataSourceObjects, player.currentUrlMapIndex));
        assertEquals("02:15", player.mTvVideoTime.getText().toString());
        // Mobile data is on, so the player in the feed also shows the data remind.
        assertEquals(View.VISIBLE, player.mTvRemindNeedMB.getVisibility());

        // Tapping the cover opens the video page instead of playing in place.
        player.thumbImageView.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        News.NewsItem opened = next.getParcelableExtra(WebViewActivity.NEWS_ITEM);
        assertEquals(first.getNewsId(), opened.getNewsId());
    }

    @Test
    public void aVideoWithoutACoverShowsInTheFeedsAndOpensItsPage() {
        // A video as the server sends it when it has no cover image.
        Gson gson = new Gson();
        // Round-trips the item through Gson with newsContentVideo.videoImage removed, which gives
        // the item as the server sends it without a cover.
        JsonObject json = gson.toJsonTree(newsItem(20025)).getAsJsonObject();
        json.getAsJsonObject("newsContentVideo").remove("videoImage");
        News.NewsItem item = gson.fromJson(json, News.NewsItem.class);
        String file = item.getNewsContentVideo().getFileUrl();

        // It heads the recommended tab (a recommended video row), then the video tab (its own row).
        NewsScreens.HostActivity host = null;
        CustomJZVideoPlayerStandard player = null;
        // Each tab gets its own host; after the loop, host and player belong to the video tab.
        for (int newsType : new int[]{0, 20}) {
            host = launch(NewsScreens.HostActivity.class, new Intent(app(), NewsScreens.HostActivity.class)).get();
            NewsFragment tab = NewsFragment.newInstance(newsType);
            host.showChild(tab);
            waitUntil("the tab's news", () -> tab.mAdapter.getItemCount() > 5 && tab.mAdapter.getDatas().get(0).getDisplayType() != -1);
            // Replaces row 0's data and notifies the change, so that row rebinds with the item
            // that has no cover.
            tab.mAdapter.getDatas().set(0, item);
            tab.mAdapter.notifyItemChanged(0);
            layout(tab.getView());
            player = tab.mNewsRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_player);
            assertEquals(file, JZUtils.getCurrentFromDataSource(player.dataSourceObjects, player.currentUrlMapIndex));
        }

        // Its cover on the video tab opens the video page, which plays the file without a cover image.
        player.thumbImageView.performClick();
        WebViewActivity page = follow(host, WebViewActivity.class);
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof VideoFragment);
        CustomJZVideoPlayerStandard shown = player(page);
        assertEquals(file, JZUtils.getCurrentFromDataSource(shown.dataSourceObjects, shown.currentUrlMapIndex));
    }

    @Test
    public void aGalleryShowsItsPicturesToSwipeAndSavesOne() {
        // The recommended tab's eighth item is a gallery of three pictures.
        News.NewsItem item = newsItem(18);
        assertEquals(11, item.getType());
        WebViewActivity page = open(item);
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof BigPictureFragment);
        ViewPager pager = page.findViewById(R.id.vp_big_picture);
        assertEquals(3, pager.getAdapter().getCount());
        // The caption joins position, total and description, so the first page reads 1/3 followed
        // by its text.
        assertEquals("1/3View from the hill.", text(pager.getChildAt(0), R.id.tv_picture_disc));

        pager.setCurrentItem(1);
        layout(pager);
        assertEquals(1, pager.getCurrentItem());
        View second = null;
        // The second page is found by its caption rather than by child index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i), R.id.tv_picture_disc).startsWith("2/3")) {
                second = pager.getChildAt(i);
            }
        }
        assertEquals("2/3The old bridge.", text(second, R.id.tv_picture_disc));

        // "Save" asks, and saving writes the shown picture into the gallery folder.
        page.findViewById(R.id.img_more).performClick();
        // The latest dialog's tv_delete view is the confirm button that saves the shown picture.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MCBrowser");
        // listFiles returns null until the folder exists, so the wait needs both a folder and
        // exactly one file in it.
        waitUntil("the saved picture", () -> folder.listFiles() != null && folder.listFiles().length == 1);
        assertTrue(folder.listFiles()[0].length() > 0);
    }
}
