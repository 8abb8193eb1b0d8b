package com.mc.browser.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.deckview.utils.SharedPreferencesUtil;
import com.mc.browser.bean.AllNewsTabs;
import com.mc.browser.bean.LoginRequest;
import com.mc.browser.bean.News;
import com.mc.browser.bean.UserResponse;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.Bookmark;
import com.mc.browser.dao.User;
import com.mc.browser.manager.NewsTabsManager;
import com.mc.browser.news.NewsContract;
import com.mc.browser.news.NewsPresenter;
import com.mc.browser.repository.UserRepository;
import com.mc.browser.ui.BaseActivity;
import com.mc.browser.utils.EncryUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 6: with browser.host pointed at the backend stand-in (started in-process), the app's own
 * classes get its data: the news tabs, a page of news and the next, and an SMS login that saves
 * the user and syncs the bookmarks.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendStandInTest {

    /** A plain screen of the app's base type, as NewsTabsManager.getTabs needs one. */
    public static class HostActivity extends BaseActivity {
        @Override
        protected int getLayoutResId() {
            return android.R.layout.simple_list_item_1;
        }
    }

    @Before
    public void setUp() throws Exception {
        BackendServer.ensureStarted();
        assertTrue(System.getProperty(ServerHost.PROPERTY).startsWith("http://127.0.0.1:"));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        AppDataBase.INSTANCE.close();
        AppDataBase.INSTANCE = null;
    }

    @Test
    public void newsTabsComeFromTheStandIn() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        NewsTabsManager.getTabs(host);
        waitUntil("the tabs to be cached", () -> NewsTabsManager.getAllCacheNews() != null);

        // tabs.json of the stand-in: six default tabs, the rest offered by kind.
        assertEquals(6, NewsTabsManager.initTabs().size());
        assertEquals("Following", NewsTabsManager.initTabs().get(0).getName());
        assertEquals(names("Tech", "Finance", "Jokes"), names(NewsTabsManager.getDomesticNews()));
        assertEquals(names("World", "Asia Pacific"), names(NewsTabsManager.getForeignNews()));
        assertEquals(names("National Daily", "Evening Post"), names(NewsTabsManager.getNewspaperNews()));
    }

    @Test
    public void newsPresenterGetsAPageAndTheNext() {
        FeedView view = new FeedView(0);
        NewsPresenter presenter = new NewsPresenter(view);
        presenter.subscribe();

        presenter.getCategoryItems(true, true);
        waitUntil("the first page", () -> view.mShown != null || view.mFail != -2);
        assertEquals(-2, view.mFail);
        List<News.NewsItem> first = view.mShown;
        assertFalse(first.isEmpty());
        long lastShown = first.get(first.size() - 1).getNewsId();

        presenter.getCategoryItems(false, true);
        waitUntil("the next page", () -> view.mAdded != null || view.mFail != -2);
        assertEquals(-2, view.mFail);
        assertFalse(view.mAdded.isEmpty());
        // The next page goes on below the last item shown (direction 1, older than its newsId).
        for (News.NewsItem item : view.mAdded) {
            assertTrue(item.getNewsId() < lastShown);
        }
    }

    @Test
    public void smsLoginSavesTheUserAndSyncsTheBookmarks() throws Exception {
        String phone = String.format("137%08d", System.nanoTime() % 100_000_000L);
        register(phone);
        // A bookmark saved on this device before logging in.
        Bookmark bookmark = new Bookmark();
        bookmark.bookmarkTitle = "Example";
        bookmark.bookmarkWebsite = "https://example.org/";
        bookmark.itselfId = 7_000L;
        bookmark.parentId = -1;
        bookmark.level = 2;
        AppDataBase.INSTANCE.getBookmarkDao().insertBookmark(bookmark);

        UserRepository repository = new UserRepository();
        repository.getVerifyCode(phone, 2);
        repository.loginByPhoneAndVerifyCode(phone, smsCode(phone));
        waitUntil("the user row to be saved", () -> loginUser() != null);
        waitUntil("bookmarks and favourites to be synced", () -> Boolean.TRUE.equals(
                SharedPreferencesUtil.getData(RuntimeEnvironment.getApplication(), "sync_data", false)));

        User user = loginUser();
        assertEquals(phone, user.mobile);
        List<Bookmark> bookmarks = AppDataBase.INSTANCE.getBookmarkDao().getAllBookmark();
        assertEquals(1, bookmarks.size());
        assertEquals("https://example.org/", bookmarks.get(0).bookmarkWebsite);
        assertEquals(Long.valueOf(user.userId), bookmarks.get(0).userId);
        assertEquals(1, bookmarks.get(0).state);
    }

    /** The stand-in treats an unknown number's SMS login as a first login, so the number is registered first. */
    private static void register(String phone) {
        LoginRequest sms = new LoginRequest();
        sms.setMobile(phone);
        sms.setType(1);
        HttpUtil.getLoginApi().getVerifyCode(EncryUtil.encry(sms)).blockingFirst();
        LoginRequest request = new LoginRequest();
        request.setMobile(phone);
        request.setCode(smsCode(phone));
        request.setPlatformType(2);
        request.setOsType(1);
        UserResponse response = HttpUtil.getLoginApi().registByPhoneVerifyCode(EncryUtil.encry(request)).blockingFirst();
        assertEquals(response.message, 0, response.code);
    }

    /** The code the stand-in last sent to the phone (codes are used up, so it is the newest). */
    private static String smsCode(String phone) {
        String[] code = new String[1];
        waitUntil("the SMS code", () -> {
            try {
                code[0] = BackendServer.issuedSmsCode(phone);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            return code[0] != null;
        });
        return code[0];
    }

    private static User loginUser() {
        return AppDataBase.INSTANCE.getUserDao().queryLoginUser(true);
    }

    private static List<String> names(String... names) {
        List<String> list = new ArrayList<>();
        for (String name : names) {
            list.add(name);
        }
        return list;
    }

    private static List<String> names(List<AllNewsTabs.NewsTabs> tabs) {
        List<String> list = new ArrayList<>();
        for (AllNewsTabs.NewsTabs tab : tabs) {
            list.add(tab.getName());
        }
        return list;
    }

    /** Runs the main looper until the condition holds (the app's requests run on io threads). */
    private static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for: " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The list screen's side of NewsPresenter: keeps what it is given. */
    private static class FeedView implements NewsContract.INewsCategoryView {
        private final int mNewsType;
        List<News.NewsItem> mShown;
        List<News.NewsItem> mAdded;
        int mFail = -2;

        FeedView(int newsType) {
            mNewsType = newsType;
        }

        @Override
        public int getNewsType() {
            return mNewsType;
        }

        @Override
        public void getCategoryItemsSuccess(List<News.NewsItem> list) {
        }

        @Override
        public void getCategoryItemsFail(int errorType) {
            mFail = errorType;
        }

        @Override
        public void addCategoryItems(List<News.NewsItem> list) {
            mAdded = list;
        }

        @Override
        public void setCategoryItems(List<News.NewsItem> list) {
            mShown = list;
        }

        @Override
        public void setNoMore() {
        }

        @Override
        public void setNetworkError() {
            fail("no network");
        }

        @Override
        public void setLoading() {
        }

        @Override
        public void showSwipeLoading() {
        }

        @Override
        public void hideSwipeLoading() {
        }
    }
}
