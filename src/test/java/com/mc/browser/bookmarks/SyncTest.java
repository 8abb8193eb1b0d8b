package com.mc.browser.bookmarks;

import android.widget.EditText;

import com.mc.browser.R;
import com.mc.browser.ViewTestSupport.BackendTest;
import com.mc.browser.bean.BaseSyncData;
import com.mc.browser.bean.SyncBookmarkData;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.Bookmark;
import com.mc.browser.dao.BookmarkDao;
import com.mc.browser.dao.Collection;
import com.mc.browser.dao.CollectionDao;
import com.mc.browser.dao.DataSave;
import com.mc.browser.dao.User;
import com.mc.browser.network.HttpUtil;
import com.mc.browser.repository.UserRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.mc.browser.ViewTestSupport.*;
import static com.mc.browser.bookmarks.Screens.bookmark;
import static com.mc.browser.bookmarks.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Logging in uploads the bookmarks and favourites made before and takes the account's
 * list back; while logged in, a new folder and a new favourite are sent as they are made; at the
 * next start (BrowserActivity's refreshUserInfo) an empty phone gets them all back from the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest extends BackendTest {

    private BookmarkDao mBookmarks;
    private CollectionDao mFavourites;

    @Before
    public void setUp() {
        mBookmarks = AppDataBase.INSTANCE.getBookmarkDao();
        mFavourites = AppDataBase.INSTANCE.getCollectionDao();
    }

    @Test
    public void loginUploadsAndAStartOnAnEmptyPhoneRestores() throws Exception {
        // Made before logging in.
        mBookmarks.insertBookmark(bookmark("Example", "https://example.org/", 200L, -1L, 2));
        mFavourites.insert(new Collection(42L, 1_000L, "Rain tomorrow", "Weather desk", "", 0L, 0, 0));

        User user = loggedIn(newPhone());
        List<Bookmark> synced = mBookmarks.getAllBookmark();
        assertEquals(1, synced.size());
        assertEquals(Long.valueOf(user.userId), synced.get(0).userId);
        assertEquals(1, synced.get(0).state);
        assertEquals(2, synced.get(0).level);
        assertEquals(Long.valueOf(user.userId), mFavourites.query().get(0).userId);

        // Logged in: a new folder and a new favourite go to the account as they are made.
        NewBookmarkFileActivity create = start(NewBookmarkFileActivity.class,
                NewBookmarkFileActivity.newInstance(RuntimeEnvironment.getApplication(), "Bookmarks", -1L));
        ((EditText) create.findViewById(R.id.ed_title)).setText("Travel");
        tap(create.findViewById(R.id.tv_title_right));
        waitUntil("the folder is on the account", () -> accountBookmarks(user).contains("Travel"));
        DataSave.singleton().saveCollection(new Collection(43L, 2_000L, "Goal of the week", "Sports", "", 0L, 20, 95), 0);
        waitUntil("the favourite is sent", () -> mFavourites.query().stream().anyMatch(c -> c.id == 43L && c.state == 1));

        // The phone is emptied; the browser's start refreshes the user and syncs.
        mBookmarks.deleteAll();
        mFavourites.deleteAll();
        new UserRepository().refreshUserInfo();
        waitUntil("the bookmarks come back", () -> mBookmarks.getAllBookmark().size() == 2);
        waitUntil("the favourites come back", () -> mFavourites.query().size() == 2);
        assertNotNull(mBookmarks.queryByBookmarkWebsite("https://example.org/"));
        assertEquals(95, new com.google.gson.Gson().fromJson(
                mFavourites.query().stream().filter(c -> c.id == 43L).findFirst().get().sourceJson,
                com.mc.browser.bean.CollectionJsonParam.class).getDurationTime());
    }

    /** The titles the account holds on the backend: a sync that uploads nothing. */
    private static List<String> accountBookmarks(User user) {
        SyncBookmarkData ask = new SyncBookmarkData();
        ask.setAccountId(String.valueOf(user.userId));
        ask.setList(new ArrayList<>());
        List<String> titles = new ArrayList<>();
        for (BaseSyncData.BookmarkSync item : HttpUtil.getSyncDataAPI().syncBookmarks(ask).blockingFirst().getResult()) {
            titles.add(item.getTitle());
        }
        return titles;
    }
}
