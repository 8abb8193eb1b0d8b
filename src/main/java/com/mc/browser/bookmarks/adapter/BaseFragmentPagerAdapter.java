package com.mc.browser.bookmarks.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pager over a given list of fragments; subclasses add the page titles.
 * <p>
 * A state pager: a page whose position turns POSITION_NONE is removed and its new fragment is
 * taken from mViews, so replacing mViews and notifying shows the new fragments.
 */
public class BaseFragmentPagerAdapter extends FragmentStatePagerAdapter {

    protected List<Fragment> mViews;

    public BaseFragmentPagerAdapter(FragmentManager fm, List<Fragment> views) {
        super(fm);
        mViews = views;
    }

    @Override
    public Fragment getItem(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }
}
