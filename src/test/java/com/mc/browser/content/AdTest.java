/*
 * Opens BrowserActivity, finds its shown MultiWindowFragment and that window's Recommended
 * NewsFragment, and scrolls the feed until a row of the wanted item type is fully on screen. A
 * type 100 ad is dismissed with a reason from the popup. The adapter must then drop that row, and
 * the stub's statistics list must show a post with the promotion id. A type 101 ad is then tapped,
 * and the test waits until the window's web view has loaded that ad's link.
 */
package com.mc.browser.content;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mc.browser.R;
import com.mc.browser.ViewTestSupport.BackendTest;
import com.mc.browser.bean.News;
import com.mc.browser.fragment.MultiWindowFragment;
import com.mc.browser.news.NewsFragment;
import com.mc.browser.ui.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.mc.browser.ViewTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ads in the home page's news feed: one opens its link in the window; "not
 * interested" with a reason removes the row and tells the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class AdTest extends BackendTest {

    private static MultiWindowFragment window(BrowserActivity browser) {
        // Returns the first window fragment that is not hidden and fails the test if there is
        // none.
        for (Fragment fragment : browser.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MultiWindowFragment && !fragment.isHidden()) {
                return (MultiWindowFragment) fragment;
            }
        }
        throw new AssertionError("no window shown");
    }

    /** The "Recommended" tab of the home page (news type 0), shown first. */
    private static NewsFragment recommended(MultiWindowFragment window) {
        // A one-element array lets the lambda hand out the fragment it finds, since captured
        // locals must be effectively final.
        NewsFragment[] tab = new NewsFragment[1];
        waitUntil("the recommended news", () -> {
            for (Fragment fragment : window.getChildFragmentManager().getFragments()) {
                if (fragment instanceof NewsFragment && ((NewsFragment) fragment).getNewsType() == 0
                        && ((NewsFragment) fragment).mAdapter != null && ((NewsFragment) fragment).mAdapter.getItemCount() > 5) {
                    tab[0] = (NewsFragment) fragment;
                    return true;
                }
            }
            return false;
        });
        return tab[0];
    }

    /** The row of the first item of the type, scrolled into view (more of the feed loads at its end). */
    private static View adRow(NewsFragment tab, int type) {
        RecyclerView list = tab.mNewsRecyclerView;
        View[] row = new View[1];
        waitUntil("an ad of type " + type + " in the feed", () -> {
            List<News.NewsItem> items = tab.mAdapter.getDatas();
            int position = -1;
            // The position < 0 check stops the loop at the first item of the type, and -1 stays if
            // the loaded items hold none.
            for (int k = 0; k < items.size() && position < 0; k++) {
                if (items.get(k).getType() == type) {
                    position = k;
                }
            }
            // findViewHolderForAdapterPosition returns null for a position that is not laid out,
            // such as one below the screen.
            RecyclerView.ViewHolder holder = position < 0 ? null : list.findViewHolderForAdapterPosition(position);
            // The row counts only when it is fully inside the list, with its top at or below 0 and
            // its bottom within the list's height.
            if (holder != null && holder.itemView.getTop() >= 0 && holder.itemView.getBottom() <= list.getHeight()) {
                row[0] = holder.itemView;
                return true;
            }
            // The reader scrolls down to it.
            list.scrollBy(0, holder == null ? 300 : holder.itemView.getTop());
            return false;
        });
        return row[0];
    }

    @Test
    public void anAdOpensAndAnUnwantedOneIsRemovedWithItsReason() throws Exception {
        BrowserActivity browser = launch(BrowserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)).get();
        MultiWindowFragment window = window(browser);
        NewsFragment tab = recommended(window);

        // "Not interested" on the small ad: the popup's reasons, then the row is gone.
        View row = adRow(tab, 100);
        // The ad's item is read before the close tap, because the row leaves the adapter
        // afterwards.
        News.NewsItem ad = tab.mAdapter.getDatas().get(tab.mNewsRecyclerView.getChildAdapterPosition(row));
        int count = tab.mAdapter.getItemCount();
        click(row.findViewById(R.id.tv_close_ad));
        Dialog reasons = ShadowDialog.getLatestDialog();
        assertTrue(reasons.isShowing());
        click(reasons.findViewById(R.id.tv_poor_quality));
        assertFalse(reasons.isShowing());
        assertEquals(count - 1, tab.mAdapter.getItemCount());
        assertFalse(tab.mAdapter.getDatas().contains(ad));
        // The post is matched as exact JSON text, so its key order and the quoted id have to be
        // the same as in the body the app sends.
        String expected = "{\"id\":\"" + ad.getNewsPromotion().getNewsPromotionId() + "\",\"type\":2}";
        waitUntil("the feedback on the server", () -> {
            try {
                // get reads the stub's statistics list; an IOException inside the lambda becomes
                // an AssertionError.
                JsonArray posts = new JsonParser().parse(get("stub/statistics")).getAsJsonObject().getAsJsonArray("data");
                for (JsonElement post : posts) {
                    if (post.toString().equals(expected)) {
                        return true;
                    }
                }
                return false;
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });

        // A tap on the big ad opens its link in the window.
        row = adRow(tab, 101);
        String link = tab.mAdapter.getDatas().get(tab.mNewsRecyclerView.getChildAdapterPosition(row)).getNewsPromotion().getLink();
        click(row);
        // Waits until the window's web fragment is visible and the last URL loaded in its web
        // view, as its Robolectric shadow records it, is the ad's link.
        waitUntil("the ad's page", () -> window.getWebViewFragment() != null && window.getWebViewFragment().isVisible()
                && link.equals(shadowOf(window.getX5wb()).getLastLoadedUrl()));
    }
}
