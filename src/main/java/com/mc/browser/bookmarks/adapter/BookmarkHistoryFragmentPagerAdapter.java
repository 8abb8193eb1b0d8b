/*
 * Fragment pager for the bookmark and history tabs; the base class serves the pages, and this
 * class only adds tab titles read by index from the array, which must be at least as long as the
 * page list.
 */
package com.mc.browser.bookmarks.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 书签历史记录滑动界面适配器
 */
public class BookmarkHistoryFragmentPagerAdapter extends BaseFragmentPagerAdapter {

    private String[] mTabsTitles;

    public BookmarkHistoryFragmentPagerAdapter(FragmentManager fm, List<Fragment> mViews, String[] titles) {
        super(fm, mViews);
        mTabsTitles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabsTitles[position];
    }

}
