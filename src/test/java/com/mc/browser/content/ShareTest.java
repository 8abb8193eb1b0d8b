/*
 * Tests sharing through ScreenshotShareDialog, the sheet shown in a screen's fragment manager,
 * from an article, a video, a Q&A answer and a followed event. Each share taps a sheet button and
 * reads the ACTION_CHOOSER intent the screen starts, unwrapping the ACTION_SEND intent inside it
 * to check its text and subject. installWeChat registers the target app's package with the shadow
 * package manager first. Without it, the last test expects the no_wechat toast and no started
 * activity. sheet and shareWith are shared by every test, and shareWith also checks that the sheet
 * has closed.
 */
package com.mc.browser.content;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.mc.browser.R;
import com.mc.browser.ViewTestSupport.BackendTest;
import com.mc.browser.bean.FollowResponse;
import com.mc.browser.bean.HotFollow;
import com.mc.browser.bean.News;
import com.mc.browser.dao.Collection;
import com.mc.browser.fragment.ScreenshotShareDialog;
import com.mc.browser.fragment.VideoFragment;
import com.mc.browser.network.HttpUtil;
import com.mc.browser.ui.FollowEventActivity;
import com.mc.browser.ui.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.mc.browser.ViewTestSupport.*;
import static com.mc.browser.content.ArticlePagesTest.article;
import static com.mc.browser.content.ArticlePagesTest.openArticle;
import static com.mc.browser.content.ContentScreens.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing a news item, a video, a Q&A answer or a followed event through the share sheet
 * (ScreenshotShareDialog), which hands the content to the Umeng share stand-in and from there to
 * Android's ACTION_SEND chooser; plus the check on the way: the platform's app is not installed.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest extends BackendTest {

    /**
     * Only a PackageInfo with the package name is installed. That is enough for the app's
     * installed-package check to pass in the tests that call it.
     */
    private static void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** The share sheet the screen shows in the fragment manager. */
    private static ScreenshotShareDialog sheet(FragmentManager manager) {
        // idle runs pending work so the sheet's fragment transaction is committed. Without it,
        // getFragments could miss a sheet that was just shown.
        idle();
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof ScreenshotShareDialog) {
                return (ScreenshotShareDialog) fragment;
            }
        }
        // Fails the test by name when no sheet is among the fragments, instead of returning null.
        throw new AssertionError("no share sheet shown");
    }

    /** Taps the sheet's button and returns what the chooser the screen started would send. */
    private static Intent shareWith(Activity screen, ScreenshotShareDialog sheet, int button) {
        click(sheet.getView().findViewById(button));
        // getNextStartedActivity removes the intent from the queue, so each share must start its
        // own chooser.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertNotNull("no chooser started", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The sheet must be removed from its fragment manager once a button sends the share.
        assertFalse("the sheet closes", sheet.isAdded());
        return send;
    }

    @Test
    public void aNewsItemIsSharedToWeChatOrAnyApp() {
        installWeChat();
        News.NewsItem item = newsItem(1025);
        WebViewActivity page = openArticle(item);

        click(article(page).getView().findViewById(R.id.tv_common_menu_share));
        Intent send = shareWith(page, sheet(article(page).getChildFragmentManager()), R.id.tv_weixin);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The messaging-app share must carry both the title and the share link in its text, and
        // the title as its subject.
        assertTrue(text, text.contains(item.getTitle()) && text.contains(item.getShareUrl()));
        assertEquals(item.getTitle(), send.getStringExtra(Intent.EXTRA_SUBJECT));

        // "More": the system's own chooser with the title and link.
        click(article(page).getView().findViewById(R.id.tv_common_menu_share));
        send = shareWith(page, sheet(article(page).getChildFragmentManager()), R.id.tv_more);
        // The "more" button builds the exact text: share_app_name formatted with the title, then a
        // newline and a space, then the share link.
        assertEquals(string(R.string.share_app_name, item.getTitle()) + "\n " + item.getShareUrl(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aVideoAnAnswerAndAFollowedEventAreShared() {
        installWeChat();
        // A video: the video page's share button.
        News.NewsItem video = newsItem(20025);
        WebViewActivity videoPage = openArticle(video);
        // Item 20025 opens as a VideoFragment in fl_content, and that fragment's child fragment
        // manager holds its sheet.
        VideoFragment player = (VideoFragment) ContentScreens.fragmentIn(videoPage, R.id.fl_content);
        click(player.getView().findViewById(R.id.tv_common_menu_share));
        String text = shareWith(videoPage, sheet(player.getChildFragmentManager()), R.id.tv_weixin).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(video.getTitle()) && text.contains(video.getShareUrl()));

        // A Q&A answer opened from the favourites.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        // The answer page is launched from a favourites record passed under
        // WebViewActivity.Collection, whose tab is the Q&A label.
        intent.putExtra(WebViewActivity.Collection, new Collection(5004, System.currentTimeMillis(), "Why is the sky blue?",
                string(R.string.tab_question_answer), mHost + "img/qa.png", 78, 5, 0));
        WebViewActivity answerPage = launch(WebViewActivity.class, intent).get();
        // The page adds its fragment asynchronously, so the test waits for fl_content to fill
        // before looking for the share button.
        waitUntil("the answer page", () -> answerPage.getSupportFragmentManager().findFragmentById(R.id.fl_content) != null);
        click(article(answerPage).getView().findViewById(R.id.tv_common_menu_share));
        text = shareWith(answerPage, sheet(article(answerPage).getChildFragmentManager()), R.id.tv_weixin).getStringExtra(Intent.EXTRA_TEXT);
        // An answer's share link must point to the backend host's news-web/answer.html page with a
        // query string.
        assertTrue(text, text.contains(mHost + "news-web/answer.html?"));

        // A followed event: "share to a friend" on the event's page.
        HotFollow hot = new HotFollow();
        hot.setIndex(1);
        hot.setSize(20);
        // Requests the follow list with index 1 and size 20, and takes the first event it returns
        // to open its page.
        FollowResponse event = HttpUtil.getFollowEventRequest().getFollowList(hot).blockingFirst().getResult().get(0);
        FollowEventActivity.launchActivity(answerPage, event);
        FollowEventActivity eventPage = follow(answerPage, FollowEventActivity.class);
        click(eventPage, R.id.tv_share_to_friend);
        // The event page shows its sheet in the activity's own fragment manager, not in a child
        // fragment's.
        text = shareWith(eventPage, sheet(eventPage.getSupportFragmentManager()), R.id.tv_weixin).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(event.getTitle()) && text.contains(event.getNewsUrl()));
    }

    @Test
    public void withoutWeChatTheSheetSaysSo() {
        WebViewActivity page = openArticle(newsItem(1025));
        click(article(page).getView().findViewById(R.id.tv_common_menu_share));
        ScreenshotShareDialog sheet = sheet(article(page).getChildFragmentManager());
        click(sheet.getView().findViewById(R.id.tv_weixin));
        // With no package installed, tapping the button must show the no_wechat toast and start no
        // activity.
        assertEquals(string(R.string.no_wechat), ContentScreens.latestToast());
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
