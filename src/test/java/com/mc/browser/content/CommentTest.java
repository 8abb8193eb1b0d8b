/*
 * Robolectric tests of commenting on an article and replying inside a comment's thread. The app
 * hands the typed text to the page by evaluating "javascript:public.<name>(json)" on its web view.
 * The test reads that argument back with lastCallArgument, then plays the script with
 * answerAsPage: it posts to the backend and feeds the page's callback a success code. Most tests
 * follow the same order: log in or not, open the article through the ArticlePagesTest helpers,
 * wait for the screen's user LiveData, fill the comment_input dialog and tap send. Reply threads
 * are reached through reply links taken from the comment HTML that the backend serves.
 */
package com.mc.browser.content;

import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.mc.browser.R;
import com.mc.browser.ViewTestSupport.BackendTest;
import com.mc.browser.bean.Message;
import com.mc.browser.bean.News;
import com.mc.browser.dao.User;
import com.mc.browser.fragment.CommentInputDialogFragment;
import com.mc.browser.fragment.OurNewsWebViewFragment;
import com.mc.browser.network.HttpUtil;
import com.mc.browser.ui.CommentResponseActivity;
import com.mc.browser.ui.LoginActivity;
import com.mc.browser.ui.WebViewActivity;
import com.mc.browser.view.webview.X5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;

import static com.mc.browser.ViewTestSupport.*;
import static com.mc.browser.content.ArticlePagesTest.article;
import static com.mc.browser.content.ArticlePagesTest.openArticle;
import static com.mc.browser.content.ContentScreens.answerAsPage;
import static com.mc.browser.content.ContentScreens.callBridge;
import static com.mc.browser.content.ContentScreens.commentCount;
import static com.mc.browser.content.ContentScreens.dialog;
import static com.mc.browser.content.ContentScreens.json;
import static com.mc.browser.content.ContentScreens.lastCallArgument;
import static com.mc.browser.content.ContentScreens.latestToast;
import static com.mc.browser.content.ContentScreens.string;
import static com.mc.browser.content.ContentScreens.waitForUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Commenting on news (the comment box of an article page, login first) and replying to a
 * comment (the comment's reply thread, CommentResponseActivity). The H5 pages post what
 * the app hands their script; here the test does that as the stand-in's pages do.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentTest extends BackendTest {

    /**
     * One constant lets the tests compare what was typed with what reaches the page, both before
     * and after a login.
     */
    private static final String COMMENT = "Great news for the river";

    /** Opens the comment box of the article, types the text and taps send. */
    private static CommentInputDialogFragment typeComment(OurNewsWebViewFragment article, String text) {
        // tv_common_comment_tip is the article's comment bar. Tapping it opens the dialog tagged
        // comment_input in the fragment's child manager, which dialog() finds after idling and
        // asserts is showing.
        click(article.getView().findViewById(R.id.tv_common_comment_tip));
        CommentInputDialogFragment input = dialog(article.getChildFragmentManager(), "comment_input");
        ((EditText) input.getView().findViewById(R.id.et_comment)).setText(text);
        // The dialog is returned so a caller can check that it stays open after a rejected send.
        click(input.getView().findViewById(R.id.tv_send));
        return input;
    }

    /**
     * The app sends text as Base64 inside the JSON; this reverses that and reads the bytes as
     * UTF-8.
     */
    private static String decode(JsonObject argument, String key) {
        return new String(Base64.decode(argument.get(key).getAsString(), Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    @Test
    public void aLoggedInReaderCommentsOnTheArticle() throws Exception {
        // The returned user's token is what the page's script must receive.
        User user = loggedIn(newPhone());
        News.NewsItem item = newsItem(1023);
        // Read from the backend before the page opens, so the before + 1 checks below do not
        // depend on comments left by other tests on item 1023.
        int before = commentCount(item);
        WebViewActivity page = openArticle(item);
        OurNewsWebViewFragment article = article(page);
        // Waits until the fragment's mUserMutableLiveData holds the user. Typing earlier could
        // still take the logged-out path.
        waitForUser(article, "mUserMutableLiveData");

        typeComment(article, COMMENT);
        // The app hands the comment to the page's script, which posts it.
        X5WebView web = article.getX5Web();
        // lastCallArgument asserts that the last evaluated script is exactly
        // javascript:public.commentTextBase64(...) and parses the JSON between the outer
        // parentheses.
        JsonObject argument = lastCallArgument(web, "public.commentTextBase64").getAsJsonObject();
        assertEquals(user.token, argument.get("token").getAsString());
        assertEquals("1023", argument.get("newsId").getAsString());
        assertEquals(COMMENT, decode(argument, "content"));
        // Posts the argument to h5/comment and then answers the evaluate callback with code 0. The
        // toast and the count below come from the app's handling of that answer.
        answerAsPage(web, "public.commentTextBase64", "h5/comment");

        assertEquals(string(R.string.comment_success), latestToast());
        // The count view shows the new total as text; for example, a count of 4 before becomes
        // "5".
        assertEquals(String.valueOf(before + 1), text(article.getView(), R.id.tv_comment_count));
        assertEquals(before + 1, commentCount(item));
    }

    @Test
    public void withoutLoginTheCommentWaitsForTheLogin() throws Exception {
        News.NewsItem item = newsItem(1022);
        WebViewActivity page = openArticle(item);
        OurNewsWebViewFragment article = article(page);

        typeComment(article, COMMENT);
        // With no user, send shows login_first and starts LoginActivity. started fails if some
        // other activity was started.
        assertEquals(string(R.string.login_first), latestToast());
        started(page, LoginActivity.class);

        // Once the reader has logged in, the comment typed before goes to the page.
        User user = loggedIn(newPhone());
        // loggedIn alone makes the app evaluate the held comment with the new token. Send is not
        // tapped again.
        JsonObject argument = lastCallArgument(article.getX5Web(), "public.commentTextBase64").getAsJsonObject();
        assertEquals(user.token, argument.get("token").getAsString());
        assertEquals(COMMENT, decode(argument, "content"));
    }

    @Test
    public void anEmptyCommentIsNotSent() throws Exception {
        loggedIn(newPhone());
        WebViewActivity page = openArticle(newsItem(1021));
        OurNewsWebViewFragment article = article(page);
        waitForUser(article, "mUserMutableLiveData");

        // Three spaces: text that is only whitespace counts as empty.
        CommentInputDialogFragment input = typeComment(article, "   ");
        assertTrue("the box stays open", input.getDialog().isShowing());
        // Null means the app evaluated nothing at all on the page, not merely a different call.
        assertNull(shadowOf(article.getX5Web()).getLastEvaluatedJavascript());
    }

    @Test
    public void aReplyReachesTheCommentAndItsAuthor() throws Exception {
        // Another reader commented on the article (through the page's script).
        String otherToken = register(newPhone());
        News.NewsItem item = newsItem(1017);
        // Another registered reader comments, posted directly as the page's script would post it,
        // so the replier below is a different account.
        ContentScreens.postComment(otherToken, 1017, "First!");
        // The replier logs in after the comment exists. The reply must then reach the other
        // reader's message list.
        loggedIn(newPhone());
        WebViewActivity page = openArticle(item);
        OurNewsWebViewFragment article = article(page);

        // "Reply" under that comment: the page hands the comment to the app.
        String comment = ContentScreens.replyLinkJson(item.getNewsUrl(), 0);
        // The message bridge call with the row's JSON opens CommentResponseActivity, whose web
        // view loads the JSON's url field.
        callBridge(article.getX5Web(), "message", comment);
        CommentResponseActivity thread = follow(page, CommentResponseActivity.class);
        // The thread's web view is read by reflection because the screen does not expose it.
        X5WebView threadPage = (X5WebView) field(thread, "mCommentWebView");
        assertEquals(json(comment).get("url").getAsString(), shadowOf(threadPage).getLastLoadedUrl());
        waitForUser(thread, "mUserMLD");

        // The bottom bar opens a reply box aimed at the comment itself, not at a reply.
        click(thread, R.id.vg_bottom);
        CommentInputDialogFragment input = dialog(thread.getSupportFragmentManager(), "comment_input");
        ((EditText) input.getView().findViewById(R.id.et_comment)).setText("Agreed, it looks lovely");
        click(input.getView().findViewById(R.id.tv_send));
        // A reply to the comment goes through sendReplyBase64 and carries that comment's
        // commentId.
        JsonObject argument = lastCallArgument(threadPage, "public.sendReplyBase64").getAsJsonObject();
        assertEquals(json(comment).get("commentId").getAsString(), argument.get("commentId").getAsString());
        answerAsPage(threadPage, "public.sendReplyBase64", "h5/reply");
        assertEquals(string(R.string.comment_success), latestToast());
        // The article page is told to update the comment's reply count.
        assertEquals("javascript:public.updateReplyNum(\"" + json(comment).get("commentId").getAsString() + "\")",
                shadowOf(article.getX5Web()).getLastEvaluatedJavascript());
        // The comment's author finds the reply among the messages.
        List<Message> messages = HttpUtil.getCommentApi().getCommentList(otherToken, 0).blockingFirst().getResult();
        assertEquals("Agreed, it looks lovely", messages.get(0).getReplyComment());
        assertEquals("First!", messages.get(0).getComment());

        // "Reply" under a reply in the thread: the reply box names its author.
        callBridge(threadPage, "replymessage", ContentScreens.replyLinkJson(json(comment).get("url").getAsString(), 0));
        input = dialog(thread.getSupportFragmentManager(), "comment_input");
        EditText box = input.getView().findViewById(R.id.et_comment);
        assertTrue(box.getHint().toString().startsWith(string(R.string.reply)));
        box.setText("Me too");
        click(input.getView().findViewById(R.id.tv_send));
        // A reply to a reply goes through sendReplyReplyBase64 instead, with a non-null replyId.
        JsonObject toReply = lastCallArgument(threadPage, "public.sendReplyReplyBase64").getAsJsonObject();
        assertFalse(toReply.get("replyId").isJsonNull());
        answerAsPage(threadPage, "public.sendReplyReplyBase64", "h5/reply");
        assertEquals(string(R.string.reply_success), latestToast());
        // The thread page, fetched again from the backend, must now hold both the first reply and
        // the reply to it.
        String thread2 = get(json(comment).get("url").getAsString());
        assertTrue(thread2.contains("Me too") && thread2.contains("Agreed, it looks lovely"));
    }

    /** The reply thread of another reader's comment on the article, opened from its "Reply". */
    private static CommentResponseActivity openThread(int newsId) throws Exception {
        // Another reader registers and comments, the article opens, and its first reply link is
        // fed to the message bridge call. Whoever is logged in when this is called stays logged
        // in.
        String otherToken = register(newPhone());
        News.NewsItem item = newsItem(newsId);
        ContentScreens.postComment(otherToken, newsId, "Hello");
        WebViewActivity page = openArticle(item);
        callBridge(article(page).getX5Web(), "message", ContentScreens.replyLinkJson(item.getNewsUrl(), 0));
        return follow(page, CommentResponseActivity.class);
    }

    /** Opens the thread's reply box from the bottom bar and types the text. */
    private static CommentInputDialogFragment typeReply(CommentResponseActivity thread, String text) {
        // The box is filled but send is not tapped, so callers choose whether to send or dismiss.
        click(thread, R.id.vg_bottom);
        CommentInputDialogFragment input = dialog(thread.getSupportFragmentManager(), "comment_input");
        ((EditText) input.getView().findViewById(R.id.et_comment)).setText(text);
        return input;
    }

    @Test
    public void withoutLoginTheReplyAsksForLogin() throws Exception {
        CommentResponseActivity thread = openThread(1016);

        click(typeReply(thread, "Hi").getView().findViewById(R.id.tv_send));
        assertEquals(string(R.string.login_first), latestToast());
        started(thread, LoginActivity.class);
        X5WebView threadPage = (X5WebView) field(thread, "mCommentWebView");
        // While logged out, nothing is evaluated on the thread page; the reply is only held.
        assertNull(shadowOf(threadPage).getLastEvaluatedJavascript());

        // Once the reader has logged in, the reply typed before goes to the page.
        loggedIn(newPhone());
        // Replies carry their text under the comments key, unlike article comments, which use
        // content.
        assertEquals("Hi", decode(lastCallArgument(threadPage, "public.sendReplyBase64").getAsJsonObject(), "comments"));
    }

    @Test
    public void aReplyClosedUnsentIsNotSentByALoginFromElsewhere() throws Exception {
        CommentResponseActivity thread = openThread(1016);

        // The box is closed unsent before the login. The held "Hi" must not go to the page when
        // the user appears.
        typeReply(thread, "Hi").dismiss();
        loggedIn(newPhone());
        assertNull(shadowOf((X5WebView) field(thread, "mCommentWebView")).getLastEvaluatedJavascript());
    }

    @Test
    public void afterAReplyBoxClosedUnsentTheBottomBarRepliesToTheComment() throws Exception {
        loggedIn(newPhone());
        CommentResponseActivity thread = openThread(1017);
        // Built again from the same first row that openThread used, only to learn its commentId.
        String comment = ContentScreens.replyLinkJson(newsItem(1017).getNewsUrl(), 0);
        X5WebView threadPage = (X5WebView) field(thread, "mCommentWebView");
        waitForUser(thread, "mUserMLD");

        // "Reply" under the comment in the thread opens a reply box, closed unsent.
        callBridge(threadPage, "replymessage", comment);
        // The replymessage call above aimed the box at a reply. Closing it unsent must reset that
        // target, so the bottom bar's send goes through sendReplyBase64 with the comment's own id.
        dialog(thread.getSupportFragmentManager(), "comment_input").dismiss();
        click(typeReply(thread, "Me too").getView().findViewById(R.id.tv_send));
        assertEquals(json(comment).get("commentId").getAsString(),
                lastCallArgument(threadPage, "public.sendReplyBase64").getAsJsonObject().get("commentId").getAsString());
    }
}
