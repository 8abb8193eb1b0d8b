/*
 * Robolectric tests that drive BrowserActivity through its own views and check what follows: pages
 * loaded, windows added or closed, saved preferences, rows in AppDataBase.INSTANCE, toasts,
 * dialogs and started intents. Each test launches the browser either blank or on an address
 * through browserOn, clicks views by id, and lets queued work run with idleFor or waitUntil before
 * asserting. The WebView does not run a real engine here, so the tests play its side by hand. They
 * push entries into ShadowWebView's history, call the WebChromeClient and WebViewClient the app
 * installed, and start a selection ActionMode themselves. Saved preferences and the database carry
 * state from setup into the browser, so a test saves them before it launches the activity.
 */
package com.mc.browser.browser;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.deckview.utils.SharedPreferencesUtil;
import com.mc.browser.R;
import com.mc.browser.ViewTestSupport.BackendTest;
import com.mc.browser.bookmarks.BookmarkHistoryActivity;
import com.mc.browser.collection.CollectionActivity;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.SearchHistory;
import com.mc.browser.dao.User;
import com.mc.browser.download.DownloadActivity;
import com.mc.browser.fragment.MoreFragment;
import com.mc.browser.ui.BrowserActivity;
import com.mc.browser.ui.LoginActivity;
import com.mc.browser.ui.MessageActivity;
import com.mc.browser.ui.PersonCenterActivity;
import com.mc.browser.ui.ScreenshotShareActivity;
import com.mc.browser.ui.SearchScreenshotActivity;
import com.mc.browser.ui.SearchActivity;
import com.mc.browser.ui.SettingsActivity;
import com.mc.browser.utils.JsThemeUtils;
import com.mc.browser.utils.ThemeHelper;
import com.mc.browser.view.dialog.LongClickTranslateDialog;
import com.mc.browser.view.webview.X5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.mc.browser.ViewTestSupport.*;
import static com.mc.browser.browser.BrowserTestSupport.browser;
import static com.mc.browser.browser.BrowserTestSupport.page;
import static com.mc.browser.browser.BrowserTestSupport.pageUrl;
import static com.mc.browser.browser.BrowserTestSupport.texts;
import static com.mc.browser.browser.BrowserTestSupport.waitForPage;
import static com.mc.browser.browser.BrowserTestSupport.window;
import static com.mc.browser.browser.BrowserTestSupport.windowCount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Browsing: search and addresses, moving through a page's history, the icon
 * grid, the window stack, links that open a window, no-trace, full screen, day and night, the
 * menu's entries, screenshots, sharing, translating a selection, the copy notice and quitting. The
 * WebView does not render under the host, so the engine's part (history entries, titles, a new
 * window's first load, the selection menu) is played through the shadow and the clients the app set.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowsingTest extends BackendTest {

    /**
     * The first page of the history that browserOn builds.
     */
    private static final String PAGE = "https://example.org/page";
    /**
     * The page a link on PAGE leads to; tests use it as a second history entry or as a new
     * window's first load.
     */
    private static final String NEXT = "https://example.org/next";

    /**
     * Launches with an ACTION_VIEW intent for url and waits until the shown window's page was
     * asked to load it.
     */
    private static ActivityController<BrowserActivity> browserOn(String url) {
        ActivityController<BrowserActivity> browser = browser(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(app(), BrowserActivity.class));
        waitForPage(browser.get(), url);
        // The shadow's back and forward list holds only pushed entries, so url is pushed to give
        // back and forward a starting entry.
        shadowOf(page(browser.get())).pushEntryToHistory(url);
        return browser;
    }

    /** The search screen the home page's search box opens. */
    private static SearchActivity openSearch(BrowserActivity browser) {
        // The click reaches the home page's search box; follow is given SearchActivity, and its
        // result is used as the search screen.
        click(browser, R.id.ll_search);
        return follow(browser, SearchActivity.class);
    }

    @Test
    public void aSearchFromTheHomePageGoesToTheChosenEngine() {
        // The engine choice is saved before launch; the address awaited further down is the one
        // this choice leads to.
        SharedPreferencesUtil.saveData(app(), "select_default_search_engine", 2);
        BrowserActivity browser = browser(null).get();
        SearchActivity search = openSearch(browser);
        // The hot words arrive after the screen opens, so the test waits for one of them before it
        // types.
        waitUntil("the hot words", () -> texts(search.findViewById(R.id.labels)).contains("weather forecast"));

        ((EditText) search.findViewById(R.id.et_search)).setText("weather");
        RecyclerView suggestions = search.findViewById(R.id.rv_quick_search_result);
        // The list must be showing and filled before the search button is clicked; the button
        // searches the typed text, not a suggestion.
        waitUntil("the suggestions", () -> suggestions.getVisibility() == View.VISIBLE && suggestions.getChildCount() > 0);
        click(search, R.id.tv_search);
        // The search screen finishes first, and the page then loads in the browser's shown window.
        waitUntil("the search screen closes", search::isFinishing);

        waitForPage(browser, "https://cn.bing.com/search?q=weather");
        List<String> searched = new ArrayList<>();
        // Every stored search is read back and only its searchInfo kept, so the check does not
        // depend on the order or count of earlier rows.
        for (SearchHistory history : AppDataBase.INSTANCE.getSearchHistoryDao().getHistory()) {
            searched.add(history.searchInfo);
        }
        assertTrue(searched.contains("weather"));
    }

    @Test
    public void anAddressOpensAsAPageAndASuggestionIsSearched() {
        BrowserActivity browser = browser(null).get();
        SearchActivity search = openSearch(browser);
        ((EditText) search.findViewById(R.id.et_search)).setText("Example.org/news");
        click(search, R.id.tv_search);
        waitForPage(browser, "http://example.org/news");

        SearchActivity again = openSearch(browser);
        ((EditText) again.findViewById(R.id.et_search)).setText("weather");
        RecyclerView suggestions = again.findViewById(R.id.rv_quick_search_result);
        waitUntil("the suggestions", () -> suggestions.getChildCount() > 0);
        // The first text of the first suggestion row becomes the query of the search that follows.
        String first = texts(suggestions.getChildAt(0)).get(0);
        click(suggestions.getChildAt(0));
        // No engine was saved in this test, so the address is built with the default engine, and
        // spaces in the suggestion become + as in a query string.
        waitForPage(browser, "https://m.baidu.com/s?word=" + first.replace(" ", "+"));

        // Both searches are in the history; a tap searches again.
        SearchActivity third = openSearch(browser);
        RecyclerView history = third.findViewById(R.id.rv_search_history);
        // Both the typed address and the chosen suggestion must be in the history list before one
        // of them is tapped.
        waitUntil("the search history", () -> texts(history).contains("Example.org/news") && texts(history).contains(first));
        click(row(history, "Example.org/news"));
        waitUntil("the search screen closes", third::isFinishing);
        // A tap on an address entry loads it again rather than searching for it.
        assertEquals("http://example.org/news", pageUrl(browser));
    }

    @Test
    public void aCopiedAddressIsOfferedOnce() {
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is set before the browser starts, so the first search screen finds it there.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "https://example.org/copied"));
        BrowserActivity browser = browser(null).get();
        assertEquals("https://example.org/copied", ((EditText) openSearch(browser).findViewById(R.id.et_search)).getText().toString());
        // A second search screen opened over the same clip starts empty, so the copied address is
        // offered only once.
        assertEquals("", ((EditText) openSearch(browser).findViewById(R.id.et_search)).getText().toString());
    }

    @Test
    public void blankTextSearchesNothing() {
        BrowserActivity browser = browser(null).get();
        SearchActivity search = openSearch(browser);
        EditText field = search.findViewById(R.id.et_search);
        field.setText("   ");
        // Text made only of spaces hides the search button.
        assertEquals(View.GONE, search.findViewById(R.id.tv_search).getVisibility());
        // The keyboard's search action is then tried as well; after 300 ms the screen must still
        // be open and the home page still showing.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleFor(300);
        assertFalse(search.isFinishing());
        assertNull(page(browser));
    }

    @Test
    public void backForwardHomeRefreshAndTheBackKey() {
        ActivityController<BrowserActivity> controller = browserOn(PAGE);
        BrowserActivity browser = controller.get();
        X5WebView web = page(browser);
        // The user follows a link on the page.
        web.loadUrl(NEXT);
        // loadUrl only records the load; pushing NEXT makes the history PAGE then NEXT, with NEXT
        // current.
        shadowOf(web).pushEntryToHistory(NEXT);

        click(browser, R.id.img_back);
        assertEquals(PAGE, web.getUrl());
        // The pause lets the back click finish its work before the forward click.
        idleFor(600);
        click(browser, R.id.img_forward);
        assertEquals(NEXT, web.getUrl());

        // Home hides the web page fragment, so page returns null though the X5WebView and its
        // history remain.
        click(browser, R.id.img_home);
        assertNull("the home page shows", page(browser));
        idleFor(600);
        click(browser, R.id.img_forward);
        // Forward from the home page shows the same X5WebView again, not a new one.
        assertEquals("forward shows the page again", web, page(browser));

        openMenu(browser);
        click(menuItem(R.id.tv_tabs_refresh));
        // The menu's refresh reloads the current page once.
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // The back key walks the history, then leaves the page for the home page.
        browser.onBackPressed();
        assertEquals(PAGE, web.getUrl());
        browser.onBackPressed();
        idle();
        assertNull(page(browser));
    }

    @Test
    public void aLongPressOnAPictureOffersTheImageSearch() {
        BrowserActivity browser = browserOn(PAGE).get();
        X5WebView web = page(browser);
        String picture = "https://example.org/cat.jpg";
        // The shadow answers getHitTestResult with an image at picture, which is what the
        // long-click listener reads.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, picture));
        // The long press reaches the page's long-click listener (WebView's own performLongClick
        // goes to the engine, which the host has not).
        assertTrue(shadowOf((View) web).getOnLongClickListener().onLongClick(web));
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The popup offers exactly these three entries, in this order.
        assertEquals(Arrays.asList(app().getString(R.string.save), app().getString(R.string.search_pictures),
                app().getString(R.string.search_material)), texts(popup.getContentView()));
        // The last entry must have been laid out with a height, not merely added.
        assertTrue(popup.getContentView().findViewById(R.id.search_material).getMeasuredHeight() > 0);
        click(popup.getContentView().findViewById(R.id.search_pictures));
        Intent search = started(browser, SearchScreenshotActivity.class);
        // The image search screen is started with the picture's address in its url extra.
        assertEquals(picture, search.getStringExtra("url"));
    }

    @Test
    public void aSiteOfTheIconGridAndTheMorePageOpen() {
        BrowserActivity browser = browser(null).get();
        RecyclerView grid = browser.findViewById(R.id.rv_item);
        // The grid is filled from the backend, so the test waits for its last entry before
        // tapping.
        waitUntil("the icon grid from the backend", () -> texts(grid).contains("More"));
        click(row(grid, "Books"));
        // The Books entry opens its site as a page in the shown window.
        waitForPage(browser, "https://www.gutenberg.org/");

        // Back from that page returns to the home page, so the grid is on screen again.
        browser.onBackPressed();
        idle();
        click(row(grid, "More"));
        // The More page is a fragment added under the tag more; its close button removes it again.
        assertNotNull(browser.getSupportFragmentManager().findFragmentByTag("more"));
        assertTrue(browser.getSupportFragmentManager().findFragmentByTag("more") instanceof MoreFragment);
        View close = browser.getSupportFragmentManager().findFragmentByTag("more").getView().findViewById(R.id.img_more_close);
        assertTrue("the More page's close button shows its picture",
                close instanceof ImageView && ((ImageView) close).getDrawable() != null);
        click(close);
        assertNull(browser.getSupportFragmentManager().findFragmentByTag("more"));
    }

    /** The window stack, once it holds every window and its show animation is over. */
    private static RecyclerView showStack(BrowserActivity browser) {
        // The pause lets earlier window changes settle before the windows are counted.
        idleFor(600);
        // The count is taken before the click so the wait can compare the stack's card count with
        // it.
        int windows = windowCount(browser);
        click(browser, R.id.img_tabs_number);
        waitUntil("the window stack", () -> browser.findViewById(R.id.stack_view) != null
                && findList(browser.findViewById(R.id.stack_view)).getAdapter().getItemCount() == windows);
        // The card count is right once the stack exists; this further wait covers its show
        // animation.
        idleFor(400);
        return findList(browser.findViewById(R.id.stack_view));
    }

    /**
     * Searches depth first and returns the first RecyclerView inside view, or null when there is
     * none; the stack's cards sit in a list nested inside stack_view.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView list = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    @Test
    public void theStackShowsTheWindowsAndOpensAndClosesThem() {
        BrowserActivity browser = browserOn(PAGE).get();
        RecyclerView cards = showStack(browser);
        assertEquals(1, cards.getChildCount());
        // A window showing a page puts the page's address as the first text of its card.
        assertEquals(PAGE, texts(cards.getChildAt(0)).get(0));

        click(browser, R.id.new_tab);
        idleFor(1000);
        assertEquals(2, windowCount(browser));
        // The new window starts on its home page and becomes the shown one, and the counter shows
        // 2.
        assertNull("the new window shows its home page", page(browser));
        assertEquals("2", ((TextView) browser.findViewById(R.id.tabs_number)).getText().toString());

        // The stack opens on the current window; closing its card closes it.
        cards = showStack(browser);
        assertEquals(2, cards.getAdapter().getItemCount());
        // The card showing the home page's title is the new window; its close button closes that
        // window.
        click(row(cards, app().getString(R.string.home_page)).findViewById(R.id.img_page_close));
        idleFor(1000);
        assertEquals(1, windowCount(browser));
        assertEquals("1", ((TextView) browser.findViewById(R.id.tabs_number)).getText().toString());
        // A tap on a card switches to its window.
        click(row(cards, PAGE));
        idleFor(600);
        assertEquals(PAGE, pageUrl(browser));
    }

    @Test
    public void atMostTwelveWindows() {
        BrowserActivity browser = browser(null).get();
        // Starts from one window and adds eleven, each through the stack's new-window button,
        // giving twelve.
        for (int i = 1; i < 12; i++) {
            showStack(browser);
            click(browser, R.id.new_tab);
            idleFor(500);
        }
        assertEquals(12, windowCount(browser));
        showStack(browser);
        // A thirteenth is refused: the count stays at twelve and a toast tells the limit.
        click(browser, R.id.new_tab);
        idleFor(1000);
        assertEquals(12, windowCount(browser));
        assertEquals(app().getString(R.string.tabs_number_max), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLinkThatAsksForANewWindowGetsOne() {
        BrowserActivity browser = browserOn(PAGE).get();
        X5WebView web = page(browser);
        // The page opens a link in a new window: the engine asks for a WebView and starts loading.
        WebView.WebViewTransport transport = web.new WebViewTransport();
        Message request = Message.obtain(new Handler(), 0, transport);
        // Plays the engine asking for a new window: not a dialog, and started by a user gesture.
        shadowOf(web).getWebChromeClient().onCreateWindow(web, false, true, request);
        // The short idle lets the app run what it posted and fill the transport.
        idleFor(10);
        WebView target = transport.getWebView();
        // The new WebView's client is told its first load has started, which is how the engine
        // would report it.
        shadowOf(target).getWebViewClient().onPageStarted(target, NEXT, null);
        idleFor(1000);
        waitForPage(browser, NEXT);
        // The link's page shows in a second window.
        assertEquals(2, windowCount(browser));

        // Back on a window opened from a link closes it.
        idleFor(600);
        // Back on a window opened from a link closes that window instead of moving through a
        // history.
        click(browser, R.id.img_back);
        idleFor(1000);
        assertEquals(1, windowCount(browser));
    }

    @Test
    public void noTraceKeepsPagesOutOfTheHistory() {
        BrowserActivity browser = browserOn(PAGE).get();
        X5WebView web = page(browser);
        openMenu(browser);
        click(menuItem(R.id.tv_open_no_trace));
        // The menu's no-trace entry saves the mode as on.
        assertEquals(true, SharedPreferencesUtil.getData(app(), "traceless_mode", false));
        // The page's title arrives while the mode is on, and no history row is written for PAGE.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Hidden");
        idleFor(300);
        assertTrue(AppDataBase.INSTANCE.getHistoryRecordDao().QueryUrl(PAGE).isEmpty());

        openMenu(browser);
        click(menuItem(R.id.tv_close_no_trace));
        // With the mode off again, the next title does write the row, and with that title.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Kept");
        waitUntil("the page in the history", () -> !AppDataBase.INSTANCE.getHistoryRecordDao().QueryUrl(PAGE).isEmpty());
        assertEquals("Kept", AppDataBase.INSTANCE.getHistoryRecordDao().QueryUrl(PAGE).get(0).title);
    }

    @Test
    public void fullScreenOnAndOff() {
        BrowserActivity browser = browser(null).get();
        openMenu(browser);
        click(menuItem(R.id.tv_open_full_screen));
        // Full screen sets FLAG_FULLSCREEN on the activity's window and saves the choice; closing
        // it clears the flag.
        assertTrue((browser.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(true, SharedPreferencesUtil.getData(app(), "full_screen", false));

        openMenu(browser);
        click(menuItem(R.id.tv_close_full_screen));
        assertEquals(0, browser.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** WebView's shadow that keeps every script the app ran on the page, in order. */
    @Implements(WebView.class)
    public static class ScriptsWebView extends ShadowWebView {
        /**
         * One list for each shadowed WebView, filled in call order.
         */
        final List<String> mScripts = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // The base shadow runs first, so its last script and callback are still kept for tests
            // that read them.
            super.evaluateJavascript(script, callback);
            mScripts.add(script);
        }
    }

    @Test
    @Config(shadows = ScriptsWebView.class)
    public void nightThemeAndBackToDay() {
        BrowserActivity browser = browserOn(PAGE).get();
        X5WebView web = page(browser);
        // Shadow.extract gives a ScriptsWebView because this test's Config installs that shadow
        // for WebView.
        List<String> scripts = ((ScriptsWebView) Shadow.extract(web)).mScripts;
        openMenu(browser);
        click(menuItem(R.id.tv_change_night));
        // Choosing night adds a dialog fragment under this tag.
        assertNotNull(browser.getSupportFragmentManager().findFragmentByTag("SetDayAndNightModeDialog"));
        idleFor(600);
        assertEquals(true, SharedPreferencesUtil.getData(app(), "day_night_mode", false));
        // The saved theme and the day_night_mode flag are asserted separately; the page background
        // and the navigation bar take the night colours.
        assertEquals(2, SharedPreferencesUtil.getData(app(), ThemeHelper.CURRENT_THEME, 0));
        assertEquals(app().getColor(R.color.night), shadowOf(web).getBackgroundColor());
        assertEquals(app().getColor(R.color.night_main_view_bottom_bar_bg), browser.getWindow().getNavigationBarColor());
        // The page gets the night style sheet tool, the night theme and the dimming layer.
        assertTrue(scripts.contains("javascript:" + JsThemeUtils.INJECT_JAVA_SCRIPT));
        assertTrue(scripts.contains("javascript:window.MTTThemeTool.injectCSS(false, 'mtt_nightmode');"));
        // The dimming layer's script is the last one run, after the theme scripts.
        assertTrue(scripts.get(scripts.size() - 1).contains("dom.id='DNight'"));
        // A page loaded at night is given the night style as well.
        scripts.clear();
        // A page finishing while night is on has the night style injected again.
        shadowOf(web).getWebViewClient().onPageFinished(web, NEXT);
        assertTrue(scripts.contains("javascript:window.MTTThemeTool.injectCSS(false, 'mtt_nightmode');"));

        idleFor(2000);
        openMenu(browser);
        // While night is on, the menu hides its night entry and offers day instead.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_change_night).getVisibility());
        click(menuItem(R.id.tv_change_day));
        idleFor(600);
        assertEquals(false, SharedPreferencesUtil.getData(app(), "day_night_mode", true));
        assertEquals(app().getColor(R.color.white), shadowOf(web).getBackgroundColor());
        assertEquals(app().getColor(R.color.theme_color_main_view_bottom_bar_bg), browser.getWindow().getNavigationBarColor());
        // Going back to day removes the theme from the page, and the last script removes the
        // dimming layer.
        assertTrue(scripts.contains("javascript:window.MTTThemeTool.removeTheme('mtt_nightmode');"));
        assertTrue(scripts.get(scripts.size() - 1).contains("getElementById('DNight').remove()"));
        // The default night mode is a process-wide setting, so it is put back for the tests that
        // run after this one.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /** The selection menu the engine starts for selected text, with its own copy item. */
    private static ActionMode selectText(X5WebView web) {
        // Starts a floating selection menu the way the engine would, with a callback that adds
        // only a copy item.
        ActionMode mode = web.startActionMode(new ActionMode.Callback2() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                menu.add(Menu.NONE, android.R.id.copy, 0, "Copy");
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        }, ActionMode.TYPE_FLOATING);
        // The copy item shows that the callback's menu reached the mode that startActionMode
        // returned.
        assertNotNull(mode.getMenu().findItem(android.R.id.copy));
        return mode;
    }

    @Test
    public void theSelectionMenuTranslatesTheSelectedText() {
        BrowserActivity browser = browserOn(PAGE).get();
        X5WebView web = page(browser);
        ActionMode mode = selectText(web);
        // The app adds a translate item beside the engine's items.
        assertEquals(app().getString(R.string.translate), mode.getMenu().findItem(R.id.action_mode_translate).getTitle().toString());
        // The translate item asks the page for the selection by a script.
        assertTrue(mode.getMenu().performIdentifierAction(R.id.action_mode_translate, 0));
        // The engine answers the selection script with the text as a JSON string.
        assertEquals("window.getSelection().toString()", shadowOf(web).getLastEvaluatedJavascript());
        // The callback gets the text as a JSON string literal; the dialog shows it decoded, with
        // the inner quotes unescaped.
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"Bonjour \\\"le\\\" monde\"");
        idle();
        DialogFragment dialog = (DialogFragment) browser.getSupportFragmentManager().findFragmentByTag("long_click_translate");
        assertTrue(dialog instanceof LongClickTranslateDialog);
        assertEquals("Bonjour \"le\" monde", ((TextView) dialog.getDialog().findViewById(R.id.tv_from)).getText().toString());
        // The Youdao stand-in has no server to reach, so the lookup fails.
        assertEquals(app().getString(R.string.translate_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) dialog.getDialog().findViewById(R.id.tv_to)).getText().toString());
    }

    @Test
    public void translateDialogClosedBeforeItsLookupFails_doesNotCrash() {
        BrowserActivity browser = browserOn(PAGE).get();
        X5WebView web = page(browser);
        ActionMode mode = selectText(web);
        assertTrue(mode.getMenu().performIdentifierAction(R.id.action_mode_translate, 0));
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"Bonjour\"");
        // The dialog is shown and its lookup sent; it is closed before the failure comes back.
        browser.getSupportFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) browser.getSupportFragmentManager().findFragmentByTag("long_click_translate");
        dialog.dismissAllowingStateLoss();
        browser.getSupportFragmentManager().executePendingTransactions();
        // The idle lets the failed lookup come back after the dialog is gone; the test passes if
        // that throws nothing and the dialog stays removed.
        idle();
        assertNull(browser.getSupportFragmentManager().findFragmentByTag("long_click_translate"));
    }

    @Test
    public void withPageTranslateOffTheMenuHasNoTranslate() {
        // Page translation is turned off before launch, so the selection menu gets no translate
        // item.
        SharedPreferencesUtil.saveData(app(), "web_page_translate", false);
        BrowserActivity browser = browserOn(PAGE).get();
        assertNull(selectText(page(browser)).getMenu().findItem(R.id.action_mode_translate));
    }

    private static void openMenu(BrowserActivity browser) {
        // Waits before opening the menu so work from the previous step can finish first.
        idleFor(600);
        click(browser, R.id.img_menu);
    }

    private static View menuItem(int id) {
        // The menu is the latest dialog; it must be showing and the item visible, or the test
        // fails here.
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        View item = menu.findViewById(id);
        assertEquals(View.VISIBLE, item.getVisibility());
        return item;
    }

    @Test
    public void menu_eachEntryOpensItsArea() {
        BrowserActivity browser = browser(null).get();
        // entries and screens are paired by index; while no one is signed in, both the name and
        // the message icon lead to login.
        int[] entries = {R.id.rl_username, R.id.img_message, R.id.tv_bookmark_history, R.id.tv_mycollection,
                R.id.tv_download, R.id.tv_browser_setting};
        Class<?>[] screens = {LoginActivity.class, LoginActivity.class, BookmarkHistoryActivity.class, CollectionActivity.class,
                DownloadActivity.class, SettingsActivity.class};
        for (int i = 0; i < entries.length; i++) {
            openMenu(browser);
            click(menuItem(entries[i]));
            // Each entry closes the menu before its screen starts.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // asSubclass narrows the class to an Activity type for started.
            started(browser, screens[i].asSubclass(android.app.Activity.class));
        }
        openMenu(browser);
        // On the home page there is no page to bookmark, so the entry is disabled.
        assertFalse("no page to bookmark", menuItem(R.id.tv_add_bookmark).isEnabled());
        click(menuItem(R.id.tv_quit));
        assertTrue(browser.isFinishing());
    }

    @Test
    public void menu_aSignedInUserReachesTheirCentreAndMessages() {
        User user = new User();
        user.userId = 5;
        user.nickName = "Ann";
        user.token = "token-of-ann";
        user.hasLogin = true;
        // The signed-in user is stored before launch; the menu reads the name later, hence the
        // wait.
        AppDataBase.INSTANCE.getUserDao().insert(user);
        BrowserActivity browser = browser(null).get();
        openMenu(browser);
        waitUntil("the user's name", () -> "Ann".equals(((TextView) menuItem(R.id.tv_username)).getText().toString()));
        click(menuItem(R.id.rl_username));
        started(browser, PersonCenterActivity.class);
        openMenu(browser);
        click(menuItem(R.id.img_message));
        started(browser, MessageActivity.class);
    }

    @Test
    public void aScreenshotOfTheScreenGoesToSaveOrShare() {
        BrowserActivity browser = browser(null).get();
        openMenu(browser);
        click(menuItem(R.id.tv_screenshots));
        Dialog choice = ShadowDialog.getLatestDialog();
        // On the home page the whole-page screenshot is hidden, leaving only the screen one.
        assertEquals("the whole page needs a page", View.GONE, choice.findViewById(R.id.through_the_page).getVisibility());
        click(choice.findViewById(R.id.full_screen));
        // The screenshot comes back from an io thread; the browser asked for the location permission before.
        waitUntil("the screenshot screen", () -> shadowOf(browser).peekNextStartedActivityForResult() != null
                && shadowOf(browser).peekNextStartedActivityForResult().intent.getComponent() != null);
        Intent share = shadowOf(browser).getNextStartedActivityForResult().intent;
        assertEquals(ScreenshotShareActivity.class.getName(), share.getComponent().getClassName());
        // The URL extra is the path of the picture file that was written.
        assertTrue(new File(share.getStringExtra("URL")).isFile());
        assertEquals(app().getString(R.string.bottom_dialog_screenshots_success), ShadowToast.getTextOfLatestToast());

        // The screenshot screen shows the picture; "save or share" shares it, then saves it.
        ScreenshotShareActivity screen = launch(ScreenshotShareActivity.class, share).get();
        assertTrue(screen.findViewById(R.id.img_screen).getHeight() > 0);
        click(screen, R.id.tv_title_right);
        // The title button opens the avatar sheet; its second entry opens the Share sheet, whose
        // more entry starts a chooser carrying the picture as a stream.
        click(sheet(screen, "avatar").findViewById(R.id.tv_personal_two));
        click(sheet(screen, "Share").findViewById(R.id.tv_more));
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).hasExtra(Intent.EXTRA_STREAM));
        click(screen, R.id.tv_title_right);
        // The first entry saves the picture and closes the screen; one file is then in the
        // MCBrowser folder under Pictures.
        click(sheet(screen, "avatar").findViewById(R.id.tv_personal_one));
        waitUntil("the saved picture", screen::isFinishing);
        assertEquals(1, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MCBrowser").listFiles().length);
    }

    private static View sheet(FragmentActivity screen, String tag) {
        // Gives the decor view of the dialog of the DialogFragment added under tag; this fails if
        // no such fragment is added.
        return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    @Test
    public void onAPageTheWholePageIsOffered() {
        BrowserActivity browser = browserOn(PAGE).get();
        openMenu(browser);
        click(menuItem(R.id.tv_screenshots));
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.through_the_page).getVisibility());
    }

    /** Shares through the menu and copies the link from the share sheet. */
    private static String shareAndCopyLink(BrowserActivity browser) {
        openMenu(browser);
        click(menuItem(R.id.tv_share));
        View sheet = sheet(browser, "Share");
        click(sheet.findViewById(R.id.tv_copy_link));
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is read from the first item of the clipboard's clip.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void sharingFromTheHomePageRecommendsTheApp() {
        // With no page open, the copied link is the app's download address.
        assertEquals("https://url.browser.example/download", shareAndCopyLink(browser(null).get()));
    }

    @Test
    public void sharingAPageSharesItsAddress() {
        // On a page, the copied link is the page's own address.
        assertEquals(PAGE, shareAndCopyLink(browserOn(PAGE).get()));
    }

    @Test
    public void theCopyNoticeAndTheDoubleBackToQuit() {
        BrowserActivity browser = browser(null).get();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // A copy made while the browser runs is noticed after a short idle and answered with a
        // toast.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "some text"));
        idleFor(10);
        assertEquals(app().getString(R.string.already_copied_to_pasteboard), ShadowToast.getTextOfLatestToast());

        idleFor(2500);
        // The first back on the home page only shows the exit notice and keeps the browser open; a
        // second back right after finishes it.
        browser.onBackPressed();
        assertFalse(browser.isFinishing());
        assertEquals(app().getString(R.string.exit_program), ShadowToast.getTextOfLatestToast());
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }
}
