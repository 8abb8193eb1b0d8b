/*
 * Seeds a folder with one page in it, opens the bookmark/history screen, taps the folder row, then
 * taps the page row in the folder's own BookmarkActivity. Robolectric only records started
 * activities and does not run them, so after each hop the test reads the recorded intent and
 * starts the next activity from it itself.
 */
package com.mc.browser.bookmarks;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.mc.browser.R;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.BookmarkDao;
import com.mc.browser.ui.BrowserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.mc.browser.ViewTestSupport.*;
import static com.mc.browser.bookmarks.Screens.bookmark;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The menu's bookmarks entry opens the bookmark/history screen on its bookmark tab; a
 * folder opens in its own screen and a bookmark in it goes back to the browser with its address.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkBrowseTest {

    @Before
    public void setUp() {
        runIoAtOnce();
    }

    @After
    public void tearDown() {
        reset();
    }

    @Test
    public void bookmarkInAFolderOpensInTheBrowser() {
        BookmarkDao dao = AppDataBase.INSTANCE.getBookmarkDao();
        // bookmark() gives folder 100 no address, which marks it as a folder at the root (parent
        // -1, level 2); page 200 is its child, one level deeper.
        dao.insertBookmark(bookmark("Reading", null, 100L, -1L, 2));
        dao.insertBookmark(bookmark("Example", "https://example.org/", 200L, 100L, 3));

        // BrowserActivity's menu entry tv_bookmark_history starts it with a plain intent.
        BookmarkHistoryActivity screen = start(BookmarkHistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookmarkHistoryActivity.class));

        RecyclerView root = screen.findViewById(R.id.rv_bookmark);
        // Only the folder is a child of the root, so the root list has one row; the page appears
        // only inside the folder.
        assertEquals(1, root.getAdapter().getItemCount());
        row(root, "Reading").performClick();
        Intent openFolder = shadowOf(screen).getNextStartedActivity();
        assertEquals(BookmarkActivity.class.getName(), openFolder.getComponent().getClassName());

        BookmarkActivity folder = start(BookmarkActivity.class, openFolder);
        RecyclerView inFolder = folder.findViewById(R.id.rv_bookmark);
        row(inFolder, "Example").performClick();

        Intent open = shadowOf(folder).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), open.getComponent().getClassName());
        // The address reaches the browser as a string extra under this key, and the folder screen
        // finishes itself after starting it.
        assertEquals("https://example.org/", open.getStringExtra("FINISH_ACTIVITY_GO_HOME_WEBVIEW_URL"));
        assertTrue(folder.isFinishing());
    }
}
