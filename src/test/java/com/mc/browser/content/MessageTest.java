/*
 * Tests the replies-to-my-comments flow under Robolectric, against the backend that BackendTest
 * provides. The first test posts a comment as one logged-in user and a reply as a second
 * registered user. It then opens MessageActivity from a host activity, checks the replies entry
 * and its unread dot, opens CommentPraiseActivity, and follows the reply into WebViewActivity on
 * the commented article. The other two tests check that the menu starts LoginActivity rather than
 * MessageActivity when no one is logged in, and that an offline list shows its empty text. Lists
 * load asynchronously, so checks poll with waitUntil instead of asserting at once.
 */
package com.mc.browser.content;

import android.app.Dialog;
import android.content.Intent;
import android.util.Base64;
import android.view.View;

import com.google.gson.JsonObject;
import com.mc.browser.R;
import com.mc.browser.ViewTestSupport.BackendTest;
import com.mc.browser.adapter.MessageAdapter;
import com.mc.browser.adapter.MessageListAdapter;
import com.mc.browser.bean.Message;
import com.mc.browser.bean.News;
import com.mc.browser.dao.User;
import com.mc.browser.fragment.OurNewsWebViewFragment;
import com.mc.browser.network.HttpUtil;
import com.mc.browser.ui.BrowserActivity;
import com.mc.browser.ui.CommentPraiseActivity;
import com.mc.browser.ui.LoginActivity;
import com.mc.browser.ui.MessageActivity;
import com.mc.browser.ui.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

import static com.mc.browser.ViewTestSupport.*;
import static com.mc.browser.content.ContentScreens.json;
import static com.mc.browser.content.ContentScreens.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * My messages, the replies to my comments (MessageActivity, CommentPraiseActivity): the
 * unread dot, the list, opening the commented news; plus the check on the way: not logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTest extends BackendTest {

    /**
     * The reply text travels Base64-encoded inside a hand-built JSON string. NO_WRAP keeps line
     * breaks out of the output, because a newline would break that string literal.
     */
    private static String base64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    @Test
    public void aReplyToMyCommentShowsWithItsDotAndOpensTheNews() throws Exception {
        User me = loggedIn(newPhone());
        News.NewsItem item = newsItem(1015);
        // My comment on the article, and another reader's reply to it (each through the page's script).
        ContentScreens.postComment(me.token, 1015, "Nice pictures");
        // The comment's data, as the page's reply link hands it over, supplies the commentId the
        // second user's reply must target.
        JsonObject comment = json(ContentScreens.replyLinkJson(item.getNewsUrl(), 0));
        String other = register(newPhone());
        // The value register returns is used as the second user's token, so the reply is posted as
        // another reader.
        post("h5/reply", "{\"token\":\"" + other + "\",\"newsId\":\"1015\",\"commentId\":\"" + comment.get("commentId").getAsString()
                + "\",\"comments\":\"" + base64("Thank you!") + "\"}");

        // My messages, as the menu and the personal centre open them.
        ContentScreens.HostActivity host = launch(ContentScreens.HostActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContentScreens.HostActivity.class)).get();
        MessageActivity.startActivity(host);
        MessageActivity messages = follow(host, MessageActivity.class);
        // The adapter is read from its private field, because the test needs its item count and
        // data.
        MessageAdapter adapter = (MessageAdapter) field(messages, "mAdapter");
        waitUntil("the replies entry", () -> adapter.getItemCount() == 1);
        View list = messages.findViewById(R.id.message_recyclerview);
        layout(list);
        // The row text is built from the replier's nickname via comment_format, so the lookup
        // matches what the adapter rendered.
        String replier = ((Message) adapter.getDatas().get(0)).getNickName();
        View entry = find(list, string(R.string.comment_format, replier));
        assertNotNull(entry);
        View dot = list.findViewById(R.id.tv_red_point);
        waitUntil("the unread dot", () -> dot.getVisibility() == View.VISIBLE);

        // Opening the entry shows the replies and clears the dot, here and on the server.
        click((View) entry.getParent());
        assertEquals(View.GONE, dot.getVisibility());
        CommentPraiseActivity replies = follow(messages, CommentPraiseActivity.class);
        // Polls the server's unread check until isFalg() reads false, which shows that opening the
        // entry marked the replies read remotely.
        waitUntil("read on the server", () -> !HttpUtil.getCommentApi().getHasCommentResponse(me.token).blockingFirst().getData().isFalg());
        View replyList = replies.findViewById(R.id.comment_message_recyclerview);
        layout(replyList);
        assertNotNull(find(replyList, "Thank you!"));
        assertNotNull(find(replyList, "Nice pictures"));
        // Each check lays the list out again so rows bound after paging can be found. Once
        // no_more_data shows, the count below proves that paging added no duplicate reply.
        waitUntil("the end of the list", () -> {
            layout(replyList);
            return find(replyList, string(R.string.no_more_data)) != null;
        });
        assertEquals(1, ((MessageListAdapter) field(replies, "mAdapter")).getDatas().size());

        // A reply opens the commented news.
        click((View) find(replyList, "Thank you!").getParent().getParent());
        WebViewActivity news = follow(replies, WebViewActivity.class);
        OurNewsWebViewFragment page = (OurNewsWebViewFragment) ContentScreens.fragmentIn(news, R.id.fl_content);
        assertEquals(item.getNewsUrl(), shadowOf(page.getX5Web()).getLastLoadedUrl());
        // The expected 2 matches the two posts made on article 1015 in this test.
        waitUntil("the comment count", () -> "2".equals(text(page.getView(), R.id.tv_comment_count)));
    }

    @Test
    public void withoutLoginTheMenuAsksForLogin() {
        BrowserActivity browser = launch(BrowserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class)).get();
        click(browser, R.id.img_menu);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertNotNull(menu);
        click(menu.findViewById(R.id.img_message));
        Intent started = shadowOf(browser).getNextStartedActivity();
        // Drains every started intent until LoginActivity appears. Any MessageActivity start seen
        // on the way fails the test; if the queue runs out, started is null and the next assert
        // fails.
        while (started != null && !LoginActivity.class.getName().equals(started.getComponent().getClassName())) {
            assertFalse(MessageActivity.class.getName().equals(started.getComponent().getClassName()));
            started = shadowOf(browser).getNextStartedActivity();
        }
        assertNotNull("the login screen was started", started);
    }

    @Test
    public void offlineMyMessagesShowNone() throws Exception {
        loggedIn(newPhone());
        offline();
        ContentScreens.HostActivity host = launch(ContentScreens.HostActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContentScreens.HostActivity.class)).get();
        MessageActivity.startActivity(host);
        MessageActivity messages = follow(host, MessageActivity.class);
        View none = messages.findViewById(R.id.tv_message_no_data);
        waitUntil("the no-message text", () -> none.getVisibility() == View.VISIBLE);
        // With the network off, the adapter must stay empty rather than keep stale rows.
        assertEquals(0, ((MessageAdapter) field(messages, "mAdapter")).getItemCount());
    }
}
