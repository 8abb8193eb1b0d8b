package com.mc.browser.common;

import android.support.v4.view.ViewPager;

/**
 * ViewPager listener with empty callbacks; subclasses override only the ones they need.
 */
public class BaseOnPageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
