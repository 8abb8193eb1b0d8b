/*
 * Contract for switching between browser windows and pages while keeping the back and forward
 * icons current; DeckViewManageImp implements it with a TabController.
 */
package com.mc.browser.interfaces;

import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.mc.browser.dao.WindowsNumber;
import com.mc.browser.fragment.MultiWindowFragment;
import com.mc.browser.ui.BrowserActivity;

import java.util.List;
import java.util.Map;

public interface IDeckViewManage {

    /**
     * Must come before icon updates; until then they have no effect.
     */
    void initView(@NonNull ImageView back, @NonNull ImageView forward);

    /**
     * Opens a window only when a current fragment is given, after snapshotting it.
     */
    void newOpenWindow(@NonNull BrowserActivity activity, @NonNull List<MultiWindowFragment> fragments, MultiWindowFragment fragment, WindowsNumber windowsNumber, String newWindowUrl, boolean isFromNewWindow);

    void toHomePage(@NonNull MultiWindowFragment fragment);

    MultiWindowFragment deckViewNewBackHome(@NonNull BrowserActivity activity, @NonNull List<MultiWindowFragment> fragments, @NonNull MultiWindowFragment fragment, @NonNull WindowsNumber windowsNumber);

    MultiWindowFragment showPage(@NonNull BrowserActivity activity, @NonNull List<MultiWindowFragment> fragments, @NonNull WindowsNumber windowsNumber);

    MultiWindowFragment showHomePage(@NonNull BrowserActivity activity, @NonNull WindowsNumber windowsNumber);

    void backPage(@NonNull BrowserActivity activity, @NonNull MultiWindowFragment fragment, @NonNull List<MultiWindowFragment> fragments, @NonNull WindowsNumber windowsNumber);

    /**
     * Returns the fragment already under the tab's tag, or else a new one loading url.
     */
    MultiWindowFragment newPage(@NonNull BrowserActivity activity, @NonNull WindowsNumber windowsNumber, String url);

    /**
     * Adds a fragment per saved record and reports the last one as current.
     */
    void restorePreviousWindow(@NonNull BrowserActivity activity, @NonNull List<MultiWindowFragment> fragments, @NonNull Map<String, WindowsNumber> datums, @NonNull MultiWindowFragment.ReplaceBottomBarStyle bottomBarStyle);

    void goBack(MultiWindowFragment fragment);

    void goForward(MultiWindowFragment fragment);

    /**
     * Shows the active icon only when forward and the current fragment's forward flag are both
     * true.
     */
    void canGoForward(boolean forward);

    void canGoBack(boolean back);

    void backAndForward();
}
