/*
 * Robolectric tests that drive the article screen, WebViewActivity, through the
 * OurNewsWebViewFragment it shows. Each test builds an Intent carrying a news item or a favourite
 * and launches the screen. It then plays the H5 page's part by calling the fragment's jsbridge
 * with JSON through callBridge. Results are read back from the shadow web view's last loaded URL,
 * from the activity the page starts, from toasts and from files written to external storage.
 * CommentTest reuses openArticle and article, so it also relies on the NEWS_ITEM extra and the
 * fl_content container.
 */
package com.mc.browser.content;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.mc.browser.R;
import com.mc.browser.ViewTestSupport.BackendTest;
import com.mc.browser.bean.News;
import com.mc.browser.dao.Collection;
import com.mc.browser.fragment.MultiWindowFragment;
import com.mc.browser.fragment.OurNewsWebViewFragment;
import com.mc.browser.fragment.WebViewPicViewPagerActivity;
import com.mc.browser.ui.BrowserActivity;
import com.mc.browser.ui.WebViewActivity;
import com.mc.browser.view.CircleProgressImageView;
import com.mc.browser.view.webview.X5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static com.mc.browser.ViewTestSupport.*;
import static com.mc.browser.content.ContentScreens.callBridge;
import static com.mc.browser.content.ContentScreens.fragmentIn;
import static com.mc.browser.content.ContentScreens.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An article's page and what its H5 page hands to the app: its pictures full screen, its
 * original source in the browser, and a favourite Q&A answer's page.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticlePagesTest extends BackendTest {

    /** The article page the feed opens for the item (MultiWindowFragment.jumpType). */
    static WebViewActivity openArticle(News.NewsItem item) {
        // The screen reads the item from the NEWS_ITEM extra. The get() below takes the running
        // activity out of the controller that launch returns.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra(WebViewActivity.NEWS_ITEM, item);
        return launch(WebViewActivity.class, intent).get();
    }

    /**
     * fragmentIn idles the main looper first and fails the test if nothing is committed in
     * fl_content, so the cast only ever sees a shown fragment.
     */
    static OurNewsWebViewFragment article(WebViewActivity page) {
        return (OurNewsWebViewFragment) fragmentIn(page, R.id.fl_content);
    }

    @Test
    public void theArticlesPicturesOpenFullScreenAndOneIsSaved() {
        News.NewsItem item = newsItem(1025);
        WebViewActivity page = openArticle(item);
        X5WebView web = article(page).getX5Web();
        // This is checked before any bridge call, so the later steps start from a page that has
        // loaded the item's own news URL.
        assertEquals(item.getNewsUrl(), shadowOf(web).getLastLoadedUrl());

        // The reader taps the second of the article's three pictures.
        callBridge(web, "viewImage", "{\"data\":{\"imgArr\":[\"" + mHost + "img/a1.png\",\"" + mHost + "img/a2.png\",\""
                + mHost + "img/a3.png\"],\"index\":1,\"x\":40,\"y\":600,\"width\":640,\"hegiht\":360}}");
        // Advances the looper by 100 so the work queued by the viewImage call has run before
        // follow looks for the started viewer.
        idleFor(100);
        WebViewPicViewPagerActivity pictures = follow(page, WebViewPicViewPagerActivity.class);
        ViewPager pager = pictures.findViewById(R.id.vp_webview_pictures);
        // The count 3 matches the three imgArr entries, and current item 1 matches "index":1, so
        // the index is zero-based.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The caption is one-based: index 1 of three pictures shows as position 2 of 3.
        assertEquals(string(R.string.picture_size, 2, 3), text(pictures.getWindow().getDecorView(), R.id.tv_picture_disc));
        // Read by reflection, this list holds one view per picture in pager order, so get(1) is
        // the tapped picture.
        java.util.List<?> pages = (java.util.List<?>) field(pictures, "mPictureViewList");
        ImageView shown = (CircleProgressImageView) pages.get(1);
        // The image arrives from the backend later. Waiting for its drawable keeps the save and
        // close steps below from running on an empty view.
        waitUntil("the tapped picture", () -> shown.getDrawable() != null);

        // A swipe to the third picture, then "save".
        pager.setCurrentItem(2, false);
        // Runs queued main-thread work so the caption catches up with the swipe, which should now
        // read 3 of 3.
        idle();
        assertEquals(string(R.string.picture_size, 3, 3), text(pictures.getWindow().getDecorView(), R.id.tv_picture_disc));
        // The viewer is expected to write into an MCBrowser folder under the public Pictures
        // directory. After one save it should hold exactly one file.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MCBrowser");
        click(pictures, R.id.tv_save_picture);
        // Success is awaited through the latest toast before the directory is listed, so the file
        // is complete when it is read.
        waitUntil("the picture saved", () -> string(R.string.saved_successfully).equals(ContentScreens.latestToast()));
        File[] files = saved.listFiles();
        assertNotNull(files);
        assertEquals(1, files.length);
        // The suffix and a length above zero show that the third picture's bytes were written, not
        // just an empty file.
        assertTrue(files[0].getName().endsWith(".png") && files[0].length() > 0);

        // A tap on the picture closes the viewer.
        click((CircleProgressImageView) pages.get(2));
        // Tapping the shown picture finishes the viewer straight away, with no idle needed before
        // the check.
        assertTrue(pictures.isFinishing());
    }

    @Test
    public void aRecreatedArticlePageStillLoadsTheArticle() {
        // Built by hand instead of through openArticle because recreate needs the
        // ActivityController, not only the activity.
        News.NewsItem item = newsItem(1025);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra(WebViewActivity.NEWS_ITEM, item);
        ActivityController<WebViewActivity> page = launch(WebViewActivity.class, intent);

        // A configuration change: the page and the article fragment it keeps are rebuilt.
        page.recreate();
        idle();
        // After recreation a restored fragment may sit beside a newly added one. The loop
        // therefore accepts any number of article fragments, provided each has loaded the article
        // URL and at least one exists.
        int articles = 0;
        for (Fragment fragment : page.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OurNewsWebViewFragment) {
                articles++;
                assertEquals(item.getNewsUrl(), shadowOf(((OurNewsWebViewFragment) fragment).getX5Web()).getLastLoadedUrl());
            }
        }
        assertTrue("the page shows the article", articles > 0);
    }

    @Test
    public void theArticlesSourceOpensInTheBrowser() {
        // Launched first so that a running browser exists to receive the source intent that the
        // article page fires.
        ActivityController<BrowserActivity> browser = launch(BrowserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class));
        WebViewActivity page = openArticle(newsItem(1024));

        // The page's "original article" link.
        callBridge(article(page).getX5Web(), "sourceUrl", "{\"sourceUrl\":\"https://example.org/original-story\"}");
        // started asserts that the page started a BrowserActivity and returns its intent.
        // Robolectric only records the intent, so the test hands it to the running browser itself.
        Intent intent = started(page, BrowserActivity.class);
        // BrowserActivity is singleTask: the running browser gets the intent.
        browser.newIntent(intent);
        // Polled because the browser loads the source in a window asynchronously; windowPageUrl is
        // re-evaluated on each check.
        waitUntil("the source in the browser's window", () -> "https://example.org/original-story".equals(windowPageUrl(browser.get())));
    }

    /**
     * Returns the last URL loaded by the first MultiWindowFragment that is not hidden and whose
     * web view fragment is visible. Returns null while no window shows a web page, so the wait
     * keeps polling.
     */
    private static String windowPageUrl(BrowserActivity browser) {
        for (Fragment fragment : browser.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MultiWindowFragment && !fragment.isHidden()) {
                MultiWindowFragment window = (MultiWindowFragment) fragment;
                if (window.getWebViewFragment() != null && window.getWebViewFragment().isVisible()) {
                    return shadowOf(window.getX5wb()).getLastLoadedUrl();
                }
            }
        }
        return null;
    }

    @Test
    public void aFavouriteAnswerOpensItsAnswerPage() {
        // A Q&A answer kept in the favourites (the list opens it with startActivityForResult).
        Collection favourite = new Collection(5003, System.currentTimeMillis(), "How do trains keep time?",
                string(R.string.tab_question_answer), mHost + "img/qa.png", 77, 5, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        // The favourite goes under the Collection extra instead of NEWS_ITEM, which leads the
        // screen to open the answer page.
        intent.putExtra(WebViewActivity.Collection, favourite);
        WebViewActivity page = launch(WebViewActivity.class, intent).get();

        // Waits for the fragment to be committed, instead of relying on the single idle that
        // fragmentIn does inside article.
        waitUntil("the answer page", () -> page.getSupportFragmentManager().findFragmentById(R.id.fl_content) != null);
        OurNewsWebViewFragment answer = article(page);
        String url = shadowOf(answer.getX5Web()).getLastLoadedUrl();
        assertTrue(url, url.startsWith(mHost + "news-web/answer.html?"));
        // 77 and 5003 are constructor arguments of the favourite. The URL must carry both,
        // whatever keys or order it uses.
        assertTrue(url, url.contains("77") && url.contains("5003"));
        // The fragment's arguments carry the favourite itself and its title, "How do trains keep
        // time?", for the answer page.
        assertNotNull(answer.getArguments().getParcelable(OurNewsWebViewFragment.KEY_QUESTION_ANSWER));
        assertEquals("How do trains keep time?", answer.getArguments().getString(OurNewsWebViewFragment.KEY_QUESTION_TITLE));
    }
}
