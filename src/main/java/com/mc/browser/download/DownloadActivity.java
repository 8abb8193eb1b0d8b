/*
 * Runs the download manager screen: initView builds the two pages, then ties the tabs to the
 * pager. After that, changing pages turns swipe-back on or off, and the back key is first offered
 * to whatever BackKeyDown a page has registered. The page change listener is added in initAdapter
 * and removed again in onDestroy.
 */
package com.mc.browser.download;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.mc.browser.R;
import com.mc.browser.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理界面：ViewPager + TabLayout，第一页为下载任务（FileDownloadFragment），
 * 第二页为本地文件分类（FileManageFragment）。
 */
public class DownloadActivity extends BaseActivity {

    /**
     * 返回键回调，返回 true 表示已处理（FileDownloadFragment 在编辑状态下退出编辑）
     */
    public interface BackKeyDown {
        boolean back();
    }

    private ViewPager mDownloadViewPager;
    private BackKeyDown mBackKeyDown;

    /**
     * Only one handler is held, so a later call replaces the earlier one; passing null makes back
     * behave as usual again.
     */
    public void setBackKeyDown(BackKeyDown backKeyDown) {
        this.mBackKeyDown = backKeyDown;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_download;
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleBar();
        mTitleBar.setTitle(R.string.title_download_manage);
        mDownloadViewPager = findViewById(R.id.download_viewpager);
        TabLayout tabLayout = findViewById(R.id.tabs_download);
        // The adapter is set before setupWithViewPager so the tabs are built from the pager's
        // pages.
        initAdapter();
        tabLayout.setupWithViewPager(mDownloadViewPager);
    }

    /**
     * 为两个 Fragment 创建适配器，标题与页面按下标对应
     */
    private void initAdapter() {
        List<Fragment> views = new ArrayList<>();
        views.add(FileDownloadFragment.newInstance());
        views.add(FileManageFragment.newInstance());
        List<String> tabsTitles = new ArrayList<>();
        tabsTitles.add(getString(R.string.tab_download_task));
        tabsTitles.add(getString(R.string.tab_file_manage));
        // Page 0 is the page that onPageSelected treats as the first, so reordering these lists
        // moves where swipe-back is enabled.
        mDownloadViewPager.setAdapter(new DownloadFragmentPagerAdapter(getSupportFragmentManager(), views, tabsTitles));
        mDownloadViewPager.addOnPageChangeListener(mOnPageChangeListener);
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Swipe-back only on the first page; on the second a rightward swipe goes back a page.
            setSwipeBackEnable(position == 0);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In the download list's edit mode, back only leaves edit mode.
        if (keyCode == KeyEvent.KEYCODE_BACK && mBackKeyDown != null && mBackKeyDown.back()) {
            return true;
        }
        // Reached when no handler is set, when the key is not back, or when the handler returns
        // false.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mDownloadViewPager != null) {
            // The pager is null if initView never ran, so there is no listener to remove.
            mDownloadViewPager.removeOnPageChangeListener(mOnPageChangeListener);
        }
        super.onDestroy();
    }
}
