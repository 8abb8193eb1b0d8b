/*
 * Drives the favourite buttons of WebViewActivity against the collection DAO. Feed items are built
 * from JSON, the page is opened with the item, and its button is clicked. The DAO is then checked
 * for the saved or removed row and the toast for the result. A Q&A answer is reached through
 * CollectionActivity's row and toggled off and on again. Offline, a click saves nothing.
 */
package com.mc.browser.collection;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.google.gson.Gson;
import com.mc.browser.R;
import com.mc.browser.ViewTestSupport.BackendTest;
import com.mc.browser.bean.News;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.Collection;
import com.mc.browser.dao.CollectionDao;
import com.mc.browser.ui.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.mc.browser.ViewTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The favourite button of a news page, a video and a gallery saves
 * the item to "my favourites" through DataSave and a second tap removes it; so does a Q&A answer's
 * page, opened from "my favourites". The news page refuses offline.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouriteTest extends BackendTest {

    private CollectionDao mDao;

    @Before
    public void setUp() {
        runIoAtOnce();
        mDao = AppDataBase.INSTANCE.getCollectionDao();
    }

    /** A feed item as the news feed hands it to WebViewActivity.launchActivity. */
    private static News.NewsItem item(String json) {
        // Gson maps the JSON keys onto NewsItem's fields, ignoring any key that has no field.
        return new Gson().fromJson(json, News.NewsItem.class);
    }

    private static View open(News.NewsItem item) {
        // News and video pages share the common favourite button; only the gallery passes its own.
        return open(item, R.id.tv_common_collection);
    }

    /** The news page, then its favourite button (a gallery has its own). */
    private static View open(News.NewsItem item, int button) {
        // The item reaches the page as a parcelable under NEWS_ITEM, the way the feed launches it.
        WebViewActivity page = start(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WebViewActivity.class).putExtra(WebViewActivity.NEWS_ITEM, item));
        return page.findViewById(button);
    }

    @Test
    public void newsVideoAndGalleryAreFavouritedAndUnfavourited() throws Exception {
        View news = open(item("{\"newsId\":42,\"type\":1,\"newsType\":0,\"title\":\"Rain tomorrow\",\"newsSource\":\"Weather desk\","
                + "\"newsUrl\":\"https://news.example/42\"}"));
        click(news);
        // After the first click the DAO holds just this one row, so index 0 is the saved item.
        Collection saved = mDao.query().get(0);
        assertEquals(42L, saved.id);
        assertEquals("Rain tomorrow", saved.title);
        assertEquals("Weather desk", saved.dataSource);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.collection_success), ShadowToast.getTextOfLatestToast());
        click(news);
        // A second tap on the same button removes the row again.
        assertFalse(mDao.queryIsCollection(42L));

        View video = open(item("{\"newsId\":43,\"type\":20,\"newsType\":20,\"title\":\"Goal of the week\",\"newsSource\":\"Sports\","
                + "\"newsUrl\":\"https://news.example/43\",\"newsContentVideo\":{\"fileUrl\":\"https://news.example/43.mp4\","
                + "\"durationTime\":95,\"videoImage\":{\"imageUrl\":\"https://news.example/43.jpg\"}}}"));
        click(video);
        assertTrue(mDao.queryIsCollection(43L));
        // The video is stored with the valueType 20 carried in its JSON.
        assertEquals(20, mDao.query().get(0).valueType);

        View gallery = open(item("{\"newsId\":44,\"type\":11,\"newsType\":0,\"title\":\"Old bridge\",\"newsUrl\":\"https://news.example/44\","
                + "\"newsContentPictures\":[{\"imageUrl\":\"https://news.example/44.jpg\",\"describe\":\"The old bridge.\",\"order\":1}]}"), R.id.img_big_picture_collection);
        click(gallery);
        assertTrue(mDao.queryIsCollection(44L));
        click(gallery);
        assertFalse(mDao.queryIsCollection(44L));
        // Only the video, 43, is left: the news item and the gallery were both removed again.
        assertEquals(1, mDao.query().size());
    }

    @Test
    public void answerOpenedFromMyFavouritesIsUnfavouritedAndFavouritedAgain() throws Exception {
        // A Q&A answer as its page saved it: type 5, under the question's news id.
        mDao.insert(new Collection(7L, 1_000L, "Why is the sky blue?", "Q&A", "", 7L, 5, 0));
        CollectionActivity list = start(CollectionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CollectionActivity.class));
        row(list.findViewById(R.id.recycler_collection), "Why is the sky blue?").performClick();
        // The row click started the page for a result, and that started intent is what opens the
        // answer's page.
        WebViewActivity answer = start(WebViewActivity.class, shadowOf(list).getNextStartedActivityForResult().intent);
        View button = answer.findViewById(R.id.tv_common_collection);

        click(button);
        // The answer is already saved, so the first tap removes it and the second saves it again
        // with the same id, type and title.
        assertTrue(mDao.query().isEmpty());
        click(button);
        Collection again = mDao.query().get(0);
        assertEquals(7L, again.id);
        assertEquals(5, again.valueType);
        assertEquals("Why is the sky blue?", again.title);
    }

    @Test
    public void offlineTheNewsPageSavesNothing() throws Exception {
        View news = open(item("{\"newsId\":42,\"type\":1,\"newsType\":0,\"title\":\"Rain tomorrow\",\"newsUrl\":\"https://news.example/42\"}"));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network drops after the page has opened, so only the click itself sees the device
        // offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(news);

        assertTrue(mDao.query().isEmpty());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.collection_content_failed), ShadowToast.getTextOfLatestToast());
    }
}
