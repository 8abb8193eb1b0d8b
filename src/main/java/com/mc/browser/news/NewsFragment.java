/*
 * Shows one news category as a pull-to-refresh list that pages further items in as the user
 * scrolls. The list is built lazily. `lazyLoad` creates a `NewsPresenter` bound to this view,
 * fills the adapter from cache or with placeholder rows, and may start an automatic refresh. The
 * presenter then reports back through `setCategoryItems`, `addCategoryItems`,
 * `getCategoryItemsSuccess`/`getCategoryItemsFail`, `setNoMore` and `setNetworkError`. Item clicks
 * publish the item to a view model scoped to the parent fragment and save its read flag into both
 * caches. Only view type 20 gets the inline video listeners. The fragment listens for
 * comment-count changes between `onCreateView` and `onDestroyView`.
 */
package com.mc.browser.news;

import android.arch.lifecycle.MutableLiveData;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;
import cn.jzvd.JZVideoPlayerStandard;

import com.bilibili.magicasakura.widgets.TintRelativeLayout;
import com.bilibili.magicasakura.widgets.TintTextView;
import com.mc.browser.R;
import com.mc.browser.adapter.base.MultiItemTypeAdapter;
import com.mc.browser.bean.News;
import com.mc.browser.config.Constants;
import com.mc.browser.fragment.LazyLoadFragment;
import com.mc.browser.manager.DataChangeListenerManager;
import com.mc.browser.utils.LogUtil;
import com.mc.browser.view.CustomJZVideoPlayerStandard;
import com.mc.browser.view.ExposureRecyclerView;
import com.mc.browser.view.RecyclerViewWithFooter.OnLoadMoreListener;
import com.mc.browser.view.scrollable.CanScrollVerticallyDelegate;
import com.mc.browser.view.scrollable.OnFlingOverListener;
import com.mc.browser.viewmodel.NewsViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.impl.RefreshHeaderWrapper;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends LazyLoadFragment implements NewsContract.INewsCategoryView,
        OnRefreshListener, OnLoadMoreListener, CanScrollVerticallyDelegate, OnFlingOverListener
        , DataChangeListenerManager.Listener {

    /**
     * Argument key under which `newInstance` stores the news type; `onCreate` reads it back into
     * `mViewType`.
     */
    public static final String VIEW_TYPE = "view_type";
    /**
     * Stays -1 until `onCreate` reads the argument, which also falls back to -1 when the key is
     * absent. `getNewsType` returns this value to the presenter and the caches.
     */
    private int mViewType = -1;
    public static String TAG = NewsFragment.class.getSimpleName();
    private SmartRefreshLayout mSwipeRefreshLayout;
    public NewsCategoryRecyclerAdapter mAdapter;
    private NewsPresenter mNewsCategoryPresenter;
    public ExposureRecyclerView mNewsRecyclerView;

    /**
     * 是否为自动刷新
     */
    private boolean mAutoRefresh = true;
    /**
     * Banner that briefly shows the result of a fetch; `showTip` makes it visible and hides it
     * again when its animation ends.
     */
    private TintRelativeLayout mRlRefreshState;
    private TintTextView mTextViewFetchDataTip;

    /**
     * The type is passed through the arguments Bundle rather than a constructor, and `onCreate`
     * reads it back from there.
     */
    public static NewsFragment newInstance(int newsType) {
        NewsFragment categoryFragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putInt(VIEW_TYPE, newsType);
        categoryFragment.setArguments(args);
        return categoryFragment;
    }


    @Override
    public boolean canScrollVertically(int direction) {
        // Reports false until `initViews` has found the list, so the enclosing scroll container
        // treats this page as unscrollable before then.
        return mNewsRecyclerView != null && mNewsRecyclerView.canScrollVertically(direction);
    }

    @Override
    public void onFlingOver(int y, long duration) {
        if (mNewsRecyclerView != null) {
            // Hands the leftover fling distance `y` to the list as a vertical smooth scroll.
            mNewsRecyclerView.smoothScrollBy(0, y);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewType = getArguments().getInt(VIEW_TYPE, -1);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View componentView = super.onCreateView(inflater, container, savedInstanceState);
        // Registration is paired with the removal in `onDestroyView`, so `onDataChanged` only
        // arrives while this fragment has a view.
        DataChangeListenerManager.getInstance().addListener(this);
        return componentView;
    }

    @Override
    public int getLayout() {
        return R.layout.tabs_news_fragment_layout;
    }

    @Override
    public void initViews(View view) {
        // Only looks up views. The presenter, adapter and listeners are created later in
        // `initView`, so those fields stay null until `lazyLoad` runs.
        mNewsRecyclerView = view.findViewById(R.id.tabs_recyclerview);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        mRlRefreshState = view.findViewById(R.id.rl_refresh_state);
        mTextViewFetchDataTip = view.findViewById(R.id.tv_refresh_state_tip);
    }

    /**
     * 开始载入数据
     */
    protected void initView() {
        // The order matters. The adapter must exist before it is set on the list, and the
        // listeners must be attached before `subscribe()` can deliver data. An automatic refresh
        // is started only when the presenter reports that this type needs fresh data.
        mNewsCategoryPresenter = new NewsPresenter(this);
        initSwipeRefreshLayout();
        initAdapter();
        mNewsRecyclerView.setAdapter(mAdapter);
        mNewsRecyclerView.setOnLoadMoreListener(this);
        initVideoItemStateListener();
        mNewsCategoryPresenter.subscribe();
        // 需要拉取数据时自动刷新
        if (NewsPresenter.shouldFetchNewsData(getNewsType())) {
            mSwipeRefreshLayout.autoRefresh();
            // Marks this refresh as automatic, so `setCategoryItems` will not add the refresh
            // marker row for it.
            mAutoRefresh = true;
        }
    }

    private void initVideoItemStateListener() {
        // Only view type 20 gets the attach/detach and scroll handling for the `R.id.video_player`
        // views inside rows.
        if (20 == mViewType) {
            initRecycleChildChangeListener();
            initRecycleScroll();
        }
    }

    private void initRecycleChildChangeListener() {
        mNewsRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                JZVideoPlayer.onChildViewAttachedToWindow(view, R.id.video_player);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // First lets the player library handle the detach. The code then checks whether
                // the row leaving the window holds the media source that is currently playing.
                JZVideoPlayer.onChildViewDetachedFromWindow(view);
                JZVideoPlayer v = view.findViewById(R.id.video_player);
                if (v != null && v.dataSourceObjects != null && JZMediaManager.getCurrentDataSource() != null
                        && JZUtils.dataSourceObjectsContainsUri(v.dataSourceObjects, JZMediaManager.getCurrentDataSource())) {
                    // When the library's second-floor player is fullscreen, the detach is ignored
                    // entirely, so fullscreen playback continues.
                    if (JZVideoPlayerManager.getSecondFloor() != null &&
                            JZVideoPlayerManager.getSecondFloor().currentScreen == JZVideoPlayerStandard.SCREEN_WINDOW_FULLSCREEN) {
                        return;
                    }
                    ((CustomJZVideoPlayerStandard) v).setMute(false);
                    if (JZMediaManager.instance().jzMediaInterface != null) {
                        JZVideoPlayer.goOnPlayOnPause();
                    }
                }
                if (v instanceof CustomJZVideoPlayerStandard) {
                    CustomJZVideoPlayerStandard customJZVideoPlayerStandard = (CustomJZVideoPlayerStandard) v;
                    // Hides the bottom controls of every detached custom player, so a recycled row
                    // does not come back showing stale controls.
                    customJZVideoPlayerStandard.bottomContainer.setVisibility(View.INVISIBLE);
                }

                if (v != null && JZUtils.dataSourceObjectsContainsUri(v.dataSourceObjects, JZMediaManager.getCurrentDataSource())) {
                    if (JZVideoPlayerManager.getCurrentJzvd() != null && JZVideoPlayerManager.getCurrentJzvd().currentScreen != JZVideoPlayerStandard.SCREEN_WINDOW_FULLSCREEN) {
                        // Releases all videos when the detached row still owns the current source
                        // and the current player is not fullscreen.
                        JZVideoPlayer.releaseAllVideos();
                    }
                }

            }
        });
    }


    private void initRecycleScroll() {
        mNewsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll step dismisses any popup belonging to a visible video row, so
                // popups do not float over content that has moved.
                dismissPopup(recyclerView);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:

                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Only the idle state does work: once scrolling stops, the progress timer
                        // of a playing video is restarted.
                        updateProgress(recyclerView);

                        break;
                }
            }
        });
    }

    /**
     * 滚动过程中  暂停的进度条继续转动
     *
     * @param view
     */
    private void updateProgress(RecyclerView view) {
        int firstVisibleItem;
        int lastVisibleItem;
        int visibleCount;
        RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
        // Both casts require the list to use a `LinearLayoutManager`. `getChildAt(i)` indexes the
        // layout manager's attached children from 0, not adapter positions, which is why the loop
        // starts at 0.
        firstVisibleItem = ((LinearLayoutManager) (layoutManager)).findFirstVisibleItemPosition();
        lastVisibleItem = ((LinearLayoutManager) (layoutManager)).findLastVisibleItemPosition();
        // For example, first 3 and last 6 give 4, so children 0 to 3 are checked.
        visibleCount = lastVisibleItem - firstVisibleItem + 1; // 屏幕中总共现实的item个数
        for (int i = 0; i < visibleCount; i++) {
            if (layoutManager.getChildAt(i) != null
                    && layoutManager.getChildAt(i).findViewById(R.id.video_player) != null) {
                JZVideoPlayerStandard videoPlayer = layoutManager.getChildAt(i).findViewById(R.id.video_player);
                if (videoPlayer.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING) {
                    videoPlayer.startProgressTimer();
                    // Stops at the first playing player found, so only one progress timer is
                    // restarted per idle event.
                    return;
                }
            }
        }
    }

    /**
     * Walks the same visible children as `updateProgress`, but has no early exit: it dismisses the
     * popup of every visible custom player that has one open.
     */
    public void dismissPopup(RecyclerView view) {
        int firstVisibleItem;
        int lastVisibleItem;
        int visibleCount;
        RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
        firstVisibleItem = ((LinearLayoutManager) (layoutManager)).findFirstVisibleItemPosition();
        lastVisibleItem = ((LinearLayoutManager) (layoutManager)).findLastVisibleItemPosition();
        visibleCount = lastVisibleItem - firstVisibleItem + 1; // 屏幕中总共现实的item个数
        for (int i = 0; i < visibleCount; i++) {
            if (layoutManager.getChildAt(i) != null
                    && layoutManager.getChildAt(i).findViewById(R.id.video_player) != null) {
                CustomJZVideoPlayerStandard videoPlayer = layoutManager.getChildAt(i).findViewById(R.id.video_player);
                if (videoPlayer != null && videoPlayer.mPopupWindow != null) {
                    videoPlayer.mPopupWindow.dismiss();
                }
            }
        }
    }

    /**
     * 设置新闻列表下拉刷新
     */
    private void initSwipeRefreshLayout() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Uses the ball-pulse footer widget, wrapped as the pull-down header.
        mSwipeRefreshLayout.setRefreshHeader(new RefreshHeaderWrapper(new BallPulseFooter(getContext())));
        mSwipeRefreshLayout.setPrimaryColorsId(R.color.theme_color_primary, R.color.theme_color_primary);
        // The refresh layout's own load-more is turned off, because paging comes from the list's
        // `OnLoadMoreListener`, which `initView` sets to this fragment.
        mSwipeRefreshLayout.setEnableLoadMore(false);
    }

    /**
     * 真正的视图初始化
     */
    @Override
    protected void lazyLoad() {
        initView();
    }

    private void initAdapter() {
        // The adapter is created with the parent fragment and the news type, then seeded with data
        // before the click listener is attached.
        mAdapter = new NewsCategoryRecyclerAdapter(getActivity(), getParentFragment(), getNewsType());
        initEmptyOrCacheData();
        initItemClick();
    }

    private void initItemClick() {
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object object, int position) {
                News.NewsItem newsItem = (News.NewsItem) object;
                // Placeholder rows created by `initEmptyOrCacheData` ignore clicks.
                if (newsItem.getDisplayType() == Constants.NEWS_TYPE_EMPTY) {
                    return;
                }
                if (newsItem.isRefresh()) {
                    // The refresh marker row added by `addRefreshItem` acts as a button. Tapping
                    // it starts a manual refresh and jumps back to the top.
                    outsideRefresh();
                    mNewsRecyclerView.scrollToPosition(0);
                    return;
                }
                MutableLiveData<News.NewsItem> newsItemLiveData =
                        NewsViewModel.getNewsViewModel(getParentFragment()).getNewsItemLiveData();
                newsItemLiveData.setValue(newsItem);
                readNewsChangeTextColor(newsItem, position);

                if (newsItem.getType() == Constants.TYPE_BIG_VIDEO) {
                    // Opening a big-video item pauses any inline playback.
                    JZVideoPlayer.goOnPlayOnPause();
                }
            }
        });
    }


    private void initEmptyOrCacheData() {
        // Reads the normal cache and the pinned-top cache for this type. Top items go to the front
        // of the list, and the top cache is used only when the normal cache exists.
        List<News.NewsItem> newsCache = NewsPresenter.getCacheNewsItems(getNewsType(), "news_cache");
        List<News.NewsItem> topCache = NewsPresenter.getCacheNewsItems(getNewsType(), "news_top_cache");
        if (newsCache != null) {
            if (topCache != null) {
                newsCache.addAll(0, topCache);
            }
            mAdapter.addData(newsCache);
        } else {
            List<News.NewsItem> newDatas = new ArrayList<>();
            // With no cache, `NEWS_TYPE_EMPTY_LIST_SIZE` blank items marked `NEWS_TYPE_EMPTY` fill
            // the list until data arrives. `removeEmptyItem` strips them again later.
            for (int i = 0; i < Constants.NEWS_TYPE_EMPTY_LIST_SIZE; i++) {
                News.NewsItem newsItem = new News.NewsItem();
                newDatas.add(newsItem);
                newsItem.setDisplayType(Constants.NEWS_TYPE_EMPTY);

            }
            mAdapter.setData(newDatas);
        }
    }

    private void readNewsChangeTextColor(News.NewsItem item, int position) {
        // Sets the in-memory flag, saves it to both caches, then redraws only that row so its text
        // colour changes.
        item.isNewsRead = true;
        updateCache(item);
        mAdapter.notifyItemChanged(position);
    }

    /**
     * 只读新闻 需要保存到缓存
     *
     * @param item
     */
    private void updateCache(News.NewsItem item) {
        updateNewsCache(item, "news_cache");
        updateNewsCache(item, "news_top_cache");
    }

    /**
     * Loads the stored `News` for this type and cache key and marks every entry with the same news
     * id as read. It writes back only when at least one entry matched, so a miss costs no save.
     */
    private void updateNewsCache(News.NewsItem item, String type) {
        News cacheNewsCategoryData = NewsPresenter.getNewsCacheData(getNewsType(), type);
        if (cacheNewsCategoryData != null &&
                cacheNewsCategoryData.result != null &&
                cacheNewsCategoryData.result.data != null) {
            List<News.NewsItem> cacheItems = cacheNewsCategoryData.result.data;
            boolean updateCache = false;
            for (int i = 0; i < cacheItems.size(); i++) {
                if (item.getNewsId() == (cacheItems.get(i).getNewsId())) {
                    News.NewsItem cacheItem = cacheItems.get(i);
                    cacheItem.setNewsRead(true);
                    updateCache = true;
                }
            }
            if (updateCache) {
                cacheNewsCategoryData.result.data = cacheItems;
                NewsPresenter.saveNewsCacheData(cacheNewsCategoryData, type, getNewsType());
            }
        }
    }

    @Override
    public void onDestroyView() {
        DataChangeListenerManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment that is destroyed before `lazyLoad` ever created the
        // presenter.
        if (mNewsCategoryPresenter != null) {
            mNewsCategoryPresenter.unSubscribe();
        }
    }

    public void onRefresh() {
        // Pull-to-refresh calls `getCategoryItems` with true as its first argument; `onLoadMore`
        // passes false. The presenter then answers through `setCategoryItems` or
        // `addCategoryItems`.
        mNewsCategoryPresenter.getCategoryItems(true, false);
    }

    /**
     * 外部调用刷新
     */
    public void outsideRefresh() {
        if (mSwipeRefreshLayout != null) {
            // Clearing the flag before `autoRefresh()` makes the resulting `setCategoryItems` call
            // treat this as a manual refresh, which adds the refresh marker for view type 0. The
            // null check returns early when views are not initialized yet.
            mAutoRefresh = false;
            mSwipeRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        onRefresh();
    }

    @Override
    public void onLoadMore() {
        mNewsCategoryPresenter.getCategoryItems(false, false);
    }

    @Override
    public void getCategoryItemsFail(int errorCode) {
        // `getString` needs an attached fragment, so late callbacks are dropped. The
        // `mIsGetDataForNet` flag is cleared so the list can ask for data again.
        if (isAdded()) {
            String strTip = handleErrorCode(errorCode);
            setFetchDataTipText(strTip);
            mNewsRecyclerView.mIsGetDataForNet = false;
        }
    }

    private String handleErrorCode(int errorCode) {
        String strTip;
        switch (errorCode) {
            case 0:
                strTip = getString(R.string.not_network);
                break;
            default:
                strTip = getString(R.string.not_network);
                break;
        }
        return strTip;
    }

    @Override
    public void getCategoryItemsSuccess(List<News.NewsItem> newsItems) {
        if (isAdded()) {
            String strTip = getString(R.string.news_update_last);
            // A null result keeps the generic "updated" tip. Otherwise the tip reports how many
            // items are new compared with the cache.
            if (newsItems != null) {
                int updateSize = getUpdateSize(newsItems);
                strTip = getString(R.string.news_update_last_news_size, updateSize);
            }
            setFetchDataTipText(strTip);
        }
    }

    /**
     * 获取和缓存不同的数据size
     */

    private int getUpdateSize(List<News.NewsItem> newsItems) {
        // Counts server ids that are absent from the `news_top_for_update_size_cache` entry. For
        // example, server ids [5, 6, 7] against cached ids [6, 7, 8] leave [5], giving 1. With no
        // cache, the full list size is returned.
        int size = newsItems.size();
        List<News.NewsItem> cacheNewsItems = NewsPresenter.getCacheNewsItems(getNewsType(), "news_top_for_update_size_cache");
        if (cacheNewsItems != null) {
            ArrayList<Long> cacheIds = new ArrayList<>();
            ArrayList<Long> idsFromServer = new ArrayList<>();
            for (int i = 0; i < cacheNewsItems.size(); i++) {
                cacheIds.add(cacheNewsItems.get(i).getNewsId());
            }
            for (int i = 0; i < size; i++) {
                idsFromServer.add(newsItems.get(i).getNewsId());
            }
            idsFromServer.removeAll(cacheIds);
            size = idsFromServer.size();
        }
        return size;
    }

    @Override
    public void setCategoryItems(List<News.NewsItem> newsItems) {
        List<News.NewsItem> datas = mAdapter.getDatas();
        // Placeholder rows are removed from the current data before any new items are merged in.
        removeEmptyItem(datas);
        //如果不是自动刷新，新闻列表要删除刷新线加上刷新线
        if (!mAutoRefresh && mViewType == 0 && !newsItems.isEmpty()) {
            // Only on a manual refresh of view type 0 that returned items: any old marker is
            // removed and a new marker row is appended to the end of the incoming list. This
            // changes the caller's list.
            removeRefreshItem(datas);
            addRefreshItem(newsItems);
        }
        if (!newsItems.isEmpty()) {
            // When new items arrive, old pinned-top items near the head are dropped so they are
            // not shown twice.
            removeTopNewsItem(datas);
        }
        // Each delivery resets the flag, so later refreshes count as manual unless `initView` sets
        // it again.
        mAutoRefresh = false;
        mAdapter.addNewData(newsItems);
        mNewsRecyclerView.mIsGetDataForNet = false;
    }

    @Override
    public void addCategoryItems(List<News.NewsItem> newsItems) {
        // Load-more results are appended to the end. Clearing `mIsGetDataForNet` lets the list
        // request the next page.
        mAdapter.addData(newsItems);
        mNewsRecyclerView.mIsGetDataForNet = false;
    }

    @Override
    public void showSwipeLoading() {
    }

    @Override
    public void hideSwipeLoading() {
    }

    @Override
    public void setLoading() {
        mNewsRecyclerView.setLoading();
    }

    @Override
    public int getNewsType() {
        return mViewType;
    }

    @Override
    public void setNetworkError() {
        mNewsRecyclerView.mIsGetDataForNet = false;
        setFetchDataTipText(getString(R.string.not_network));
    }

    @Override
    public void setNoMore() {
        if (isAdded()) {
            // Shows the end-of-list text in the list's footer, but only while attached, because
            // `getString` is used.
            mNewsRecyclerView.setEnd(getString(R.string.no_more_data));
        }
    }

    private void addRefreshItem(List<News.NewsItem> newsItems) {
        // A synthetic row with `isRefresh` set; `initItemClick` turns a tap on it into
        // `outsideRefresh`.
        News.NewsItem newsItem = new News.NewsItem();
        newsItem.setRefresh(true);
        newsItem.setDisplayType(Constants.DISPLAY_TYPE_REFRESH);
        newsItems.add(newsItem);
    }

    private void removeRefreshItem(List<News.NewsItem> datas) {
        // Iterates backwards so each removal does not shift the indices still to be visited.
        for (int i = datas.size() - 1; i >= 0; i--) {
            News.NewsItem newsItem = datas.get(i);
            if (newsItem.isRefresh()) {
                datas.remove(i);
            }
        }
    }

    private void removeEmptyItem(List<News.NewsItem> datas) {
        // A list longer than the placeholder count already holds real data, so nothing is scanned.
        // Otherwise at most that many leading rows are checked, from the end backwards.
        if (datas.size() > Constants.NEWS_TYPE_EMPTY_LIST_SIZE) {
            return;
        }
        int size = Constants.NEWS_TYPE_EMPTY_LIST_SIZE > datas.size() ? datas.size() : Constants.NEWS_TYPE_EMPTY_LIST_SIZE;
        for (int i = size - 1; i >= 0; i--) {
            News.NewsItem newsItem = datas.get(i);
            if (newsItem.getDisplayType() == Constants.NEWS_TYPE_EMPTY) {
                datas.remove(i);
            }
        }
    }

    private void removeTopNewsItem(List<News.NewsItem> datas) {
        // Checks only the first min(10, size) rows. A list of 4 checks positions 3 down to 0, and
        // any row whose `getNewsTop()` is 1 is removed.
        int size = 10 > datas.size() ? datas.size() : 10;
        for (int i = size - 1; i >= 0; i--) {
            News.NewsItem newsItem = datas.get(i);
            if (newsItem.getNewsTop() == 1) {
                datas.remove(i);
            }
        }
    }

    private void setFetchDataTipText(final String strTip) {
        // The header closes after 790 ms and the tip is posted at 800 ms, so the banner appears
        // just after the refresh indicator finishes.
        mSwipeRefreshLayout.finishRefresh(790);
        mRlRefreshState.postDelayed(new Runnable() {
            @Override
            public void run() {
                showTip(strTip);
            }
        }, 800);

    }

    private void showTip(String strTip) {
        mRlRefreshState.setVisibility(View.VISIBLE);
        mTextViewFetchDataTip.setText(strTip);
        Animation inAndOutAnimation = AnimationUtils.loadAnimation(mRlRefreshState.getContext(),
                R.anim.refresh_view_out);
        mRlRefreshState.startAnimation(inAndOutAnimation);
        inAndOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The banner goes to GONE when its animation ends, so it takes no layout space
                // between tips.
                mRlRefreshState.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    @Override
    public void onDataChanged(String key, Object o1, Object o2) {
        // For the comment-sent key, `o1` is unboxed as a long news id and `o2` as an int count to
        // add. The adapter is null until `lazyLoad` runs, in which case the event is skipped.
        if (key.equals("action_news_send_comment")) {
            if (mAdapter != null) {
                long newsId = (long) o1;
                int addComment = (int) o2;
                LogUtil.d("mViewType:%d, newsId:%d, addComment:%d",
                        mViewType, newsId, addComment);
                mAdapter.updateCommentNum(newsId, addComment);
            }
        }
    }
}
