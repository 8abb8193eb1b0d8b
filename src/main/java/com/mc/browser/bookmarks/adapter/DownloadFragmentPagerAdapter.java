/*
 * Pairs a fragment pager with tab titles: the fragment list goes to BaseFragmentPagerAdapter and
 * getPageTitle reads the title at the same index, so both lists must line up.
 */
package com.mc.browser.bookmarks.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class DownloadFragmentPagerAdapter extends BaseFragmentPagerAdapter {

    private List<String> mTabsTitles;

    public DownloadFragmentPagerAdapter(FragmentManager fm, List<Fragment> views, List<String> titles) {
        super(fm, views);
        this.mTabsTitles = titles;

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabsTitles.get(position);
    }
}
