/*
 * Pages news tabs from two lists that share indexes: the fragment list gives the pages and the tab
 * list gives their titles. Returning POSITION_NONE makes the pager rebuild every page after
 * recreateItems calls notifyDataSetChanged. setPrimaryItem records the latest NewsFragment and
 * FollowFragment shown, so callers can reach them.
 */
package com.mc.browser.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.mc.browser.bean.AllNewsTabs;
import com.mc.browser.bookmarks.adapter.BaseFragmentPagerAdapter;
import com.mc.browser.news.FollowFragment;
import com.mc.browser.news.NewsFragment;

import java.util.List;

public class TabsNewsFragmentAdapter extends BaseFragmentPagerAdapter {


    private List<AllNewsTabs.NewsTabs> mNewsTabList;
    /**
     * Null until a NewsFragment first becomes primary, and it then keeps that fragment even after
     * a page of another type is shown.
     */
    private NewsFragment mCurrentFragment;
    private FollowFragment mFollowFragment;

    public TabsNewsFragmentAdapter(FragmentManager fm, List<Fragment> views, List<AllNewsTabs.NewsTabs> newsTabList) {
        super(fm, views);
        this.mNewsTabList = newsTabList;
    }

    @Override
    public Fragment getItem(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes the tab list by pager position, so it must be at least as long as the fragment
        // list.
        return mNewsTabList.get(position).getName();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Reports every page as changed, so after notifyDataSetChanged the pager discards and
        // re-creates every page instead of reusing the old fragments.
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {

        // Two separate type checks: each field changes only when the primary page is of its type,
        // so one may refer to a page that is no longer visible.
        if (object instanceof NewsFragment) {
            mCurrentFragment = (NewsFragment) object;
        }
        if (object instanceof FollowFragment) {
            mFollowFragment = (FollowFragment) object;
        }
        super.setPrimaryItem(container, position, object);
    }

    public NewsFragment getCurrentFragment() {
        return mCurrentFragment;
    }

    public FollowFragment getFollowFragment() {
        return mFollowFragment;
    }

    /**
     * Both lists are replaced together so titles stay aligned with pages before the pager
     * refreshes.
     */
    public void recreateItems(List<Fragment> views, List<AllNewsTabs.NewsTabs> newsTabList) {
        this.mViews = views;
        this.mNewsTabList = newsTabList;
        notifyDataSetChanged();
    }
}
