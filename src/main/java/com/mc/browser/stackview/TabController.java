/*
 * Keeps the ordered list of open tabs and the index of the current one, reporting each add and
 * remove to the UiController. Removing a tab re-resolves the current index against the shorter
 * list, then deletes the tab's stored record and preview file on an RxJava IO thread. Tab ids come
 * from a static counter that all instances share.
 */
package com.mc.browser.stackview;

import android.util.Log;

import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.WindowsNumber;
import com.mc.browser.dao.WindowsNumberDao;
import com.mc.browser.utils.FileUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class TabController {
    private final String TAG = "TabController";
    /**
     * Live list returned by getTabs; changes made through that reference skip the count
     * notification.
     */
    private ArrayList<WindowsNumber> mTabs;
    private int mMaxTabs;

    /**
     * Index into mTabs, or -1 when no tab is current.
     */
    private int mCurrentTab = -1;

    private static long sNextId = 1;

    private UiController mController;

    private static final int WINDOW_MAX_COUNT = 12;


    public TabController(UiController controller) {
        mController = controller;
        mMaxTabs = WINDOW_MAX_COUNT;
        mTabs = new ArrayList<>(mMaxTabs);
    }

    /**
     * 获取tabs的唯一id
     *
     * @return tab id
     */
    public synchronized static long getNextId() {
        // Post-increment: the first call returns 1, the next 2, and so on.
        return sNextId++;
    }


    public List<WindowsNumber> getTabs() {
        return mTabs;
    }

    public WindowsNumber getTab(int position) {
        // Out-of-range positions, including -1 for no current tab, give null instead of throwing.
        if (position >= 0 && position < mTabs.size()) {
            return mTabs.get(position);
        }
        return null;
    }

    public WindowsNumber getCurrentTab() {
        return getTab(mCurrentTab);
    }

    public int getCurrentPosition() {
        return mCurrentTab;
    }

    public int getTabPosition(WindowsNumber tab) {
        if (tab == null) return -1;
        return mTabs.indexOf(tab);
    }

    public boolean canCreateNewTab() {
        // The twelve-tab limit is checked only here; createNewTab adds whatever the count.
        return mMaxTabs > mTabs.size();
    }

    /**
     * Create a new tab.
     *
     * @return The newly created tab.
     */
    public WindowsNumber createNewTab() {
        WindowsNumber t = new WindowsNumber();
        // The new tab is appended but not made current; setActiveTab does that.
        mTabs.add(t);
        if (mController != null) {
            mController.onTabCountChanged();
        }
        return t;
    }

    /**
     * Remove the tab at the given position. If the removed tab is the current tab,
     * no tab is current afterwards.
     *
     * @param position index in the tab list
     * @return true if a tab was removed
     */
    public boolean removeTab(int position) {
        Log.e("TabAdapter", "removeTab :: index =:" + position + ",getTabCount() =:" + getTabCount());
        // An invalid index returns false without touching the list or notifying the controller.
        if (position >= 0 && position < getTabCount()) {
            return removeTab(mTabs.get(position));
        }
        return false;
    }

    public boolean removeTab(WindowsNumber tab) {
        if (tab == null) {
            return false;
        }

        // Captured before removal so the current tab can be found again by identity afterwards.
        WindowsNumber activeTab = getCurrentTab();
        mTabs.remove(tab);

        // Example: with tabs [A, B, C] and C current at index 2, removing A makes indexOf(C)
        // return 1, so C stays current.
        if (activeTab == tab) {
            mCurrentTab = -1;
        } else {
            // If the current tab wasn't removed, ensure that the current tab
            // is still in the tab list
            mCurrentTab = getTabPosition(activeTab);
            Log.e(TAG, "removeTab mCurrentTab =:" + mCurrentTab + ",getTabCount() =:" + getTabCount());
            if (mCurrentTab >= getTabCount()) {
                mCurrentTab--;
            }
        }

        // The record and file are deleted asynchronously, so they may still exist when the
        // listener below runs.
        delWindowsNumber(tab);

        if (mController != null) {
            mController.onTabCountChanged();
        }
        return true;
    }


    private void delWindowsNumber(final WindowsNumber tab) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // When a database row matches the tab's tag, its file path and the row are
                // deleted; with no row, only the in-memory tab's file is deleted.
                WindowsNumberDao dao = AppDataBase.INSTANCE.getWindowsNumberDao();
                WindowsNumber windowsNumber = dao.queryTag(tab.tag);
                if (windowsNumber != null) {
                    //删除文件
                    FileUtil.delete(windowsNumber.filePath);
                    //删除数据库记录
                    dao.delete(windowsNumber);
                } else {
                    //删除文件
                    FileUtil.delete(tab.filePath);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe();
    }

    public void destroy() {
        mTabs.clear();
        // Also resets the shared static counter, so ids restart at 1 for every controller.
        sNextId = 1;
        mCurrentTab = -1;
    }

    public int getTabCount() {
        return mTabs.size();
    }

    public void setActiveTab(WindowsNumber tab) {
        // A tab that is not in the list leaves no tab current, since indexOf gives -1.
        mCurrentTab = mTabs.indexOf(tab);
    }
}
