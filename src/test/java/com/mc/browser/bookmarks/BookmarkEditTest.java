/*
 * Tests the bookmark editor against a root that holds folder 100 and page 200, seeded before each
 * test. The first test goes from the list's edit mode through the folder picker and back. Each
 * recorded result is handed to the waiting activity with receiveResult. The other two tests start
 * the editor directly from newInstance. They check that Save leaves the database unchanged when a
 * field is blank or when the new name clashes with a sibling folder.
 */
package com.mc.browser.bookmarks;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.mc.browser.R;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.Bookmark;
import com.mc.browser.dao.BookmarkDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.mc.browser.ViewTestSupport.*;
import static com.mc.browser.bookmarks.Screens.bookmark;
import static com.mc.browser.bookmarks.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * In edit mode a bookmark's edit icon opens EditBookmarkActivity; its title, address and
 * folder (picked in BookmarkTreeActivity) are saved, and the list shows the change. An emptied
 * field makes Save ignore taps; a folder renamed to a sibling's name is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkEditTest {

    private BookmarkDao mDao;

    @Before
    public void setUp() {
        runIoAtOnce();
        mDao = AppDataBase.INSTANCE.getBookmarkDao();
        mDao.insertBookmark(bookmark("Reading", null, 100L, -1L, 2));
        mDao.insertBookmark(bookmark("Example", "https://example.org/", 200L, -1L, 2));
    }

    @After
    public void tearDown() {
        reset();
    }

    @Test
    public void titleAddressAndFolderAreSaved() {
        BookmarkHistoryActivity list = start(BookmarkHistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookmarkHistoryActivity.class));
        RecyclerView rows = list.findViewById(R.id.rv_bookmark);
        // A long press starts edit mode; the row's edit icon opens the editor.
        row(rows, "Example").performLongClick();
        // A layout pass after the long press draws the rows in edit mode before the row's edit
        // icon is looked up.
        layout(rows);
        row(rows, "Example").findViewById(R.id.img_bookmark_edit).performClick();
        // The editor is started for a result, so its intent comes from the for-result record and
        // not from getNextStartedActivity.
        Intent editIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(EditBookmarkActivity.class.getName(), editIntent.getComponent().getClassName());

        EditBookmarkActivity edit = start(EditBookmarkActivity.class, editIntent);
        ((EditText) edit.findViewById(R.id.ed_title)).setText("Example Domain");
        ((EditText) edit.findViewById(R.id.ed_website)).setText("https://example.com/");

        // The folder row opens the picker; picking "Reading" comes back with its id.
        edit.findViewById(R.id.position).performClick();
        Intent pickIntent = shadowOf(edit).getNextStartedActivityForResult().intent;
        BookmarkTreeActivity tree = start(BookmarkTreeActivity.class, pickIntent);
        row(tree.findViewById(R.id.recycler), "Reading").performClick();
        layout(tree.getWindow().getDecorView());
        assertTrue(tree.isFinishing());
        // The picker's result code and intent are passed back to the editor, which then shows the
        // picked folder's name.
        shadowOf(edit).receiveResult(pickIntent, shadowOf(tree).getResultCode(), shadowOf(tree).getResultIntent());
        assertEquals("Reading", ((android.widget.TextView) edit.findViewById(R.id.fileName)).getText().toString());

        tap(edit.findViewById(R.id.tv_title_right));
        assertTrue(edit.isFinishing());
        // 112 is the code the editor finishes with after a save; the list is handed the same code
        // below.
        assertEquals(112, shadowOf(edit).getResultCode());
        Bookmark saved = mDao.queryByItselfId(200L);
        assertEquals("Example Domain", saved.bookmarkTitle);
        assertEquals("https://example.com/", saved.bookmarkWebsite);
        assertEquals(100L, saved.parentId);

        // Back on the list, the root now holds only the folder.
        shadowOf(list).receiveResult(editIntent, 112, null);
        layout(rows);
        // Moving page 200 into folder 100 takes it off the root, so only the folder row is left.
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void emptiedTitleOrAddressLeavesSaveIgnoringTaps() {
        EditBookmarkActivity edit = start(EditBookmarkActivity.class,
                EditBookmarkActivity.newInstance(RuntimeEnvironment.getApplication(), -1L, 200L, "Example", "https://example.org/"));

        ((EditText) edit.findViewById(R.id.ed_title)).setText("  ");
        // tap sends real touch events, so if the editor has made Save unclickable for the
        // whitespace-only title, the tap is dropped and the activity keeps running.
        tap(edit.findViewById(R.id.tv_title_right));
        assertFalse(edit.isFinishing());

        ((EditText) edit.findViewById(R.id.ed_title)).setText("Example Domain");
        ((EditText) edit.findViewById(R.id.ed_website)).setText("");
        tap(edit.findViewById(R.id.tv_title_right));
        assertFalse(edit.isFinishing());
        // Neither refused tap wrote anything: the stored title is still the seeded one.
        assertEquals("Example", mDao.queryByItselfId(200L).bookmarkTitle);
    }

    @Test
    public void folderRenamedToASiblingsNameIsRefused() {
        mDao.insertBookmark(bookmark("Work", null, 300L, -1L, 2));
        // A folder has no address: the editor shows only its title.
        EditBookmarkActivity edit = start(EditBookmarkActivity.class,
                EditBookmarkActivity.newInstance(RuntimeEnvironment.getApplication(), -1L, 300L, "Work", ""));

        ((EditText) edit.findViewById(R.id.ed_title)).setText("Reading");
        tap(edit.findViewById(R.id.tv_title_right));

        assertFalse(edit.isFinishing());
        // No result was set, so the code is still the Activity default, RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
        assertEquals("Work", mDao.queryByItselfId(300L).bookmarkTitle);
        // The toast text is the typed name followed by the data_exist string.
        assertEquals("Reading" + edit.getString(R.string.data_exist), ShadowToast.getTextOfLatestToast());
    }
}
