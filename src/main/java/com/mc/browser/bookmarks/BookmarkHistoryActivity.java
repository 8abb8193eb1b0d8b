/*
 * Hosts a two-tab pager, with bookmarks at index 0 and history at index 1, plus a tab strip, a
 * back button and an edit-finish button. initView finds the views, builds both fragments and the
 * adapter, then registers an observer on the shared EditBookmarkHistory status in the view model.
 * Each status change shows or hides the finish button and locks or unlocks both paging and tab
 * taps. Tapping finish, or pressing back while it is visible, posts a new status that ends edit
 * mode. Results from child screens either close this screen and pass a chosen URL to its caller,
 * or tell the bookmark view model to refresh.
 */
package com.mc.browser.bookmarks;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.mc.browser.R;
import com.mc.browser.bean.EditBookmarkHistory;
import com.mc.browser.bookmarks.adapter.BookmarkHistoryFragmentPagerAdapter;
import com.mc.browser.config.Constants;
import com.mc.browser.fragment.BaseFragment;
import com.mc.browser.ui.BaseActivity;
import com.mc.browser.utils.ViewTypeUtil;
import com.mc.browser.view.DynamicSlidingViewPager;
import com.mc.browser.viewmodel.EditBookmarkHistoryViewModel;
import com.mc.browser.viewmodel.EditBookmarkViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 书签历史的管理界面，使用ViewPager+Fragment实现书签和历史各自的界面
 */
public class BookmarkHistoryActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which a child screen returns a URL; onActivityResult forwards the
     * result only when this extra is present.
     */
    public static final String URL = "url";
    public static final int HISTORY_ACTIVITY_RESULT = 1023;
    public static final int BOOKMARK_ACTIVITY_RESULT = 1024;

    private DynamicSlidingViewPager mBookmarkHistoryViewPager;   //嵌套书签和历史滑动管理的ViewPager
    private TabLayout mTabsTitle;            //书签和历史的选项tabLayout
    private List<Fragment> mViews;           //书签和历史的ViewPager对应的填充View
    private AppCompatTextView mBack;
    public AppCompatTextView mEditFinish;
    private BookmarkHistoryFragmentPagerAdapter mBookmarkHistoryFragmentPagerAdapter;
    private EditBookmarkHistoryViewModel mEditBookmarkHistoryViewModel;
    private Observer<EditBookmarkHistory> mButtonStatusObserver;

    public AppCompatTextView getEditFinish() {
        return mEditFinish;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_bookmark_history;
    }

    @Override
    protected void initView() {
        super.initView();
        mTabsTitle = findViewById(R.id.tabs_bookmark_history);
        mBookmarkHistoryViewPager = findViewById(R.id.bookmark_history_viewpager);
        mEditFinish = findViewById(R.id.tv_edit_finish);
        mEditFinish.setText(R.string.edit_finish);
        mBack = findViewById(R.id.tv_title_back);
        mEditFinish.setOnClickListener(this);
        mBack.setOnClickListener(this);
        // observeForever can deliver the current status at once, and enableTabLayout then walks
        // the tabs that setupWithViewPager creates, so the adapter and tabs must exist before
        // showEditButton runs.
        initAdapter();
        showEditButton();
    }

    /**
     * 为两个Fragment创建适配器
     */
    private void initAdapter() {
        mViews = new ArrayList<>();
        // Titles and view types line up by index, so entry i of each describes the same tab: index
        // 0 is bookmarks and index 1 is history. The loop count comes from tabsTitle, so both
        // arrays must stay the same length.
        String[] tabsTitle = {getString(R.string.title_bookmark), getString(R.string.title_history)};
        String[] viewType = {"bookmark_fragment", "history_fragment"};
        for (int i = 0; i < tabsTitle.length; i++) {
            BaseFragment tabsFragment = ViewTypeUtil.createFragment(viewType[i]);
            mViews.add(tabsFragment);
        }

        mBookmarkHistoryFragmentPagerAdapter = new BookmarkHistoryFragmentPagerAdapter(getSupportFragmentManager(), mViews, tabsTitle);
        mBookmarkHistoryViewPager.setAdapter(mBookmarkHistoryFragmentPagerAdapter);
        // setupWithViewPager creates one tab per adapter page, takes the tab titles from the
        // adapter, and keeps the selected tab in step with the pager.
        mTabsTitle.setupWithViewPager(mBookmarkHistoryViewPager);
        mBookmarkHistoryViewPager.addOnPageChangeListener(mOnPageChangeListener);

    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Swipe-back is on only while the bookmarks page at index 0 is shown; on the history
            // page it is switched off.
            if (position != 0) {
                BookmarkHistoryActivity.this.setSwipeBackEnable(false);
            } else {
                BookmarkHistoryActivity.this.setSwipeBackEnable(true);
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    private void enableTabLayout(boolean isCanViewPagerSlide) {
        // Relies on the TabLayout's first child being the LinearLayout that holds one view per
        // tab; making each tab view unclickable stops taps from switching pages while paging is
        // locked.
        LinearLayout tabStrip = (LinearLayout) mTabsTitle.getChildAt(0);
        tabStrip.setEnabled(isCanViewPagerSlide);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setClickable(isCanViewPagerSlide);
        }
    }

    /**
     * 监听编辑按钮的状态，控制完成按钮的显示和ViewPager、tab的切换
     */
    private void showEditButton() {
        mEditBookmarkHistoryViewModel = EditBookmarkHistoryViewModel.geteditBookmarkHistoryViewModel(this);
        mButtonStatusObserver = new Observer<EditBookmarkHistory>() {
            @Override
            public void onChanged(@NonNull EditBookmarkHistory bookmarkHistory) {
                mEditFinish.setVisibility(bookmarkHistory.isTitleEditBottonShow() ? View.VISIBLE : View.INVISIBLE);
                mBookmarkHistoryViewPager.setIsCanScroll(bookmarkHistory.isCanViewPagerSlide());
                enableTabLayout(bookmarkHistory.isCanViewPagerSlide());
            }
        };
        // observeForever is not tied to the activity lifecycle, so the observer stays registered
        // until onDestroy removes it. Without that removal it would keep this activity reachable
        // after it closes.
        mEditBookmarkHistoryViewModel.getButtonStatus().observeForever(mButtonStatusObserver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edit_finish:
                EditBookmarkHistoryViewModel editBookmarkHistoryViewModel = EditBookmarkHistoryViewModel.geteditBookmarkHistoryViewModel(this);
                // Posts a new status object, which makes the observer update the finish button and
                // the tab strip; paging is also unlocked directly here.
                editBookmarkHistoryViewModel.setButtonStatus(new EditBookmarkHistory(false, true, false));
                mBookmarkHistoryViewPager.setIsCanScroll(true);
                break;
            case R.id.tv_title_back:
                finish();
                break;
        }

    }


    /**
     * 监听添加或编辑书签，历史条目回来的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatch is on resultCode, not requestCode, so any child screen returning these codes is
        // handled the same way. A bookmark pick is passed up to this screen's caller, using the
        // same Intent, only when it carries a non-null URL; otherwise the result is dropped and
        // the screen stays open.
        if (resultCode == BOOKMARK_ACTIVITY_RESULT) {
            if (data != null) {
                String url = data.getStringExtra(URL);
                if (url != null) {
                    setResult(BOOKMARK_ACTIVITY_RESULT, data);
                    finish();
                }
            }
        } else if (resultCode == Constants.EDIT_BOOKMARK_FILE || resultCode == Constants.BOOKMARK_TREE) {
            // Sets the refresh flag on the shared bookmark view model after a folder edit or a
            // move, so that its observers can reload.
            EditBookmarkViewModel editBookmarkViewModel = EditBookmarkViewModel.geteditBookmarkViewModel(this);
            editBookmarkViewModel.setRefresh(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A visible finish button means edit mode, so back ends edit mode instead of closing the
        // screen; returning true consumes the key, and the observer then applies the new status.
        if (keyCode == KeyEvent.KEYCODE_BACK && mEditFinish.getVisibility() == View.VISIBLE) {
            EditBookmarkHistoryViewModel editBookmarkHistoryViewModel = EditBookmarkHistoryViewModel.geteditBookmarkHistoryViewModel(this);
            editBookmarkHistoryViewModel.setButtonStatus(new EditBookmarkHistory(false, true, false));
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    protected void onDestroy() {
        // The null checks cover the case where these fields were never assigned.
        if (mBookmarkHistoryViewPager != null) {
            mBookmarkHistoryViewPager.removeOnPageChangeListener(mOnPageChangeListener);
        }
        if (mEditBookmarkHistoryViewModel != null && mButtonStatusObserver != null) {
            mEditBookmarkHistoryViewModel.getButtonStatus().removeObserver(mButtonStatusObserver);
        }
        super.onDestroy();
    }
}
