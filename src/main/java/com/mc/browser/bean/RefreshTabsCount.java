/*
 * Pairs a refresh flag with a last index, both given to the constructor. The flag is a public
 * field without a setter, while the index is private with a getter and setter.
 */
package com.mc.browser.bean;

public class RefreshTabsCount {

    public boolean mRefresh;
    private int mLastIndex;

    public int getLastIndex() {
        return mLastIndex;
    }

    public void setLastIndex(int lastIndex) {
        mLastIndex = lastIndex;
    }

    public boolean isRefresh() {
        return mRefresh;
    }

    public RefreshTabsCount(boolean refresh, int lastIndex) {
        this.mRefresh = refresh;
        this.mLastIndex = lastIndex;
    }
}
