/*
 * Shows the news channel manager in a four-column grid with drag reordering through an
 * ItemTouchHelper: the user's current channels plus the domestic, foreign and newspaper pools from
 * NewsTabsManager. When the list is built, the channel at the index passed in LAST_INDEX is marked
 * selected. On stop, while online, the selected position is read back, every selection flag is
 * cleared, and all four lists are written to the tab cache. A RefreshTabsCount event then reports
 * whether the current channel names or their order changed. Offline, the grid is hidden and the
 * edit toggle does nothing.
 */
package com.mc.browser.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.mc.browser.R;
import com.mc.browser.adapter.NewsTabManagerAdapter;
import com.mc.browser.bean.AllNewsTabs;
import com.mc.browser.bean.RefreshTabsCount;
import com.mc.browser.bus.ObservableBus;
import com.mc.browser.interfaces.OnNewsManagerItemLongClickListener;
import com.mc.browser.manager.NewsTabsManager;
import com.mc.browser.utils.NetworkUtils;
import com.mc.browser.view.TitleBar;
import com.mc.browser.view.recycleviewhelper.ItemDragHelperCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻频道管理界面
 */

public class NewsTabsManagerActivity extends BaseActivity {

    /**
     * Request code under which a picked newspaper channel comes back to onActivityResult in the
     * ADD_NEWSPAPER extra.
     */
    public static final int REQUEST_CODE = 1;
    public static final String LAST_INDEX = "last_index";
    /**
     * Position of the selected current channel; it is 1 when the launching intent has no
     * LAST_INDEX, and saveData rewrites it before posting it.
     */
    public int mLastIndex = 1;
    public RecyclerView mRvTabsManager;
    public static final String ADD_NEWSPAPER = "add_newspaper";
    public static final String EDIT_STATE = "edit_state";
    public static final String ALL_NEWSPAPER = "all_newspaper";
    private NewsTabManagerAdapter mNewsTabManagerAdapter;
    private TextView mNotNetwork;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before initData, which uses it to mark the selected channel.
        mLastIndex = getIntent().getIntExtra(LAST_INDEX, 1);
        // Relies on mRvTabsManager and mTitleBar already being assigned by initView, since
        // initData uses the recycler view directly.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume so the screen follows connectivity changes made while it was in
        // the background.
        if (!NetworkUtils.isNetworkConnected(this)) {
            // Greyed right text marks the edit toggle as inactive; onRightClick also ignores taps
            // while offline.
            mTitleBar.setRightTextColor(this.getResources().getColor(R.color.color_9));
            mRvTabsManager.setVisibility(View.GONE);
            mNotNetwork.setVisibility(View.VISIBLE);

            return;
        }
        mRvTabsManager.setVisibility(View.VISIBLE);
        mNotNetwork.setVisibility(View.GONE);
        mTitleBar.setRightTextColor(this.getResources().getColor(R.color.color_3));
        // Restores the toggle label to match the adapter's mode, since edit mode survives a pause.
        if (mNewsTabManagerAdapter.isEditMode()) {
            mTitleBar.setRightText(this.getResources().getString(R.string.edit_finish));
        } else {
            mTitleBar.setRightText(this.getResources().getString(R.string.edit_message));
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_news_tabs_manager;
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleBar();
        mRvTabsManager = findViewById(R.id.rv_tab_manager);
        mNotNetwork = findViewById(R.id.tv_no_network);
        mTitleBar.setLeftTextBackground(R.drawable.img_tab_manager_close);
        mTitleBar.setBackViewLeftMargin(R.dimen.text_dp_16);
        mTitleBar.setTitle(R.string.news_tabs_manager);
        mTitleBar.setRightText(getResources().getString(R.string.edit_message));
        mTitleBar.setRightTextSize(14f);
        mTitleBar.setRightTextColor(getResources().getColor(R.color.color_3));
        mTitleBar.setRightOnClickListener(new TitleBar.RightOnClickListener() {
            @Override
            public void onRightClick() {
                // Offline taps are dropped, so edit mode cannot change while the grid is hidden.
                if (!NetworkUtils.isNetworkConnected(NewsTabsManagerActivity.this)) {
                    return;
                }
                // Leaving edit mode restores the edit label; entering it shows the finish label.
                if (mNewsTabManagerAdapter.isEditMode()) {
                    buriedPointStatistics(104093);
                    mNewsTabManagerAdapter.cancelEditMode();
                    mTitleBar.setRightText(getResources().getString(R.string.edit_message));
                } else {
                    buriedPointStatistics(104092);
                    mTitleBar.setRightText(getResources().getString(R.string.edit_finish));
                    mNewsTabManagerAdapter.startEditMode();
                }
            }
        });

        mTitleBar.setBackOnClick(new TitleBar.BackOnClickListener() {
            @Override
            public void onLeftClick() {
                buriedPointStatistics(104091);
                finish();
            }
        });

    }

    private void initData() {
        // Four spans per row; getSpanSize below decides how many of them each cell takes.
        final GridLayoutManager manager = new GridLayoutManager(this, 4);
        mRvTabsManager.setLayoutManager(manager);
        ItemDragHelperCallback callback = new ItemDragHelperCallback();
        final ItemTouchHelper helper = new ItemTouchHelper(callback);
        // The same helper is passed to the adapter, so the adapter can start drags on the grid's
        // items.
        helper.attachToRecyclerView(mRvTabsManager);

        // Marks at most one item; if mLastIndex is outside the list, nothing is selected.
        final List<AllNewsTabs.NewsTabs> currentNewsItems = NewsTabsManager.initTabs();
        for (int i = 0; i < currentNewsItems.size(); i++) {
            if (mLastIndex == i) {
                currentNewsItems.get(i).setSelected(true);
            }
        }
        mNewsTabManagerAdapter = new NewsTabManagerAdapter(this,helper, currentNewsItems, NewsTabsManager.getDomesticNews(),
                NewsTabsManager.getForeignNews(), NewsTabsManager.getNewspaperNews());
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Cell width by position: a name of five or more characters after trimming takes 2
                // spans, so two fit per row; otherwise view types 1, 3, 5 and 7 take 1 span, four
                // per row; any other type fills the whole row. For example, a six-letter name
                // takes 2 spans whatever its type.
                int type = mNewsTabManagerAdapter.getItemViewType(position);

                // Assumes mNewsTabManagerEntityList lines up with adapter positions and has an
                // entry for every position.
                AllNewsTabs.NewsTabs newsTabManagerEntity = mNewsTabManagerAdapter.mNewsTabManagerEntityList.get(position);
                if (newsTabManagerEntity != null && newsTabManagerEntity.getName().trim().length() >= 5) {
                    return 2;
                } else if (type == 1 || type == 3
                        || type == 5 ||
                        type == 7) {
                    return 1;
                }
                return 4;
            }
        });
        mRvTabsManager.setAdapter(mNewsTabManagerAdapter);
        /*子项点击事件监听*/
        mNewsTabManagerAdapter.setOnItemClickListener(new NewsTabManagerAdapter.OnCurrentNewsItemClickListener() {
            @Override
            public void onItemClick(View v, AllNewsTabs.NewsTabs newsTabManagerEntity, int position) {
                // Tapping a current channel only closes the screen; saving and the refresh event
                // happen in onStop.
                finish();
            }
        });

        /*长按事件监听*/
        mNewsTabManagerAdapter.setOnNewsManagerItemLongClickListener(new OnNewsManagerItemLongClickListener() {
            @Override
            public void onItemLongClick() {
                // A long press puts the adapter into edit mode, so only the label needs syncing
                // here.
                mTitleBar.setRightText(getResources().getString(R.string.edit_finish));
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the newspaper picker result; other codes and cancelled results are left to
        // the base class.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            boolean isHas = false;
            AllNewsTabs.NewsTabs newsTabs = data.getParcelableExtra(ADD_NEWSPAPER);
            List<AllNewsTabs.NewsTabs> newspaperItems = mNewsTabManagerAdapter.mNewspaperItems;

            // Names are the identity key: a newspaper whose name is already in the pool is not
            // added again.
            for (int i = 0; i < newspaperItems.size(); i++) {
                if (newspaperItems.get(i).getName().equals(newsTabs.getName())) {
                    isHas = true;
                    break;
                }
            }
            if (!isHas) {
                newspaperItems.add(newsTabs);
                mNewsTabManagerAdapter.setNewData();
            }
            // Returning from the picker always ends edit mode and resets the toggle label, whether
            // or not anything was added.
            mNewsTabManagerAdapter.setEditMode(false);
            mNewsTabManagerAdapter.notifyDataSetChanged();
            mTitleBar.setRightText(getResources().getString(R.string.edit_message));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saving is skipped offline, so changes are kept only if the device is connected when the
        // screen stops.
        if (NetworkUtils.isNetworkConnected(this)) {
            saveData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    private void saveData() {
        List<AllNewsTabs.NewsTabs> currentNewsItems = mNewsTabManagerAdapter.mCurrentNewsItems;
        int i;
        // Finds the first selected channel; mLastIndex becomes its position, or 1 if no item is
        // selected. For example, a selection at index 3 gives 3, while an empty list leaves
        // mLastIndex unchanged.
        for (i = 0; i < currentNewsItems.size(); i++) {
            if (currentNewsItems.get(i).isSelected()) {
                mLastIndex = i;
                currentNewsItems.get(i).setSelected(false);
                break;
            } else {
                mLastIndex = 1;
            }
        }
        // Clears every flag so no selection state is written to the cache.
        for (i = 0; i < currentNewsItems.size(); i++) {
            currentNewsItems.get(i).setSelected(false);
        }
        // The event's first argument is false when initTabs returns the same names in the same
        // order as the current list, and true otherwise; the comparison runs before either branch
        // saves.
        if (compare(NewsTabsManager.initTabs(),currentNewsItems)) {
            Log.d("saveData","same data");
            ObservableBus.get().post(new RefreshTabsCount(false, mLastIndex));
            saveAdapterData(currentNewsItems);
        }else {
            saveAdapterData(currentNewsItems);
            ObservableBus.get().post(new RefreshTabsCount(true,mLastIndex));
        }
    }

    private void saveAdapterData(List<AllNewsTabs.NewsTabs> currentNewsItems) {
        // Flattens the current channels, then the domestic, international and newspaper pools, in
        // that order, into one AllNewsTabs for saveTabsCacheData.
        List<AllNewsTabs.NewsTabs> saveAllData = new ArrayList<>();
        saveAllData.addAll(currentNewsItems);
        saveAllData.addAll(mNewsTabManagerAdapter.mDomesticItems);
        saveAllData.addAll(mNewsTabManagerAdapter.mInternationalItems);
        saveAllData.addAll(mNewsTabManagerAdapter.mNewspaperItems);
        AllNewsTabs allNewsTabs = new AllNewsTabs();
        allNewsTabs.allTabsData = new ArrayList<>();
        allNewsTabs.allTabsData.addAll(saveAllData);
        NewsTabsManager.saveTabsCacheData(allNewsTabs);
    }

    /**
     * True only when both lists have the same size and the same name at each position; swapping
     * two channels makes it false, while changing other fields of a tab does not.
     */
    public synchronized boolean compare(List<AllNewsTabs.NewsTabs> oldNewsTabsList, List<AllNewsTabs.NewsTabs> newsTabsList) {
        if (oldNewsTabsList.size() != newsTabsList.size()) return false;
        for (int i = 0; i < oldNewsTabsList.size(); i++) {
            if (!(oldNewsTabsList.get(i).getName().equals(newsTabsList.get(i).getName()))) {
                return false;
            }
        }
        return true;
    }

}
