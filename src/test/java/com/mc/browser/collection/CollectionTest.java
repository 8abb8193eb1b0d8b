/*
 * Exercises CollectionActivity over the collection DAO, which setUp seeds with a news item and a
 * video. The tests check the list order and the video's duration text, and that a row opens in
 * WebViewActivity. They also cover edit-mode deletion through the confirmation dialog, a reload
 * when a result comes back from the page, and the offline message. Each test opens the screen with
 * the same plain intent through open().
 */
package com.mc.browser.collection;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mc.browser.R;
import com.mc.browser.ViewTestSupport.BackendTest;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.Collection;
import com.mc.browser.dao.CollectionDao;
import com.mc.browser.ui.WebViewActivity;

import org.junit.Before;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * "My favourites" (the menu's tv_mycollection) lists the saved items newest first; one
 * opens in its news page, fetched from the backend; in edit mode the selected ones are deleted after the prompt. Offline
 * the screen says so instead of listing.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest extends BackendTest {

    private CollectionDao mDao;

    @Before
    public void setUp() {
        // runIoAtOnce is called before the DAO is touched and before any screen starts.
        runIoAtOnce();
        mDao = AppDataBase.INSTANCE.getCollectionDao();
        // As the news page saves them: a news item, then a video of 95 seconds.
        mDao.insert(new Collection(5L, 1_000L, "Rain tomorrow", "Weather desk", "", 0L, 0, 0));
        // The second argument orders the list: 2 000 is newer than 1 000, so "Goal of the week"
        // comes first; the last argument, 95, is the video's length in seconds.
        mDao.insert(new Collection(43L, 2_000L, "Goal of the week", "Sports", "", 0L, 20, 95));
    }

    private CollectionActivity open() {
        // What CollectionActivity.startActivity(browser) sends.
        return start(CollectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CollectionActivity.class));
    }

    @Test
    public void favouriteOpensAndSelectedOnesAreDeleted() {
        CollectionActivity screen = open();
        RecyclerView rows = screen.findViewById(R.id.recycler_collection);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Goal of the week", ((TextView) rows.getChildAt(0).findViewById(R.id.new_title)).getText().toString());
        // 95 seconds is 1 × 60 + 35, shown as minutes and seconds: 01:35.
        assertEquals("01:35", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_picture_time)).getText().toString());

        row(rows, "Rain tomorrow").performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The clicked item travels whole as a parcelable under WebViewActivity.Collection; id 5 is
        // the news item.
        assertEquals(5L, ((Collection) page.getParcelableExtra(WebViewActivity.Collection)).id);
        // The page asks the backend for the item and shows it.
        WebViewActivity opened = start(WebViewActivity.class, page);
        assertNotNull(opened.getSupportFragmentManager().findFragmentById(R.id.fl_content));

        // Edit, pick the news item, delete it after the prompt.
        screen.findViewById(R.id.tv_title_right).performClick();
        layout(rows);
        row(rows, "Rain tomorrow").performClick();
        TextView delete = screen.findViewById(R.id.tv_delete_collection);
        assertTrue(delete.isEnabled());
        // With one row picked, the delete label is the delete_files string formatted with the
        // count 1, and the button is enabled.
        assertEquals(screen.getString(R.string.delete_files, 1), delete.getText().toString());
        delete.performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.tv_positive).performClick();
        layout(rows);

        // Only the video, id 43, is left, both in the DAO and in the adapter, and the prompt has
        // closed.
        List<Collection> left = mDao.query();
        assertEquals(1, left.size());
        assertEquals(43L, left.get(0).id);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertFalse(prompt.isShowing());
    }

    @Test
    public void returningFromAPageShowsAFavouriteThatReplacedAnother() {
        CollectionActivity screen = open();
        RecyclerView rows = screen.findViewById(R.id.recycler_collection);
        row(rows, "Rain tomorrow").performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();

        // Meanwhile one favourite is removed and another saved, so the count stays at two.
        mDao.delete(mDao.query().get(1));
        mDao.insert(new Collection(7L, 3_000L, "Snow at last", "Weather desk", "", 0L, 0, 0));
        // The page's RESULT_OK is delivered to the screen as if the user had come back from it.
        shadowOf(screen).receiveResult(page, Activity.RESULT_OK, null);
        layout(rows);

        assertEquals(2, rows.getAdapter().getItemCount());
        // "Snow at last" has the newest time, 3 000, so it heads the list.
        assertEquals("Snow at last", ((TextView) rows.getChildAt(0).findViewById(R.id.new_title)).getText().toString());
        assertNull(find(rows, "Rain tomorrow"));
    }

    @Test
    public void offlineTheScreenSaysSo() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as no connection, and it is set before the screen opens.
        shadowOf(cm).setActiveNetworkInfo(null);
        CollectionActivity screen = open();

        TextView message = screen.findViewById(R.id.collection_no_data);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(screen.getString(R.string.no_network), message.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.recycler_collection).getVisibility());
    }
}
