package com.mc.browser.bookmarks;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.mc.browser.R;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.Bookmark;
import com.mc.browser.fragment.MultiWindowFragment;
import com.mc.browser.ui.BrowserActivity;
import com.mc.browser.view.webview.X5WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 22: on a page, the browser menu's "add bookmark" saves the page to the bookmark root and
 * shows a tip; tapping the tip opens the bookmark in EditBookmarkActivity. Adding the same page
 * again keeps one bookmark.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkAddTest {

    private static final String PAGE = "https://example.org/page";

    private ActivityController<BrowserActivity> mBrowser;

    @Before
    public void setUp() throws Exception {
        BackendServer.ensureStarted();
    }

    @After
    public void tearDown() {
        mBrowser.pause().stop().destroy();
        Screens.reset();
    }

    @Test
    public void menuAddsThePageAndItsTipOpensTheEditor() throws Exception {
        // A link from another app opens the page in the browser.
        mBrowser = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE)).setClass(RuntimeEnvironment.getApplication(), BrowserActivity.class))
                .setup().visible();
        BrowserActivity browser = mBrowser.get();
        waitUntil(() -> page(browser) != null && PAGE.equals(shadowOf(page(browser)).getLastLoadedUrl()));

        addBookmark(browser);
        waitUntil(() -> !AppDataBase.INSTANCE.getBookmarkDao().getChildrenBookmark(-1L).isEmpty());
        List<Bookmark> root = AppDataBase.INSTANCE.getBookmarkDao().getChildrenBookmark(-1L);
        assertEquals(1, root.size());
        Bookmark added = root.get(0);
        assertEquals(PAGE, added.bookmarkWebsite);
        assertEquals(page(browser).getTitle(), added.bookmarkTitle);

        // The tip under the menu leads to the editor, with the bookmark's extras.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        tip.getContentView().findViewById(R.id.tv_edit_bookmark).performClick();
        Intent edit = shadowOf(browser).getNextStartedActivity();
        assertEquals(EditBookmarkActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(added.itselfId, edit.getLongExtra(EditBookmarkActivity.EDIT_BOOKMARK_ITSELF_ID, 0));
        EditBookmarkActivity editor = Screens.start(EditBookmarkActivity.class, edit);
        assertEquals(PAGE, ((EditText) editor.findViewById(R.id.ed_website)).getText().toString());

        // The same page again: still one bookmark.
        addBookmark(browser);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, AppDataBase.INSTANCE.getBookmarkDao().getAllBookmark().size());
    }

    /** The menu button, then its "add bookmark" entry (taps half a second apart, as a user's). */
    private static void addBookmark(BrowserActivity browser) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Thread.sleep(550);
        browser.findViewById(R.id.img_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        View add = menu.findViewById(R.id.tv_add_bookmark);
        assertTrue("a page is shown, so it can be bookmarked", add.isEnabled());
        Thread.sleep(550);
        add.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page of the window shown, or null while it shows its home page. */
    private static X5WebView page(BrowserActivity browser) {
        for (Fragment fragment : browser.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MultiWindowFragment && fragment.isAdded() && !fragment.isHidden()) {
                MultiWindowFragment window = (MultiWindowFragment) fragment;
                if (window.getWebViewFragment() != null && window.getWebViewFragment().isVisible()) {
                    return window.getX5wb();
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the app's io work has come back. */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
