/*
 * Serves the download tabs: each fragment page is paired with the title at the same index, so the
 * titles list must have an entry for every page position.
 */
package com.mc.browser.download;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.mc.browser.bookmarks.adapter.BaseFragmentPagerAdapter;

import java.util.List;

public class DownloadFragmentPagerAdapter extends BaseFragmentPagerAdapter {

    /**
     * 标签s
     */
    private List<String> mTabsTitles;

    public DownloadFragmentPagerAdapter(FragmentManager fm, List<Fragment> views, List<String> mTabsTitles) {
        super(fm, views);
        this.mTabsTitles = mTabsTitles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabsTitles.get(position);
    }
}
