/*
 * Callbacks the tab stack uses to reach its host: context, the TabController, and tab selection,
 * closing and count changes.
 */
package com.mc.browser.stackview;

import android.app.Activity;
import android.content.Context;

import com.mc.browser.dao.WindowsNumber;

public interface UiController {

    Context getContext();

    Activity getActivity();

    /**
     * @return The tab controller for the ui.
     */
    TabController getTabController();

    void selectTab(WindowsNumber tab);

    void closeTab(WindowsNumber tab);

    void onTabCountChanged();
}
