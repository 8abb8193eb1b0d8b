package com.mc.browser.bookmarks;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.mc.browser.R;
import com.mc.browser.ViewTestSupport.BackendTest;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.Bookmark;
import com.mc.browser.fragment.MultiWindowFragment;
import com.mc.browser.ui.BrowserActivity;
import com.mc.browser.view.webview.X5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.mc.browser.ViewTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * On a page, the browser menu's "add bookmark" saves the page to the bookmark root and
 * shows a tip; tapping the tip opens the bookmark in EditBookmarkActivity. Adding the same page
 * again keeps one bookmark.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkAddTest extends BackendTest {

    private static final String PAGE = "https://example.org/page";

    @Test
    public void menuAddsThePageAndItsTipOpensTheEditor() throws Exception {
        // A link from another app opens the page in the browser.
        BrowserActivity browser = launch(BrowserActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE)).setClass(app(), BrowserActivity.class)).get();
        waitUntil("the page", () -> page(browser) != null && PAGE.equals(shadowOf(page(browser)).getLastLoadedUrl()));

        addBookmark(browser);
        waitUntil("the bookmark", () -> !AppDataBase.INSTANCE.getBookmarkDao().getChildrenBookmark(-1L).isEmpty());
        List<Bookmark> root = AppDataBase.INSTANCE.getBookmarkDao().getChildrenBookmark(-1L);
        assertEquals(1, root.size());
        Bookmark added = root.get(0);
        assertEquals(PAGE, added.bookmarkWebsite);
        assertEquals(page(browser).getTitle(), added.bookmarkTitle);

        // The tip under the menu leads to the editor, with the bookmark's extras.
        waitUntil("the tip", () -> shadowOf(app()).getLatestPopupWindow() != null);
        PopupWindow tip = shadowOf(app()).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        tip.getContentView().findViewById(R.id.tv_edit_bookmark).performClick();
        Intent edit = shadowOf(browser).getNextStartedActivity();
        assertEquals(EditBookmarkActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(added.itselfId, edit.getLongExtra(EditBookmarkActivity.EDIT_BOOKMARK_ITSELF_ID, 0));
        EditBookmarkActivity editor = start(EditBookmarkActivity.class, edit);
        assertEquals(PAGE, ((EditText) editor.findViewById(R.id.ed_website)).getText().toString());

        // The same page again: once its tip shows, still one bookmark.
        addBookmark(browser);
        waitUntil("the second tip", () -> shadowOf(app()).getLatestPopupWindow() != tip);
        assertEquals(1, AppDataBase.INSTANCE.getBookmarkDao().getAllBookmark().size());
    }

    /** The menu button, then its "add bookmark" entry. */
    private static void addBookmark(BrowserActivity browser) {
        idleFor(600);
        click(browser, R.id.img_menu);
        Dialog menu = ShadowDialog.getLatestDialog();
        View add = menu.findViewById(R.id.tv_add_bookmark);
        assertTrue("a page is shown, so it can be bookmarked", add.isEnabled());
        click(add);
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
}
