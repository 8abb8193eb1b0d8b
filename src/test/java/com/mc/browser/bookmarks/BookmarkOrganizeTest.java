/*
 * Tests creating, moving and deleting folders on a root that holds folder 100 (with page 150
 * inside it) and page 200. Tests that go through the list call openList, start each recorded
 * intent themselves and pass results back with receiveResult. The refusal tests start
 * NewBookmarkFileActivity, BookmarkActivity or BookmarkTreeActivity directly from their
 * newInstance factories. They then check that the database is unchanged and that the expected
 * toast is shown.
 */
package com.mc.browser.bookmarks;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.mc.browser.ViewTestSupport.*;
import static com.mc.browser.bookmarks.Screens.bookmark;
import static com.mc.browser.bookmarks.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * "New folder" on the bookmark list creates a folder there (NewBookmarkFileActivity).
 * In edit mode the selected bookmarks are moved to a folder picked in BookmarkTreeActivity,
 * or deleted, with everything in them, after the confirm sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkOrganizeTest {

    private BookmarkDao mDao;
    /**
     * Set only by openList; tests that never call it leave mList and mRows null.
     */
    private BookmarkHistoryActivity mList;
    private RecyclerView mRows;

    @Before
    public void setUp() {
        runIoAtOnce();
        mDao = AppDataBase.INSTANCE.getBookmarkDao();
        mDao.insertBookmark(bookmark("Reading", null, 100L, -1L, 2));
        // Page 150 is a child of folder 100 at level 3, so the root has two children and deleting
        // the folder must remove the page too.
        mDao.insertBookmark(bookmark("Inside", "https://example.net/", 150L, 100L, 3));
        mDao.insertBookmark(bookmark("Example", "https://example.org/", 200L, -1L, 2));
    }

    @After
    public void tearDown() {
        reset();
    }

    private void openList() {
        mList = start(BookmarkHistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookmarkHistoryActivity.class));
        mRows = mList.findViewById(R.id.rv_bookmark);
    }

    @Test
    public void newFolderIsCreatedInTheShownFolder() {
        openList();
        mList.findViewById(R.id.tv_new_folder).performClick();
        Intent newIntent = shadowOf(mList).getNextStartedActivityForResult().intent;
        NewBookmarkFileActivity create = start(NewBookmarkFileActivity.class, newIntent);

        // Save ignores taps until a name is typed.
        tap(create.findViewById(R.id.tv_title_right));
        assertFalse(create.isFinishing());
        ((EditText) create.findViewById(R.id.ed_title)).setText("Travel");
        tap(create.findViewById(R.id.tv_title_right));

        assertTrue(create.isFinishing());
        List<Bookmark> root = mDao.getChildrenBookmark(-1L);
        // The two seeded root children plus the new folder make three, and the test expects the
        // DAO to return Travel second among them.
        assertEquals(3, root.size());
        Bookmark travel = root.get(1);
        assertEquals("Travel", travel.bookmarkTitle);
        // type is true for folders, the same flag bookmark() derives from a null address, and a
        // root child sits at level 2.
        assertTrue(travel.type);
        assertEquals(2, travel.level);

        shadowOf(mList).receiveResult(newIntent, shadowOf(create).getResultCode(), null);
        layout(mRows);
        row(mRows, "Travel");
    }

    @Test
    public void folderNamedLikeASiblingIsRefused() {
        NewBookmarkFileActivity create = start(NewBookmarkFileActivity.class,
                NewBookmarkFileActivity.newInstance(RuntimeEnvironment.getApplication(), "Bookmarks", -1L));
        ((EditText) create.findViewById(R.id.ed_title)).setText("Reading");
        tap(create.findViewById(R.id.tv_title_right));

        assertFalse(create.isFinishing());
        // The root still holds only its two seeded children: nothing was inserted.
        assertEquals(2, mDao.getChildrenBookmark(-1L).size());
        assertEquals("Reading" + create.getString(R.string.data_exist), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noFolderIsMadeBelowTheSixthLevel() {
        // A folder at level 6, opened from its parent's list.
        mDao.insertBookmark(bookmark("Deep", null, 600L, 500L, 6));
        // The screen is told its folder is at level 6; at that level the new-folder button starts
        // no activity and only shows the upper-limit toast.
        BookmarkActivity deep = start(BookmarkActivity.class,
                BookmarkActivity.newInstance(RuntimeEnvironment.getApplication(), "Deep", 600L, 6));
        deep.findViewById(R.id.tv_new_folder).performClick();

        assertNull(shadowOf(deep).getNextStartedActivity());
        assertEquals(deep.getString(R.string.bookmark_file_upper_limit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectedBookmarkIsMovedIntoThePickedFolder() {
        openList();
        row(mRows, "Example").performLongClick();
        layout(mRows);
        View move = mList.findViewById(R.id.tv_move_bookmark);
        // Move is enabled once the long press has selected the page.
        assertTrue(move.isEnabled());
        move.performClick();
        Intent pickIntent = shadowOf(mList).getNextStartedActivityForResult().intent;

        BookmarkTreeActivity tree = start(BookmarkTreeActivity.class, pickIntent);
        row(tree.findViewById(R.id.recycler), "Reading").performClick();
        layout(tree.getWindow().getDecorView());
        assertTrue(tree.isFinishing());
        // The move is written before the picker returns: the page now has parent 100 and level 3,
        // one below the folder's level 2.
        assertEquals(100L, mDao.queryByItselfId(200L).parentId);
        assertEquals(3, mDao.queryByItselfId(200L).level);

        // Back on the list: the root shows the folder only and edit mode has ended.
        shadowOf(mList).receiveResult(pickIntent, shadowOf(tree).getResultCode(), shadowOf(tree).getResultIntent());
        layout(mRows);
        assertEquals(1, mRows.getAdapter().getItemCount());
        // tv_edit_finish being INVISIBLE shows that edit mode ended once the move came back.
        assertEquals(View.INVISIBLE, mList.findViewById(R.id.tv_edit_finish).getVisibility());
    }

    @Test
    public void folderIsNotMovedWhereAFolderOfItsNameIs() {
        mDao.insertBookmark(bookmark("Work", null, 300L, -1L, 2));
        mDao.insertBookmark(bookmark("Reading", null, 400L, 300L, 3));
        java.util.ArrayList<String> moving = new java.util.ArrayList<>();
        // Ids to move are passed as strings; 100 is the root folder Reading, and Work already has
        // a child folder of that name.
        moving.add("100");
        // What BookmarkFragment's move button sends for the root folder "Reading".
        BookmarkTreeActivity tree = start(BookmarkTreeActivity.class,
                BookmarkTreeActivity.newInstance(RuntimeEnvironment.getApplication(), -1L, true, moving, true,
                        BookmarkFragment.MOVE_BOOKMARK));
        row(tree.findViewById(R.id.recycler), "Work").performClick();
        layout(tree.getWindow().getDecorView());

        // When the names clash, the picker stays open and folder 100 keeps its root parent.
        assertFalse(tree.isFinishing());
        assertEquals(-1L, mDao.queryByItselfId(100L).parentId);
        assertEquals(tree.getString(R.string.file_already_exists), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectedFolderIsDeletedWithItsBookmarksAfterConfirming() {
        openList();
        row(mRows, "Reading").performLongClick();
        layout(mRows);
        mList.findViewById(R.id.tv_delete_bookmark).performClick();
        // The confirm sheet is a dialog, taken from Robolectric's record of the latest one shown.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.tv_delete).performClick();
        layout(mRows);

        // Folder 100 and its page 150 are both gone, leaving only page 200 of the three seeded
        // items.
        assertNull(mDao.queryByItselfId(100L));
        assertNull(mDao.queryByItselfId(150L));
        assertEquals(1, mDao.getAllBookmark().size());
        assertFalse(confirm.isShowing());
        assertEquals(1, mRows.getAdapter().getItemCount());
        row(mRows, "Example");
        assertEquals(mList.getString(R.string.del_success), ShadowToast.getTextOfLatestToast());
    }
}
