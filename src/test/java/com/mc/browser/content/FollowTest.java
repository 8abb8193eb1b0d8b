/*
 * Robolectric tests of the follow tab, shown alone in ContentScreens.HostActivity, and of the
 * event page it opens. They also cover the badge a push puts on the home strip and the hot events
 * list. Backend state is arranged with blocking HttpUtil requests before the screens open. The
 * screens are then checked through adapter data read by reflection and through rows found by title
 * after a forced layout. Returning to the tab is played by pausing and resuming the host
 * controller, after which the tab's rows must reload. A logged-out reader sees one empty-data row
 * whose link leads to HotFollowEventActivity, and a follow without a user shows login_first and
 * starts LoginActivity.
 */
package com.mc.browser.content;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.mc.browser.R;
import com.mc.browser.ViewTestSupport.BackendTest;
import com.mc.browser.adapter.FollowNewsAdapter;
import com.mc.browser.adapter.HotFollowEventAdapter;
import com.mc.browser.bean.CancelHotFollow;
import com.mc.browser.bean.FollowPost;
import com.mc.browser.bean.FollowResponse;
import com.mc.browser.bean.HotFollow;
import com.mc.browser.dao.User;
import com.mc.browser.fragment.OurNewsWebViewFragment;
import com.mc.browser.network.HttpUtil;
import com.mc.browser.news.FollowFragment;
import com.mc.browser.ui.BrowserActivity;
import com.mc.browser.ui.FollowEventActivity;
import com.mc.browser.ui.HotFollowEventActivity;
import com.mc.browser.ui.LoginActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.UMessage;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static com.mc.browser.ViewTestSupport.*;
import static com.mc.browser.content.ContentScreens.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The follow tab (my followed events with their unread dots, opening one, the badge a
 * follow push puts on it in the home strip) and the hot events (browse, follow, unfollow;
 * login first).
 */
@RunWith(RobolectricTestRunner.class)
public class FollowTest extends BackendTest {

    /** The home page's string(R.string.tab_follow) tab (news type 100) in its pager. */
    private static ActivityController<ContentScreens.HostActivity> followTab() {
        // HostActivity gives FollowFragment a themed fl_content container without the rest of the
        // home page.
        ActivityController<ContentScreens.HostActivity> host = launch(ContentScreens.HostActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContentScreens.HostActivity.class));
        host.get().show(FollowFragment.newInstance(100));
        return host;
    }

    private static FollowFragment tab(ContentScreens.HostActivity host) {
        // show commits under HostActivity.TAG, so looking up that tag finds the tab.
        return (FollowFragment) host.getSupportFragmentManager().findFragmentByTag(ContentScreens.HostActivity.TAG);
    }

    private static List<FollowResponse> rows(FollowFragment tab) {
        // The adapter's list. When nothing is followed, it holds a single row whose isEmptyData is
        // true.
        return ((FollowNewsAdapter) field(tab, "mFollowNewsAdapter")).getDatas();
    }

    /** The row showing the title, laid out on screen. */
    private static View row(View list, String title) {
        // Forces a layout so the RecyclerView has bound its visible rows before the text search.
        layout(list);
        View text = find(list, title);
        assertNotNull("no row " + title, text);
        // Climbs from the title's text view to the RecyclerView's direct child, the row root,
        // which takes clicks and holds the row's other views.
        while (!(text.getParent() instanceof RecyclerView)) {
            text = (View) text.getParent();
        }
        return text;
    }

    /** Whether the list, laid out, shows the title; a row redrawn after a change may be away for a moment. */
    private static boolean shows(View list, String title) {
        // Used inside waitUntil: it returns false instead of failing while a row is being rebound.
        layout(list);
        return find(list, title) != null;
    }

    private static List<FollowResponse> followedOnServer(User user) {
        // The server's list of events the user follows, requested with the user id as a string.
        return HttpUtil.getNewsRequest().getFollowList(new FollowPost(String.valueOf(user.userId))).blockingFirst().getResult();
    }

    @Test
    public void theFollowTabShowsMyEventsWithUnreadDotsAndOpensOne() throws Exception {
        User user = loggedIn(newPhone());
        // The reader follows two hot events and has already read the second one's news.
        for (long[] event : new long[][]{{1, 1025}, {3, 2025}}) {
            HotFollow follow = new HotFollow();
            follow.setAccount((int) user.userId);
            follow.setNewsId(event[1]);
            follow.setAttentionId(event[0]);
            assertTrue(HttpUtil.getFollowEventRequest().followEvent(follow).blockingFirst().isSuccess());
        }
        HotFollow read = new HotFollow();
        read.setAccount((int) user.userId);
        read.setAttentionId(3);
        // Marks attention 3 read for this account, so only event 1 should keep its unread dot.
        HttpUtil.getFollowEventRequest().followEventHaveRead(read).blockingFirst();

        ActivityController<ContentScreens.HostActivity> home = followTab();
        ContentScreens.HostActivity host = home.get();
        FollowFragment tab = tab(host);
        // Waits for two real rows; the first row not being the empty-data row rules out the
        // placeholder.
        waitUntil("my followed events", () -> rows(tab).size() == 2 && !rows(tab).get(0).isEmptyData());
        View list = tab.getView().findViewById(R.id.tabs_follow_recyclerview);
        // "Riverside park plan" is the unread event, so its tv_latest_news dot must be visible,
        // and "Battery breakthrough" must have its dot gone.
        View unread = row(list, "Riverside park plan");
        assertEquals(View.VISIBLE, unread.findViewById(R.id.tv_latest_news).getVisibility());
        assertEquals(View.GONE, row(list, "Battery breakthrough").findViewById(R.id.tv_latest_news).getVisibility());

        // Opening the unread event clears its dot, here and on the server, and shows its page.
        click(unread);
        // The dot is gone right after the click, before the server's read mark is confirmed
        // further down.
        assertEquals(View.GONE, row(list, "Riverside park plan").findViewById(R.id.tv_latest_news).getVisibility());
        FollowEventActivity event = follow(host, FollowEventActivity.class);
        // The event screen shows an OurNewsWebViewFragment, which must load the news URL of the
        // first row.
        OurNewsWebViewFragment page = (OurNewsWebViewFragment) ContentScreens.fragmentIn(event, R.id.fl_content);
        assertEquals(rows(tab).get(0).getNewsUrl(), shadowOf(page.getX5Web()).getLastLoadedUrl());
        // Polled until every followed event on the server reads hasRead 1, the one opened here
        // included.
        waitUntil("the read mark on the server", () -> followedOnServer(user).stream().allMatch(e -> e.getHasRead() == 1));

        // The page asks whether the reader follows it; then the reader unfollows it there (the
        // page's script cancels on the server and tells the app), and the tab drops it on return.
        ContentScreens.callBridge(page.getX5Web(), "readyData", "");
        // Answering readyData, the app asks the page through public.userIsCared, passing the user
        // id.
        assertEquals("javascript:public.userIsCared(" + user.userId + ")", shadowOf(page.getX5Web()).getLastEvaluatedJavascript());
        CancelHotFollow cancel = new CancelHotFollow();
        cancel.setAccount(String.valueOf(user.userId));
        cancel.setNewsId(1025);
        // The unfollow is done directly on the server, as the page's script would do it. The
        // countClick call with type 2 that follows is the page's notice to the app.
        HttpUtil.getFollowEventRequest().cancelFollow(cancel).blockingFirst();
        ContentScreens.callBridge(page.getX5Web(), "countClick", "{\"type\":2,\"text\":\"\"}");
        event.finish();
        // Pausing and resuming the host stands for coming back to the tab; the reload must drop
        // the unfollowed event.
        home.pause().resume();
        waitUntil("the tab without it", () -> rows(tab).size() == 1 && "Battery breakthrough".equals(rows(tab).get(0).getTitle()));
    }

    @Test
    public void shareOnAnEventScreenWithoutAPageDoesNothing() {
        // No follow response and an empty address: the screen adds no page.
        FollowEventActivity event = launch(FollowEventActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FollowEventActivity.class).putExtra("url", "")).get();
        // With an empty url extra the screen adds no fragment. Share then has no page to act on
        // and must neither add one nor finish the screen.
        click(event, R.id.tv_share_to_friend);
        assertTrue(event.getSupportFragmentManager().getFragments().isEmpty());
        assertFalse(event.isFinishing());
    }

    /** Whether the home strip's follow title shows its badge (the title's badge view beside it). */
    private static boolean badged(View strip) {
        layout(strip);
        // The title text's parent holds the title at index 0 and the badge at index 1. A parent
        // with a single child counts as not badged.
        ViewGroup title = (ViewGroup) find(strip, string(R.string.tab_follow)).getParent();
        return title.getChildCount() > 1 && title.getChildAt(1).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aFollowPushBadgesTheFollowTabUntilItIsTapped() throws Exception {
        BrowserActivity home = launch(BrowserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)).get();
        View strip = home.findViewById(R.id.tabs);
        layout(strip);
        // The follow tab is selected first so that the push arrives while it is shown.
        click(find(strip, string(R.string.tab_follow)));
        assertFalse(badged(strip));

        // The push server delivers a follow push while the follow tab is shown.
        PushAgent.getInstance(home).getMessageHandler().dealWithNotificationMessage(home, new UMessage(
                new JSONObject("{\"extra\":{\"messageType\":\"3\",\"messageValue\":\"\"}}")));
        assertTrue(badged(strip));
        // Tapping the title again clears the badge.
        click(find(strip, string(R.string.tab_follow)));
        assertFalse(badged(strip));
    }

    @Test
    public void withoutLoginTheTabLeadsToTheHotEvents() {
        ContentScreens.HostActivity host = followTab().get();
        FollowFragment tab = tab(host);
        // Logged out, the tab settles on its single empty-data row.
        waitUntil("the empty tab", () -> rows(tab).size() == 1 && rows(tab).get(0).isEmptyData());
        View list = tab.getView().findViewById(R.id.tabs_follow_recyclerview);
        layout(list);
        // The hot events link in that row starts HotFollowEventActivity; started fails if anything
        // else was started.
        click(find(list, string(R.string.hot_follow_event_list)));
        started(host, HotFollowEventActivity.class);
    }

    @Test
    public void hotEventsFollowAndUnfollow() throws Exception {
        User user = loggedIn(newPhone());
        ActivityController<ContentScreens.HostActivity> home = followTab();
        FollowFragment tab = tab(home.get());
        waitUntil("the empty tab", () -> rows(tab).size() == 1 && rows(tab).get(0).isEmptyData());
        View list = tab.getView().findViewById(R.id.tabs_follow_recyclerview);
        layout(list);
        click(find(list, string(R.string.hot_follow_event_list)));
        HotFollowEventActivity hot = follow(home.get(), HotFollowEventActivity.class);

        HotFollowEventAdapter adapter = (HotFollowEventAdapter) field(hot, "mHotFollowEventAdapter");
        // Six hot events come from the backend, and the no_more_data footer shows that the list
        // stops there.
        waitUntil("the hot events", () -> adapter.getDatas().size() == 6);
        View events = hot.findViewById(R.id.rv_hot_follow_event);
        layout(events);
        assertNotNull("the list ends", find(events, string(R.string.no_more_data)));

        // Follow "Film festival".
        click(row(events, "Film festival").findViewById(R.id.rl_follow_bg));
        // The row is rebound after the change, so shows guards each row() lookup while waiting for
        // the label.
        waitUntil("followed", () -> shows(events, "Film festival")
                && string(R.string.hot_has_follow).equals(text(row(events, "Film festival"), R.id.tv_follow)));
        // Exactly one event is followed on the server, the one just tapped.
        assertEquals(1, followedOnServer(user).size());
        assertEquals("Film festival", followedOnServer(user).get(0).getTitle());

        // Back on the follow tab, the event is there.
        hot.finish();
        home.pause().resume();
        waitUntil("the event in the follow tab", () -> rows(tab).size() == 1 && "Film festival".equals(rows(tab).get(0).getTitle()));

        // Unfollow it again in the hot events; the tab is empty once more.
        hot = launch(HotFollowEventActivity.class, new Intent(home.get(), HotFollowEventActivity.class)).get();
        // A fresh screen reads its follow state from the server, so the row must already show
        // hot_has_follow.
        HotFollowEventAdapter again = (HotFollowEventAdapter) field(hot, "mHotFollowEventAdapter");
        waitUntil("the hot events", () -> again.getDatas().size() == 6);
        View events2 = hot.findViewById(R.id.rv_hot_follow_event);
        assertEquals(string(R.string.hot_has_follow), text(row(events2, "Film festival"), R.id.tv_follow));
        click(row(events2, "Film festival").findViewById(R.id.rl_follow_bg));
        waitUntil("unfollowed", () -> shows(events2, "Film festival")
                && string(R.string.hot_follow).equals(text(row(events2, "Film festival"), R.id.tv_follow)));
        // The server list is empty again after the unfollow.
        assertTrue(followedOnServer(user).isEmpty());
        hot.finish();
        home.pause().resume();
        waitUntil("the empty tab again", () -> rows(tab).size() == 1 && rows(tab).get(0).isEmptyData());
    }

    @Test
    public void withoutLoginFollowingAsksForLogin() {
        HotFollowEventActivity hot = launch(HotFollowEventActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HotFollowEventActivity.class)).get();
        HotFollowEventAdapter adapter = (HotFollowEventAdapter) field(hot, "mHotFollowEventAdapter");
        waitUntil("the hot events", () -> adapter.getDatas().size() == 6);
        View events = hot.findViewById(R.id.rv_hot_follow_event);
        click(row(events, "Film festival").findViewById(R.id.rl_follow_bg));
        assertEquals(string(R.string.login_first), ContentScreens.latestToast());
        started(hot, LoginActivity.class);
        // With the login refused, the label keeps hot_follow and nothing is followed.
        assertEquals(string(R.string.hot_follow), text(row(events, "Film festival"), R.id.tv_follow));
    }

    @Test
    public void offlineTheHotEventsSaySo() {
        // With the network off, the list request fails. The screen must show get_server_data_error
        // at the list's end and hold no rows.
        offline();
        HotFollowEventActivity hot = launch(HotFollowEventActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HotFollowEventActivity.class)).get();
        View events = hot.findViewById(R.id.rv_hot_follow_event);
        waitUntil("the error at the list's end", () -> find(events, string(R.string.get_server_data_error)) != null);
        assertTrue(((HotFollowEventAdapter) field(hot, "mHotFollowEventAdapter")).getDatas().isEmpty());
    }
}
