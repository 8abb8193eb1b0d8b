/*
 * Builds the browser home page: a header with weather, a search box and a grid of navigation
 * shortcuts, placed above a tabbed news ViewPager inside a ScrollableLayout, plus a child
 * container (R.id.fragment_x5) that web pages are loaded into. onCreateView wires the views in a
 * fixed order. It then subscribes to ObservableBus events (stack-view tag, city weather, quick
 * search, tab refresh, follow red point) and to view models (news item, back-to-home, refresh
 * state, navigation icons). Shortcut clicks, news items, quick searches and fragment arguments
 * mostly end by replacing the fragment_x5 container with a new WebViewFragment, which is what
 * refresh, show/hide and the X5WebView getters then act on. recycler() removes the page listener
 * and the forever-observed news LiveData in onDestroy.
 */
package com.mc.browser.fragment;

import android.Manifest;
import android.app.ActivityOptions;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.bilibili.magicasakura.widgets.TintConstraintLayout;
import com.bilibili.magicasakura.widgets.TintImageView;
import com.bilibili.magicasakura.widgets.TintRelativeLayout;
import com.bilibili.magicasakura.widgets.TintTextView;
import com.deckview.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mc.browser.BaseApplication;
import com.mc.browser.R;
import com.mc.browser.adapter.ColumnsAdapter;
import com.mc.browser.adapter.TabsNewsFragmentAdapter;
import com.mc.browser.adapter.base.CommonAdapter;
import com.mc.browser.adapter.base.MultiItemTypeAdapter;
import com.mc.browser.bean.AllNewsTabs;
import com.mc.browser.bean.BaseResponse;
import com.mc.browser.bean.NavigationIcon;
import com.mc.browser.bean.News;
import com.mc.browser.bean.NewsPromotion;
import com.mc.browser.bean.NotifyFollowRedPoint;
import com.mc.browser.bean.RefreshTabsCount;
import com.mc.browser.bookmarks.AddBookmarkDialogFragment;
import com.mc.browser.bookmarks.adapter.AlreadyAddBookmarkAdapter;
import com.mc.browser.bookmarks.adapter.BrowserViewpagerAdapter;
import com.mc.browser.bus.ObservableBus;
import com.mc.browser.bus.StackViewEvn;
import com.mc.browser.common.BaseOnPageChangeListener;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.config.Constants;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.Bookmark;
import com.mc.browser.dao.CityManage;
import com.mc.browser.interfaces.OnCheckDoubleClick;
import com.mc.browser.manager.NewsTabsManager;
import com.mc.browser.network.HttpUtil;
import com.mc.browser.network.ServerHost;
import com.mc.browser.news.FollowFragment;
import com.mc.browser.news.NewsFragment;
import com.mc.browser.news.itemdelegate.PunsterTextItemDelegate;
import com.mc.browser.ui.BaseActivity;
import com.mc.browser.ui.FollowEventActivity;
import com.mc.browser.ui.NewsTabsManagerActivity;
import com.mc.browser.ui.SearchActivity;
import com.mc.browser.ui.WebViewActivity;
import com.mc.browser.utils.ApplicationUtil;
import com.mc.browser.utils.JsThemeUtils;
import com.mc.browser.utils.LogUtil;
import com.mc.browser.utils.ResourcesUtil;
import com.mc.browser.view.CheckDoubleClickListener;
import com.mc.browser.view.CustomPagerTitleView;
import com.mc.browser.view.scrollable.CanScrollVerticallyDelegate;
import com.mc.browser.view.scrollable.DipUtils;
import com.mc.browser.view.scrollable.OnFlingOverListener;
import com.mc.browser.view.scrollable.OnScrollChangedListener;
import com.mc.browser.view.scrollable.ScrollableLayout;
import com.mc.browser.view.webview.X5WebView;
import com.mc.browser.viewmodel.BackToHomeViewModel;
import com.mc.browser.viewmodel.BottomBarLayoutViewModel;
import com.mc.browser.viewmodel.NavigationIconViewModel;
import com.mc.browser.viewmodel.NewsViewModel;
import com.mc.browser.viewmodel.RefreshViewModel;
import com.mc.browser.viewmodel.bean.BackToHome;
import com.mc.browser.viewmodel.bean.BottomBarStyle;
import com.mc.browser.viewmodel.bean.QuickSearchLiveData;
import com.mc.browser.viewmodel.bean.RefreshView;
import com.mc.browser.weather.WeatherActivity;
import com.mc.browser.zxing.CaptureActivity;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Serves as the click listener for the search and scan views, as the punster-text item listener,
 * and as the target that CheckDoubleClickListener calls for the weather and add-tabs views.
 */
public class MultiWindowFragment extends BaseFragment implements View.OnClickListener, PunsterTextItemDelegate.Listener, OnCheckDoubleClick {
    /**
     * Five-column grid inside the single browser pager page; initColumnNavigationIconAdapter sets
     * its adapter, so addViewPagerData must have assigned it first.
     */
    private RecyclerView mRecyclerView;
    /**
     * True only while the ScrollableLayout sits at its maximum scroll, as written by
     * switchScrollY.
     */
    public boolean mIsRefresh = false;
    private View mView;

    /**
     * Holds one page, created in addViewPagerData.
     */
    private ViewPager mBrowserViewPager;
    //实现ViewPager下多个页面的layout布局
    private List<View> mViews;
    private BrowserViewpagerAdapter mBrowserViewpagerAdapter;
    /**
     * Grid for the rv_columns view; only its five-column layout manager is set here.
     */
    private RecyclerView mRVFirstColumns;
    /**
     * Compact search bar that initScrollLayout shows once the main search box has scrolled near
     * the top of the window.
     */
    private TintRelativeLayout mRLHideSearch;
    private TintTextView mSearch;
    private TextView mDegree;
    private TextView mAddress;
    private TextView mWeather;
    private ViewPager mTabsNewsViewPager;
    private MagicIndicator mMainTabLayout;
    /**
     * Kept so that recycler() can remove the same listener instance it added.
     */
    private BaseOnPageChangeListener mBaseOnPageChangeListener;
    /**
     * Shared news-item LiveData observed with observeForever; it is kept together with its
     * observer so recycler() can clear it and detach the observer.
     */
    private MutableLiveData<News.NewsItem> mNewsItemLiveData;
    private Observer<News.NewsItem> mNewsItemObserver;
    private ScrollableLayout mScrollableLayout;
    private ColumnsAdapter mColumnsAdapter;
    private AlreadyAddBookmarkAdapter mAddBookmarkAdapter;
    private AddBookmarkDialogFragment mDialogFragment;
    /**
     * Page fragments for the news tabs; every getNewsTabs call replaces this list with new
     * instances.
     */
    private List<Fragment> mFragments;
    private TabsNewsFragmentAdapter mTabsNewsFragmentAdapter;
    /**
     * Every fragment made by getNewsTabs, keyed by news type; a type seen again replaces the
     * earlier entry, and this class only adds entries.
     */
    public Map<Integer, Fragment> mCacheFragments = new HashMap<>();
    private ConstraintLayout mMainConstraintLayout;
    private TintImageView mWeatherStatus;
    /**
     * 从新窗口打开的URL
     */
    private static final String URL = "urL";
    /**
     * Argument key for a news item serialized as JSON, parsed in WebViewFollowUp.
     */
    public static final String NEWS_ITEM = "news_item";
    private static final String WEB_JSON = "web_json";
    public boolean isFromNewWindow;
    /**
     * 是否可以往前
     */
    private boolean isForwardEnabled = true;

    /**
     * Prefix of share links; startWebViewActivity strips its 16 characters to get the follow URL.
     */
    private static final String SHARE_URL = "mcbrowser://url=";
    /**
     * Field separator of the stored default_weather string read in defWeather.
     */
    private static final String SEPARATOR = ",";
    /**
     * Called after the news tabs are built; may be null.
     */
    private ReplaceBottomBarStyle mReplaceBottomBarStyle;

    /**
     * Passes a null URL, so the arguments bundle is set but stays empty.
     */
    public static MultiWindowFragment newInstance() {
        return newInstance(null);
    }

    /**
     * Empty or null values are left out of the bundle, so WebViewFollowUp treats them as absent.
     */
    public static MultiWindowFragment newInstance(String url, String newsItem) {
        MultiWindowFragment multiWindowFragment = new MultiWindowFragment();
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(url))
            bundle.putString(URL, url);
        if (!TextUtils.isEmpty(newsItem))
            bundle.putString(NEWS_ITEM, newsItem);
        multiWindowFragment.setArguments(bundle);
        return multiWindowFragment;
    }

    /**
     * @param url      链接
     * @param newsItem 新闻数据（json）
     * @param webJson  未写入参数
     */
    public static MultiWindowFragment newInstance(String url, String newsItem, String webJson) {
        MultiWindowFragment multiWindowFragment = new MultiWindowFragment();
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(url))
            bundle.putString(URL, url);
        if (!TextUtils.isEmpty(newsItem))
            bundle.putString(NEWS_ITEM, newsItem);
        multiWindowFragment.setArguments(bundle);
        return multiWindowFragment;
    }

    public static MultiWindowFragment newInstance(String url) {
        return newInstance(url, null);

    }

    /**
     * Returns the root multi_view layout, which stays null until onCreateView has run.
     */
    public View getCurrentView() {
        return mMainConstraintLayout;
    }

    public void setReplaceBottomBarStyle(ReplaceBottomBarStyle replaceBottomBarStyle) {
        mReplaceBottomBarStyle = replaceBottomBarStyle;
    }

    /**
     * Starts true, and this class only ever sets it to true, when quickSearch or a shortcut opens
     * a new page.
     */
    public boolean isForwardEnabled() {
        return isForwardEnabled;
    }

    /**
     * 获取当前ChildFragment
     */
    public WebViewFragment getWebViewFragment() {
        // Null until loadWebView, quickSearch or a navigation shortcut has created a page
        // fragment.
        return mWebViewFragment;
    }

    /**
     * 获取当前X5WebView
     */
    public X5WebView getX5wb() {
        // Returns null when no page fragment exists yet.
        if (mWebViewFragment != null) {
            return mWebViewFragment.getX5Web();
        }
        return null;
    }

    /**
     * 获取当前视图
     */
    public View getChildFragmentCurrentView() {
        if (mWebViewFragment != null) {
            return mWebViewFragment.getStatusView();
        }
        return null;
    }

    public void showWebViewFragment() {
        // The isAdded check avoids using the child fragment manager while detached;
        // commitAllowingStateLoss lets the transaction run even after the activity state has been
        // saved.
        if (mWebViewFragment != null && isAdded()) {
            this.getChildFragmentManager().beginTransaction()
                    .show(mWebViewFragment).commitAllowingStateLoss();
        }
    }

    public void hideWebViewFragment() {
        // Hiding keeps the fragment and its loaded page in the container, so showWebViewFragment
        // can bring it back unchanged.
        if (mWebViewFragment != null && isAdded()) {
            this.getChildFragmentManager().beginTransaction()
                    .hide(mWebViewFragment).commitAllowingStateLoss();
        }
    }

    /**
     * 在新的 WebViewFragment 中加载 url
     *
     * @param url
     */
    public void loadWebView(String url) {
        // A fresh fragment replaces whatever sits in fragment_x5. The field is assigned even when
        // the transaction is skipped because the fragment is not added.
        mWebViewFragment = WebViewFragment.newInstance(url);
        if (mWebViewFragment != null && isAdded())
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fragment_x5, mWebViewFragment)
                    .commitAllowingStateLoss();
        // Switches the activity's bottom icons to back enabled and forward disabled.
        backImg();
    }

    @Override
    protected void init() {
        // Creates the list only once; addViewPagerData adds to it and needs it non-null.
        if (mViews == null) {
            mViews = new ArrayList<>();
        }

    }

    @Override
    public void onClickPunsterTextShowAll(News.NewsItem newsItem) {
        // Null items are ignored.
        if (newsItem == null) {
            return;
        }
        newsItem.getNewsAuthor();
    }

    @Override
    public void onClickPunsterTextShare(News.NewsItem newsItem) {
        // A null dialog from createInstance means nothing is shown.
        ScreenshotShareDialog dialog = ScreenshotShareDialog.createInstance((AppCompatActivity) getActivity(),newsItem);
        if (dialog != null) {
            dialog.show(getChildFragmentManager(),"Share");
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_multi_window, container, false);
        mMainConstraintLayout = mView.findViewById(R.id.multi_view);
        // Locks the host activity to portrait before any view is built.
        setOrientation();
        // initView must run first, because every later step reads the view fields it fills.
        initView();
        initColumns();
        // Creates the pager page whose grid becomes mRecyclerView; the adapter setup below depends
        // on it.
        addViewPagerData();
        // The shortcut setup reads resources and preferences, so it runs only while attached.
        if (isAdded()) {
            initColumnNavigationIconAdapter();
            getSecondColumnNavigationIcon();
        }
        initScrollLayout();
        initWeather();
        backToHome();
        quickSearch();
        WebViewFollowUp();
        loadNewsTab();
        // The application-wide mAnimation flag makes this instance build its news tabs immediately
        // and consumes the flag. Otherwise the tabs wait for a matching StackViewEvn in
        // loadNewsTab.
        if (BaseApplication.getInstance().mAnimation) {
            BaseApplication.getInstance().mAnimation = false;
            initTabsNews();
            if (mReplaceBottomBarStyle != null) {
                mReplaceBottomBarStyle.replace(this);
            }
        }
        // Subscribes to the shared news item last, once jumpType's targets (views and child
        // fragment manager) are ready.
        observerNewsFragmentItem();
        return mView;
    }

    private void loadNewsTab() {
        // Builds the news tabs lazily when the stack view posts an event carrying this fragment's
        // tag; the subscription ends on destroy.
        ObservableBus.get().toObservable(StackViewEvn.class)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new SimpleObserver<StackViewEvn>() {
                    @Override
                    public void onNext(StackViewEvn stackViewEvn) {
                        // Events for other tags, or events that arrive while this fragment has no
                        // tag, are ignored.
                        if (TextUtils.isEmpty(getTag()) || !getTag().equals(stackViewEvn.tag)) {
                            return;
                        }
                        // Building only while the adapter is still null keeps the tabs from being
                        // built twice. It also waits while the animation flag is still set.
                        if (!BaseApplication.getInstance().mAnimation && mTabsNewsFragmentAdapter == null) {
                            initTabsNews();
                            if (mReplaceBottomBarStyle != null) {
                                mReplaceBottomBarStyle.replace(MultiWindowFragment.this);
                            }
                        }
                    }
                });
    }

    /**
     * 处理URL,NEWS_ITEM,WEB_JSON
     */
    private void WebViewFollowUp() {
        // Arguments are checked in priority order: news JSON, then web JSON, then app links, then
        // a plain URL. Only the first one present is acted on.
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        String url = arguments.getString(URL);
        String newsItem = arguments.getString(NEWS_ITEM);
        String webJson = arguments.getString(WEB_JSON);

        if (!TextUtils.isEmpty(newsItem)) {
            Gson gson = new Gson();
            // The JSON is parsed into a news item and routed exactly like an item tapped in the
            // news list.
            News.NewsItem news = gson.fromJson(newsItem, News.NewsItem.class);
            jumpType(news);
        } else if (!TextUtils.isEmpty(webJson)) {
            loadWebView(webJson);
        } else if (!TextUtils.isEmpty(url) && (url.contains("michengbrowser") || url.contains("mcbrowser") || url.contains("followId="))) {
            startWebViewActivity(url);
        } else if (!TextUtils.isEmpty(url)) {
            loadWebView(url);
        }
    }

    private void startWebViewActivity(String url) {
        // Any exception from parsing numbers or launching activities is caught and printed, so a
        // bad link leaves the page unchanged.
        try {
            if (url.contains(SHARE_URL)) {
                if (url.contains("followId=")) {
                    String newUrl = url.substring(SHARE_URL.length(), url.length());
                    FollowEventActivity.launchActivity(getActivity(), newUrl);
                } else if (url.contains("newsType=") && url.contains("newsId=")) {
                    String newsType = url.substring(url.lastIndexOf("=") + 1, url.length());
                    String newsId = url.substring(url.indexOf("newsId=") + 7, url.lastIndexOf("&newsType"));
                    // Fetches the full item on an io thread and opens it in WebViewActivity on the
                    // main thread; the request is dropped if the fragment is destroyed first.
                    HttpUtil.getPushApi().getPushNews(Long.valueOf(newsId), Integer.valueOf(newsType))
                            .compose(bindUntilEvent(FragmentEvent.DESTROY))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SimpleObserver<BaseResponse<News.NewsItem>>() {
                                @Override
                                public void onNext(BaseResponse<News.NewsItem> pushNewsItem) {
                                    News.NewsItem newsItem = pushNewsItem.getData();
                                    WebViewActivity.launchActivity(getContext(), newsItem);
                                }
                            });
                }
            } else {
                // Without the share prefix, only follow links are handled, and the whole URL is
                // passed on.
                if (url.contains("followId=")) {
                    FollowEventActivity.launchActivity(getActivity(), url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initWeather() {
        // Skipped while detached, since formatting the temperature needs getString.
        if (!isAdded()) {
            return;
        }
        // Shows the cached default weather first; later CityManage events from the bus overwrite
        // it.
        defWeather();
        ObservableBus.get().toObservable(CityManage.class)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<CityManage>() {
                    @Override
                    public void onNext(CityManage cityManage) {
                        if (cityManage == null) {
                            return;
                        }
                        String city = cityManage.city;
                        // The raw temperature is formatted through the temp string resource before
                        // display.
                        String temp = getString(R.string.temp, cityManage.temp);
                        String weather = cityManage.weather;
                        String img = cityManage.img;
                        setWeatherValue(city, temp, weather, img);
                    }
                });
    }

    /**
     * Updates the three weather texts, then picks the background image from the image name.
     */
    private void setWeatherValue(String city, String temp, String weather, String img) {
        mAddress.setText(city);
        mDegree.setText(temp);
        mWeather.setText(weather);
        setBackgroundByWeather(img);
    }

    private void initView() {
        mBrowserViewPager = mView.findViewById(R.id.main_viewpager);
        mMainTabLayout = mView.findViewById(R.id.tabs);
        mTabsNewsViewPager = mView.findViewById(R.id.main_tabs_viewpager);
        mRVFirstColumns = mView.findViewById(R.id.rv_columns);
        mAddress = mView.findViewById(R.id.tv_location_address);
        mDegree = mView.findViewById(R.id.tv_weather_degree);
        mWeather = mView.findViewById(R.id.tv_weather);
        mSearch = mView.findViewById(R.id.tv_search);
        mWeatherStatus = mView.findViewById(R.id.weather_status);
        // The search box, the compact search bar and the search text all open the same search
        // screen through onClick.
        TintConstraintLayout llSearch = mView.findViewById(R.id.ll_search);
        llSearch.setOnClickListener(this);
        mRLHideSearch = mView.findViewById(R.id.rl_hide_search);
        // The weather and add-tabs views go through CheckDoubleClickListener, which calls
        // onCheckDoubleClick; the search and scan views use plain onClick.
        mView.findViewById(R.id.cl_weather).setOnClickListener(new CheckDoubleClickListener(this));
        mView.findViewById(R.id.img_scan).setOnClickListener(this);
        mSearch.setOnClickListener(this);
        mRLHideSearch.setOnClickListener(this);
        ImageView imgAddTabs = mView.findViewById(R.id.img_add_tabs);
        ImageView imgTabBlank = mView.findViewById(R.id.img_blank);
        // Night mode swaps both tab-strip images to their night drawables; day mode keeps the
        // layout's images.
        if(JsThemeUtils.isNightMode(mView.getContext())){
            imgAddTabs.setImageResource(R.drawable.img_tab_add_night_bg);
            imgTabBlank.setImageResource(R.drawable.img_tab_left_blank_night_bg);
        }

        imgAddTabs.setOnClickListener(new CheckDoubleClickListener(this));
    }

    private void setBackgroundByWeather(String img) {
        // An empty image name falls back to the l_yin drawable.
        if (TextUtils.isEmpty(img)) {
            setViewBg(R.drawable.l_yin);
            return;
        }
        if (getContext() != null) {
            // Builds the resource name from the file name without its extension, so sunny.png
            // gives l_sunny; the name must contain a dot.
            int ResId = ResourcesUtil.getResId(getContext(), "l_" + img.substring(0, img.lastIndexOf(".")));
            setViewBg(ResId);
        }

    }

    private void setViewBg(int ResId) {
        // The theme tint is applied after the image, so every weather icon uses the bottom-bar
        // image color.
        mWeatherStatus.setImageResource(ResId);
        mWeatherStatus.setImageTintList(R.color.theme_color_bottom_img_bg);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void initPagerItemView(View pagerItemView) {
        mRecyclerView = pagerItemView.findViewById(R.id.rv_item);
        // Five shortcuts per row.
        GridLayoutManager mgr = new GridLayoutManager(getActivity(), 5);
        mRecyclerView.setLayoutManager(mgr);
    }

    private void addViewPagerData() {
        // Only one page view is added, so the browser pager holds exactly one page.
        View pagerItemView = View.inflate(getActivity(), R.layout.main_viewpager_item, null);
        mViews.add(pagerItemView);
        initPagerItemView(pagerItemView);
        mBrowserViewpagerAdapter = new BrowserViewpagerAdapter(mViews);
        mBrowserViewPager.setAdapter(mBrowserViewpagerAdapter);
    }

    /**
     * 获取默认导航栏数据
     */
    private List<NavigationIcon.NavigationIconBean> getDefaultColumnsData() {

        List<NavigationIcon.NavigationIconBean> mDefaultColumnsData = new ArrayList<>();

        String[] iconNameArray = getResources().getStringArray(R.array.icon_name);
        String[] linkUrlArray = getResources().getStringArray(R.array.link_url);

        // 获取数组图标
        TypedArray iconResTypedArray = getResources().obtainTypedArray(R.array.icon_resid);
        // The length comes from the icon array; the name and link arrays are read at the same
        // index and must be at least as long.
        int len = iconResTypedArray.length();
        int[] resIds = new int[len];
        for (int i = 0; i < len; i++) {
            resIds[i] = iconResTypedArray.getResourceId(i, 0);
            mDefaultColumnsData.add(new NavigationIcon.NavigationIconBean(iconNameArray[i], resIds[i], linkUrlArray[i]));
        }

        // Recycling returns the TypedArray to the resources pool, so it must not be read after
        // this point.
        iconResTypedArray.recycle();

        return mDefaultColumnsData;
    }

    private void initTabsNews() {
        // getNewsTabs also rebuilds mFragments, so it must run before the adapter receives that
        // list.
        List<AllNewsTabs.NewsTabs> newsTabList = getNewsTabs();
        /*
        用于viewpager与tabStrip联动使用的Fragment集合
         */

        mTabsNewsFragmentAdapter = new TabsNewsFragmentAdapter(getChildFragmentManager(), mFragments, newsTabList);
        mTabsNewsViewPager.setAdapter(mTabsNewsFragmentAdapter);

        //用来绑定tabStrip和viewPager
        ViewPagerHelper.bind(mMainTabLayout, mTabsNewsViewPager);
        // 自定义tabsItem
        initCustomTabsItem(newsTabList.size());
        // Keeping every tab offscreen stops the pager from destroying tab fragments during swipes.
        mTabsNewsViewPager.setOffscreenPageLimit(newsTabList.size());
        // Starts on the second tab; index 0 is the position that the badge and refresh logic treat
        // as the follow tab.
        mTabsNewsViewPager.setCurrentItem(1);
        mBaseOnPageChangeListener = new BaseOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stops any playing video before another tab is shown.
                JZVideoPlayer.releaseAllVideos();
                // While the header is not fully collapsed, the newly selected news list is
                // scrolled back to its first item.
                if (mScrollableLayout.getScrollY() != mScrollableLayout.getMaxScrollY()) {
                    Fragment newsFragment = mTabsNewsFragmentAdapter.getItem(position);
                    if (newsFragment instanceof NewsFragment) {
                        NewsFragment fragment = (NewsFragment) newsFragment;
                        if (fragment.mNewsRecyclerView != null) {
                            fragment.mNewsRecyclerView.scrollToPosition(0);
                        }
                    }
                }
                // Selecting tab 0 clears a pending follow badge: the flag is reset, the navigator
                // rebuilds its titles (which hides the dot), and its selection is moved back to 0.
                if (position == 0) {
                    boolean isShowRedPoint = (boolean) SharedPreferencesUtil.getData(getContext(), "follow_push", false);
                    if (isShowRedPoint) {
                        SharedPreferencesUtil.saveData(mMainTabLayout.getContext(), "follow_push", false);
                        ((CommonNavigator) mMainTabLayout.getNavigator()).getAdapter().notifyDataSetChanged();
                        mMainTabLayout.getNavigator().onPageSelected(0);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                int position = mTabsNewsViewPager.getCurrentItem();
                // On the video tab, any popup of the current list is dismissed whenever the scroll
                // state changes.
                Fragment newsFragment = mTabsNewsFragmentAdapter.getItem(position);
                if (newsFragment instanceof NewsFragment) {
                    NewsFragment fragment = (NewsFragment) newsFragment;
                    if (fragment.mNewsRecyclerView != null) {
                        if (fragment.getNewsType() == Constants.NEWS_TYPE_VIDEO) {
                            fragment.dismissPopup(fragment.mNewsRecyclerView);
                        }
                    }

                }
            }
        };
        mTabsNewsViewPager.addOnPageChangeListener(mBaseOnPageChangeListener);
        ObservableBus.get().toObservable(RefreshTabsCount.class)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<RefreshTabsCount>() {
                    @Override
                    public void onNext(RefreshTabsCount refreshTabsCount) {
                        int lastIndex = refreshTabsCount.getLastIndex();
                        List<AllNewsTabs.NewsTabs> allTabsList = getNewsTabs();
                        // On refresh the pager first moves to tab 1, then rebuilds items and
                        // navigator for the new tab list and restores the saved index; with 8
                        // tabs, a lastIndex of 9 is above 7 and falls back to 1.
                        if (refreshTabsCount.isRefresh()) {
                            mTabsNewsViewPager.setCurrentItem(1);
                            mTabsNewsFragmentAdapter.recreateItems(mFragments, allTabsList);
                            initCustomTabsItem(allTabsList.size());
                            mTabsNewsViewPager.setOffscreenPageLimit(allTabsList.size());
                            mTabsNewsViewPager.setCurrentItem(lastIndex <= allTabsList.size() - 1 ? lastIndex : 1);
                        } else {
                            // Without a refresh, only the selection moves.
                            mTabsNewsViewPager.setCurrentItem(lastIndex);
                        }
                        // Redraws the titles and pushes the current index into the navigator, so
                        // the indicator matches the pager.
                        if (mMainTabLayout.getNavigator() instanceof CommonNavigator) {
                            ((CommonNavigator) mMainTabLayout.getNavigator()).getAdapter().notifyDataSetChanged();
                            ((CommonNavigator) mMainTabLayout.getNavigator()).onSelected(mTabsNewsViewPager.getCurrentItem(), allTabsList.size());
                            ((CommonNavigator) mMainTabLayout.getNavigator()).onPageSelected(mTabsNewsViewPager.getCurrentItem());
                        }
                    }
                });

        ObservableBus.get().toObservable(NotifyFollowRedPoint.class)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<NotifyFollowRedPoint>() {
                    @Override
                    public void onNext(NotifyFollowRedPoint notifyFollowRedPoint) {
                        super.onNext(notifyFollowRedPoint);
                        // Stores the badge flag that getTitleView reads, then rebuilds the titles
                        // and reselects the current page so the indicator stays in place.
                        if (mMainTabLayout != null && mMainTabLayout.getNavigator() instanceof CommonNavigator) {
                            SharedPreferencesUtil.saveData(mMainTabLayout.getContext(), "follow_push", notifyFollowRedPoint.isShow());
                            ((CommonNavigator) mMainTabLayout.getNavigator()).getAdapter().notifyDataSetChanged();
                            if (mTabsNewsViewPager != null) {
                                mMainTabLayout.getNavigator().onPageSelected(mTabsNewsViewPager.getCurrentItem());
                            }
                        }

                    }
                });
    }

    @NonNull
    private List<AllNewsTabs.NewsTabs> getNewsTabs() {
        // Each call creates new tab fragments: NEWS_TYPE_FOLLOW tabs get a FollowFragment and all
        // other types a NewsFragment. All of them go into mFragments and into mCacheFragments by
        // type.
        mFragments = new ArrayList<>();
        List<AllNewsTabs.NewsTabs> newsTabList = NewsTabsManager.initTabs();
        for (int i = 0; i < newsTabList.size(); i++) {
            Log.d("getNewsTabs", "newsType:" + newsTabList.get(i).getNewsType());
            Fragment fragment;
            if (newsTabList.get(i).getNewsType() == Constants.NEWS_TYPE_FOLLOW) {//已关注
                fragment = FollowFragment.newInstance(Constants.NEWS_TYPE_FOLLOW);
            } else {
                fragment = NewsFragment.newInstance(newsTabList.get(i).getNewsType());
            }
            mFragments.add(fragment);
            if (fragment != null) {
                mCacheFragments.put(newsTabList.get(i).getNewsType(), fragment);
            }
        }
        return newsTabList;
    }

    private void initCustomTabsItem(final int tabsCount) {
        // A new navigator is built and set on each call, so the number of title views matches
        // tabsCount.
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabsCount;
            }

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                // The custom title view is wrapped in a badge view, so tab 0 can show a dot.
                final BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                final CustomPagerTitleView simplePagerTitleView = new CustomPagerTitleView(context);
                if (JsThemeUtils.isNightMode(getContext())) {
                    simplePagerTitleView.setNormalColor(getResources().getColor(R.color.night_news_tab_unselected_text_color));
                    simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.night_news_tab_text_color));
                } else {
                    simplePagerTitleView.setNormalColor(getResources().getColor(R.color.theme_color_news_tab_unselected_text_color));
                    simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.theme_color_news_tab_text_color));
                }
                // With no tabs, a bare title view with no text, badge or click handling is
                // returned.
                if (getNewsTabs().size() == 0) {
                    return simplePagerTitleView;
                }
                // The title text is the name at this index in NewsTabsManager's current tab list.
                simplePagerTitleView.setText(getNewsTabs().get(index).getName());
                simplePagerTitleView.setId(R.id.custom_tabs_text_id);
                badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                // Only tab 0 gets the dot. It sits 1dp from the right and top of the title content
                // and is invisible unless follow_push is true.
                if (index == 0) {
                    ImageView badgeImageView = new ImageView(context);
                    badgeImageView.setImageResource(R.drawable.bg_follow_event_f139139_corner4_point);
                    boolean isShow = (boolean) SharedPreferencesUtil.getData(context, "follow_push", false);
                    if (!isShow) {
                        badgeImageView.setVisibility(View.INVISIBLE);
                    }
                    badgePagerTitleView.setBadgeView(badgeImageView);
                    badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, UIUtil.dip2px(context, 1)));
                    badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, UIUtil.dip2px(context, 1)));
                }
                // Auto cancel is off, so the dot stays until code removes it.
                badgePagerTitleView.setAutoCancelBadge(false);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking any title first scrolls the layout to its maximum, collapsing
                        // the header.
                        mScrollableLayout.scrollTo(0, mScrollableLayout.getMaxScrollY());
                        // The follow tab is recognized by its visible text. Clicking it removes
                        // the dot and clears follow_push, and if it is already selected it
                        // refreshes the follow list.
                        if (simplePagerTitleView.getText().toString().equals(getString(R.string.tab_follow))) {
                            buriedPointStatistics(104080);
                            badgePagerTitleView.setBadgeView(null);
                            SharedPreferencesUtil.saveData(context, "follow_push", false);
                            if (index == mTabsNewsViewPager.getCurrentItem()) {
                                mTabsNewsFragmentAdapter.getFollowFragment().onRefreshFollowFragment();
                            }
                            mTabsNewsViewPager.setCurrentItem(index);
                        } else {
                            // Clicking the tab that is already selected refreshes it and returns
                            // its list to the top.
                            if (index == mTabsNewsViewPager.getCurrentItem()) {
                                mTabsNewsFragmentAdapter.getCurrentFragment().outsideRefresh();
                                mTabsNewsFragmentAdapter.getCurrentFragment().mNewsRecyclerView.scrollToPosition(0);
                            }
                            mTabsNewsViewPager.setCurrentItem(index);
                        }
                    }
                });
                return badgePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The underline wraps the title width, is 1.5dp high and takes its color from the
                // theme mode.
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setId(R.id.custom_tabs_underline_id);
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 1.5));
                if (JsThemeUtils.isNightMode(getContext())) {
                    linePagerIndicator.setColors(getResources().getColor(R.color.night_news_tab_text_color));
                } else {
                    linePagerIndicator.setColors(getResources().getColor(R.color.theme_color_news_tab_text_color));
                }
                return linePagerIndicator;
            }
        });
        mMainTabLayout.setNavigator(commonNavigator);
    }

    /**
     * Maps the tab's visible text to a statistics code; text that matches none of the six names
     * reports nothing.
     */
    private void tabBuriedPoint(TintTextView tabText) {
        String tabName = tabText.getText().toString();
        if (tabName.equals(getString(R.string.tab_recommend))) {
            buriedPointStatistics(104010);
        } else if (tabName.equals(getString(R.string.tab_video))) {
            buriedPointStatistics(104020);
        } else if (tabName.equals(getString(R.string.tab_entertainment))) {
            buriedPointStatistics(104030);
        } else if (tabName.equals(getString(R.string.tab_question_answer))) {
            buriedPointStatistics(104040);
        } else if (tabName.equals(getString(R.string.tab_sports))) {
            buriedPointStatistics(104060);
        } else if (tabName.equals(getString(R.string.tab_technology))) {
            buriedPointStatistics(104070);
        }
    }

    private void observerNewsFragmentItem() {
        // Subscribes only once; observeForever is not tied to a lifecycle, so recycler() must
        // remove the observer.
        if (mNewsItemLiveData == null) {
            mNewsItemLiveData = NewsViewModel.getNewsViewModel(this).getNewsItemLiveData();
            mNewsItemObserver = new Observer<News.NewsItem>() {
                @Override
                public void onChanged(@Nullable News.NewsItem newsItem) {
                    // Every item posted to the shared news view model is routed through jumpType.
                    jumpType(newsItem);
                }
            };
            mNewsItemLiveData.observeForever(mNewsItemObserver);
        }
    }

    private void jumpType(@Nullable News.NewsItem newsItem) {
        // Null items are ignored, including the null that recycler() sets.
        if (newsItem == null) return;
        int type = newsItem.getType();

        // Types 100, 101 and 102 load their promotion link in this fragment's page container when
        // it has a non-empty link; any other type opens WebViewActivity.
        if( type!= 101 &&
                type != 100 &&
                type != 102){
            WebViewActivity.launchActivity(mAppCompatActivity, newsItem);
        }else {
            NewsPromotion newsPromotion =  newsItem.getNewsPromotion();
            if (newsPromotion != null && !TextUtils.isEmpty(newsPromotion.getLink())) {
                loadWebView(newsPromotion.getLink());
            }
        }
    }

    public void initBottomStyle(int bottomBarStyle) {

        // The view model is scoped to this fragment, so the style reaches observers of this
        // fragment's instance.
        BottomBarLayoutViewModel bottomBarLayoutViewModel = ViewModelProviders.of(this).get(BottomBarLayoutViewModel.class);
        bottomBarLayoutViewModel.setBottomBarStyle(bottomBarStyle);
    }

    private void initScrollLayout() {
        mScrollableLayout = mView.findViewById(R.id.scrollable_layout);
        mScrollableLayout.setOnScrollChangedListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int y, int oldY, int maxY) {
                // The search box's y position in the window decides whether the compact search bar
                // shows.
                final int[] location = new int[2];
                mSearch.getLocationInWindow(location);
                boolean isFullScreen = isFullScreen(getContext());
                // The threshold is 15dp in full screen and 30dp otherwise.
                final int searchViewHeight = DipUtils.dipToPx(getContext(), isFullScreen ? 15 : 30);
                // Hides the compact bar when scrolling back up while the search box is below the
                // threshold, and shows it when scrolling down while the box is above it; other
                // cases leave it unchanged.
                if (y < oldY && location[1] > searchViewHeight) {
                    mRLHideSearch.setVisibility(View.GONE);
                } else if (y > oldY && location[1] < searchViewHeight) {
                    mRLHideSearch.setVisibility(View.VISIBLE);
                }

                // Reports on every scroll change whether the header is fully collapsed.
                switchScrollY(y, maxY);
            }
        });
        mScrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
            @Override
            public boolean canScrollVertically(int direction) {
                // Vertical scrolling is handed to the current news list; with no current fragment,
                // the child counts as unable to scroll.
                NewsFragment fragment = mTabsNewsFragmentAdapter.getCurrentFragment();
                return fragment != null && fragment.canScrollVertically(direction);
            }
        });
        mScrollableLayout.setOnFlingOverListener(new OnFlingOverListener() {
            @Override
            public void onFlingOver(int y, long duration) {

                // Fling distance left over at the end of the header scroll is passed to the
                // current news list.
                NewsFragment fragment = mTabsNewsFragmentAdapter.getCurrentFragment();
                if (fragment != null) {
                    fragment.onFlingOver(y, duration);
                }

            }
        });

    }

    private boolean isFullScreen(Context context) {
        // Full screen only when none of the notch checks match and the full_screen preference is
        // true, so notch devices always count as not full screen.
        return !(ApplicationUtil.hasNotchInOppo() || ApplicationUtil.isVivoFeatureSupport(mScrollableLayout.getContext()) || ApplicationUtil.hasNotchInHuawei())
                && (boolean) SharedPreferencesUtil.getData(context, "full_screen", false);
    }

    public void switchScrollY(int y, int maxY) {
        // At y == maxY the header is collapsed and true is posted; for example, y 300 with maxY
        // 300 gives true, and y 299 gives false.
        if (y == maxY) {
            mIsRefresh = true;
            switchRefreshStatus(new RefreshView(true));
        } else {
            mIsRefresh = false;
            switchRefreshStatus(new RefreshView(false));
        }
    }

    private void switchRefreshStatus(RefreshView refreshView) {
        // The refresh view model is scoped to the activity, so other parts of that activity can
        // observe the state.
        RefreshViewModel.getRefreshViewModel(getActivity()).setRefreshViewLiveData(refreshView);
    }


    /*
      用来将网址添加为收藏的对话框
     */
    public void showDialog() {
        // Each call creates a new dialog; when it is dismissed, the bookmark list is reloaded.
        mDialogFragment = new AddBookmarkDialogFragment();
        mDialogFragment.show(getChildFragmentManager(), "AddBookmarkDialogFragment");
        mDialogFragment.setmOnDismissCallback(new AddBookmarkDialogFragment.OnDismissCallback() {
            @Override
            public void dismissListener() {
                getAllAddBookmark();
            }
        });

    }

    /**
     * @description 用来获取存储结构中所有已经添加为收藏的Bookmark
     */
    private void getAllAddBookmark() {
        // The database is read on an io thread and the result delivered on the main thread; the
        // work is dropped if the fragment is destroyed.
        Observable.create(new ObservableOnSubscribe<List<Bookmark>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Bookmark>> e) throws Exception {
                List<Bookmark> hasAddBookmarkList = AppDataBase.INSTANCE.getBookmarkDao().getAllHasAddBookmark();
                e.onNext(hasAddBookmarkList);
                e.onComplete();
            }
        }).compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<Bookmark>>() {
                    @Override
                    public void onNext(List<Bookmark> bookmarkList) {
                        // A header entry with the bookmark title is placed at index 0 before the
                        // list reaches the adapter; nothing is updated while detached or when the
                        // adapter is null.
                        if (isAdded()) {
                            Bookmark bookmark = new Bookmark();
                            bookmark.bookmarkTitle = getString(R.string.title_bookmark);
                            bookmark.alreadyAdd = true;
                            bookmarkList.add(0, bookmark);
                            if (mAddBookmarkAdapter != null) {
                                mAddBookmarkAdapter.mHasAddBookmarkList = bookmarkList;
                                mAddBookmarkAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        // On completion, the dialog that started the reload is dismissed.
                        if (mDialogFragment != null) {
                            mDialogFragment.dismiss();
                        }
                    }
                });

    }


    /**
     * Forwarding lets EasyPermissions run AfterPermissionGranted methods such as cameraTask once
     * the permission is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup runs after the base class onDestroy.
        recycler();
    }

    private void recycler() {
        if (mBrowserViewPager != null) {
            mBrowserViewPager = null;
        }
        if (mAddBookmarkAdapter != null) {
            mAddBookmarkAdapter = null;
        }
        if (mTabsNewsFragmentAdapter != null) {
            mTabsNewsFragmentAdapter = null;
        }
        if (mBrowserViewpagerAdapter != null) {
            mBrowserViewpagerAdapter = null;
        }
        if (mFragments != null) {
            mFragments.clear();
        }
        if (mViews != null) {
            mViews.clear();
        }
        // Removes the page listener added in initTabsNews.
        if (mTabsNewsViewPager != null && mBaseOnPageChangeListener != null) {
            mTabsNewsViewPager.removeOnPageChangeListener(mBaseOnPageChangeListener);
        }

        if (mNewsItemLiveData != null) {
            // Clearing the value first means a later observer of this shared LiveData does not
            // receive the old item; this fragment's own observer gets the null and ignores it.
            mNewsItemLiveData.setValue(null);
            mNewsItemLiveData.removeObserver(mNewsItemObserver);
            mNewsItemLiveData = null;
        }

    }

    private void quickSearch() {
        // Quick searches are accepted only when their tag equals this fragment's tag; the
        // subscription ends on destroy.
        ObservableBus.get().toObservable(QuickSearchLiveData.class)
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new SimpleObserver<QuickSearchLiveData>() {
                    @Override
                    public void onNext(QuickSearchLiveData quickSearchLiveData) {
                        if (Objects.equals(getTag(), quickSearchLiveData.getTag())) {
                            String url;
                            // With no URL, the keyword is appended to the selected engine prefix,
                            // for example the prefix from getUrl followed by abc.
                            if (TextUtils.isEmpty(quickSearchLiveData.getUrl())) {
                                url = getUrl() + quickSearchLiveData.getKeyword();
                            } else {
                                url = quickSearchLiveData.getUrl();
                            }
                            // A visible page loads the URL in place unless a new web view is
                            // requested. Otherwise a new WebViewFragment replaces the container,
                            // the refresh state is set to false and forward is enabled.
                            if (mWebViewFragment != null && mWebViewFragment.isVisible() && !quickSearchLiveData.isNewWebView()) {
                                mWebViewFragment.getX5Web().loadUrl(url);
                            } else {
                                mWebViewFragment = WebViewFragment.newInstance(url);
                                getChildFragmentManager().beginTransaction()
                                        .replace(R.id.fragment_x5, mWebViewFragment)
                                        .commitAllowingStateLoss();
                                RefreshViewModel.getRefreshViewModel(mAppCompatActivity).setRefreshViewLiveData(new RefreshView(false));
                                NewsViewModel.getNewsViewModel(MultiWindowFragment.this).setForwardEnabled(true);
                                isForwardEnabled = true;
                            }

                        }
                    }
                });
    }

    private String getUrl() {
        // The select_default_search_engine preference picks one of four prefixes; an unknown
        // value, and a missing one (default SELECT_BAIDU), both give the m.baidu.com prefix.
        int value = (int) SharedPreferencesUtil.getData(getContext(), "select_default_search_engine", Constants.SELECT_BAIDU);
        String url;
        switch (value) {
            case Constants.SELECT_SOGOU:
                url = "https://m.sogou.com/web/searchList.jsp?keyword=";
                break;
            case Constants.SELECT_BAIDU:
                url = "https://m.baidu.com/s?word=";
                break;
            case Constants.SELECT_BING:
                url = "https://cn.bing.com/search?q=";
                break;
            case Constants.SELECT_SO_360:
                url = "https://m.so.com/index.php?q=";
                break;
            default:
                url = "https://m.baidu.com/s?word=";
                break;
        }
        return url;

    }

    private void backToHome() {

        // The view model is scoped to this fragment, and the observer is registered with
        // observeForever, so it is not tied to the view lifecycle.
        BackToHomeViewModel backToHomeViewModel = ViewModelProviders.of(this).get(BackToHomeViewModel.class);
        backToHomeViewModel.getBackToHomeLiveData().observeForever(new Observer<BackToHome>() {
            @Override
            public void onChanged(@Nullable BackToHome backToHome) {
                // Scrolls the current news list and the header back to the top; isScrollTop is
                // true only while that scroll runs.
                if (backToHome.isBackToHome && mTabsNewsFragmentAdapter != null
                        && mTabsNewsFragmentAdapter.getCurrentFragment() != null
                        && mTabsNewsFragmentAdapter.getCurrentFragment().mNewsRecyclerView != null) {
                    mScrollableLayout.isScrollTop = true;
                    mTabsNewsFragmentAdapter.getCurrentFragment().mNewsRecyclerView.scrollToPosition(0);
                    mScrollableLayout.scrollTo(0, 0);
                    mScrollableLayout.isScrollTop = false;
                }
            }
        });
    }

    private WebViewFragment mWebViewFragment;


    public void refresh() {
        // Reloads the page when a page fragment is visible; otherwise it collapses the header and
        // refreshes either the follow tab (index 0) or the current news tab.
        if (mWebViewFragment != null && mWebViewFragment.isVisible() && getX5wb() != null) {
            getX5wb().reload();
        } else {
            mScrollableLayout.scrollTo(0, mScrollableLayout.getMaxScrollY());
            FollowFragment followFragment = mTabsNewsFragmentAdapter.getFollowFragment();
            NewsFragment currentFragment = mTabsNewsFragmentAdapter.getCurrentFragment();
            if (mTabsNewsViewPager.getCurrentItem() == 0 && followFragment != null) {
                followFragment.onRefreshFollowFragment();
                // Posting false reaches the NotifyFollowRedPoint subscriber, which clears the
                // stored badge flag and redraws the titles.
                ObservableBus.get().post(new NotifyFollowRedPoint(false));
            } else if (currentFragment != null) {
                currentFragment.outsideRefresh();
                currentFragment.mNewsRecyclerView.scrollToPosition(0);
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_scan:
                break;
            // All three search views open SearchActivity with an empty query and this fragment's
            // tag, the same value quickSearch compares against, using a scene transition.
            case R.id.ll_search:
            case R.id.rl_hide_search:
            case R.id.tv_search:
                buriedPointStatistics(102000);
                startActivity(SearchActivity.newInstance(getActivity(), "", getTag()), ActivityOptions.makeSceneTransitionAnimation(getActivity()).toBundle());
                break;
            default:
                break;
        }
    }

    /**
     * 后退按钮可用图标
     */
    private void backImg() {
        // Needs an attached activity, because the back and forward icons live in its layout.
        if (getActivity() != null) {
            ((ImageView) getActivity().findViewById(R.id.img_back)).setImageResource(R.drawable.img_bottom_can_go_back_bg);
            ((ImageView) getActivity().findViewById(R.id.img_forward)).setImageResource(R.drawable.img_bottom_can_not_go_forward_bg);
        }
    }

    /**
     * 处理二维码扫描结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanned text is only logged here.
        if (data == null) {
            return;
        }
        if (requestCode == Constants.SCANNING_REQUEST_CODE) {
            //处理扫描结果
            String result = data.getStringExtra("result");
            Log.d("MultiWindowFragment ", "onActivityResult: " + result);
        }
    }

    /**
     * EasyPermissions calls this method again once the camera permission for RC_CAMERA_PERM is
     * granted.
     */
    @AfterPermissionGranted(Constants.RC_CAMERA_PERM)
    public void cameraTask() {
        //判断是否有拍照权限

        if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.CAMERA)) {
            //有权限，调用启动扫描二维码功能的方法
            Intent intent = new Intent(getContext(), CaptureActivity.class);
            // CLEAR_TOP removes activities above an existing capture screen; the result comes back
            // through onActivityResult with SCANNING_REQUEST_CODE.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, Constants.SCANNING_REQUEST_CODE);

        } else {
            //申请拍照权限
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera), Constants.RC_CAMERA_PERM, Manifest.permission.CAMERA);
        }
    }

    /**
     * Falls back to the application context while detached, so adapters and preference reads still
     * get a context.
     */
    private Context getNotNullContext() {
        Context context;
        if (getActivity() != null && getContext() != null) {
            context = getContext();
        } else {
            context = BaseApplication.getInstance().getApplicationContext();
        }

        return context;
    }

    private void initColumnNavigationIconAdapter() {
        // The grid starts with the default shortcuts; cached or fetched data replace them
        // afterwards.
        mColumnsAdapter = new ColumnsAdapter(getNotNullContext(), R.layout.main_rv_item);
        mColumnsAdapter.setData(getDefaultColumnsData());
        mRecyclerView.setAdapter(mColumnsAdapter);
        setColumnsItemOnClickListener(mColumnsAdapter);
    }

    /**
     * 获取其他行导航
     */
    private void getSecondColumnNavigationIcon() {

        // The cached JSON in columns_cache is used when it parses and has a result list; otherwise
        // the view model fetches the icons.
        NavigationIcon navigation = getCacheNavigation();
        if (navigation != null && navigation.getResult() != null) {
            setSecondColumnsAdapterData(navigation);
        } else {
            NavigationIconViewModel navigationIconViewModel = NavigationIconViewModel.getNavigationIconViewModel(getActivity());
            navigationIconViewModel.getFetchData();
            // The observation is tied to this fragment's lifecycle; only responses with success
            // true replace the grid.
            navigationIconViewModel.getSecondColumnsNavigationIconLiveData().observe(this, new Observer<NavigationIcon>() {
                @Override
                public void onChanged(@NonNull NavigationIcon navigationIcon) {
                    if (navigationIcon.success) {
                        setSecondColumnsAdapterData(navigationIcon);
                    }
                }
            });
        }

    }

    @Nullable
    private NavigationIcon getCacheNavigation() {
        try {
            String key = "columns_cache";
            String columnsCacheData = (String) SharedPreferencesUtil.getData(getNotNullContext(), key, "");
            Gson gson = new Gson();
            return gson.fromJson(columnsCacheData, NavigationIcon.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    private void setSecondColumnsAdapterData(@NonNull NavigationIcon navigationIcon) {
        List<NavigationIcon.NavigationIconBean> result = navigationIcon.result;
        // Replaces the whole grid, default shortcuts included.
        mColumnsAdapter.setData(result);
    }

    private void initColumns() {
        initColumnsUI();
    }

    private void initColumnsUI() {
        LinearLayoutManager ms = new LinearLayoutManager(getActivity());
        ms.setOrientation(LinearLayoutManager.HORIZONTAL);

        // Five columns, matching the browser page grid.
        GridLayoutManager mgr = new GridLayoutManager(getActivity(), 5);
        mRVFirstColumns.setLayoutManager(mgr);
    }

    private void setColumnsItemOnClickListener(CommonAdapter columnsAdapter) {
        columnsAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, final Object o, int position) {
                // The statistics code is reported before the link is handled.
                columnsItemBuriedPoint(position);
                NavigationIcon.NavigationIconBean navigationIconBean = (NavigationIcon.NavigationIconBean) o;
                final String linkUrl = navigationIconBean.getLinkUrl();
                // Any link other than the three "more" values opens in a new WebViewFragment,
                // resets the bottom bar to DEFAULT_LAYOUT, enables forward and updates the back
                // icons.
                if (!linkUrl.equals(getString(R.string.more)) && !linkUrl.equals(ServerHost.of("https://more-host.example/more/index.html")) && !linkUrl.equals("http://203.0.113.10:7005/more/index.html")) {
                    mWebViewFragment = WebViewFragment.newInstance(linkUrl);

                    getChildFragmentManager().beginTransaction().replace(R.id.fragment_x5, mWebViewFragment).commitAllowingStateLoss();
                    initBottomStyle(BottomBarStyle.DEFAULT_LAYOUT.ordinal());
                    NewsViewModel.getNewsViewModel(MultiWindowFragment.this).setForwardEnabled(true);
                    isForwardEnabled = true;
                    backImg();
                } else {
                    // An existing "more" fragment is reused. It is added to the activity without a
                    // container, under the tag "more", only when it is not already added.
                    MoreFragment fragmentByTag = (MoreFragment) Objects.requireNonNull(getActivity()).getSupportFragmentManager().findFragmentByTag("more");
                    MoreFragment fragment = null;
                    if (fragmentByTag == null) {
                        fragment = new MoreFragment();
                    } else {
                        fragment = fragmentByTag;
                    }

                    // loadUrl is called only in the same step that adds the fragment.
                    if (!fragment.isAdded()) {
                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        ft.add(fragment, "more");
                        ft.commitAllowingStateLoss();
                        fragment.loadUrl(linkUrl);
                    }
                }
            }
        });
    }


    private void columnsItemBuriedPoint(int position) {
        // Positions 0 to 4 and 5 to 9 map to two series of statistics codes; positions beyond 9
        // report nothing.
        switch (position) {
            case 0:
                buriedPointStatistics(103101);
                break;
            case 1:
                buriedPointStatistics(103102);
                break;
            case 2:
                buriedPointStatistics(103103);
                break;
            case 3:
                buriedPointStatistics(103104);
                break;
            case 4:
                buriedPointStatistics(103105);
                break;
            case 5:
                buriedPointStatistics(103201);
                break;
            case 6:
                buriedPointStatistics(103202);
                break;
            case 7:
                buriedPointStatistics(103203);
                break;
            case 8:
                buriedPointStatistics(103204);
                break;
            case 9:
                buriedPointStatistics(103205);
                break;
            default:
                break;
        }

    }

    @Override
    public void onCheckDoubleClick(View view) {
        switch (view.getId()) {
            case R.id.cl_weather:
                buriedPointStatistics(101000);
                Intent intent = new Intent(getActivity(), WeatherActivity.class);
                startActivity(intent);
                break;
            case R.id.img_add_tabs:
                buriedPointStatistics(104090);
                Intent tabsIntent = new Intent(getActivity(), NewsTabsManagerActivity.class);
                // Sends the current tab index as last_index.
                tabsIntent.putExtra("last_index", mTabsNewsViewPager.getCurrentItem());
                startActivity(tabsIntent);
                break;
            default:
                break;
        }
    }

    /**
     * 启动 app 默认显示的天气
     */
    private void defWeather() {
        // Stored as four comma-separated fields in city, temperature, weather and image order,
        // such as a,20,b,c.png; an empty value leaves the weather views unchanged.
        String defWeather = (String) SharedPreferencesUtil.getData(BaseApplication.getInstance(), "default_weather", "");
        if (!TextUtils.isEmpty(defWeather)) {
            String[] split = defWeather.split(SEPARATOR);
            String city = split[0];
            String temp = split[1];
            String weather = split[2];
            String img = split[3];
            setWeatherValue(city, temp, weather, img);

        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The status bar placeholder can only be sized once the view exists, so it is applied
        // here.
        refreshTitleBarStatusBarVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on both hiding and showing, so the status bar state is re-applied when the fragment
        // becomes visible again.
        refreshTitleBarStatusBarVisible();
    }

    private void setOrientation() {
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void refreshTitleBarStatusBarVisible() {
        // Does nothing without a view. On notch devices the height is updated but the visibility
        // is left unchanged.
        if (getView() != null) {
            if (mAppCompatActivity instanceof BaseActivity) {
                ((BaseActivity) mAppCompatActivity).dynamicUpdateStatusBarHeight(getView().findViewById(R.id.view_status_bar));
            }
            if (ApplicationUtil.hasNotchInOppo() || ApplicationUtil.isVivoFeatureSupport(mAppCompatActivity) || ApplicationUtil.hasNotchInHuawei())
                return;
            boolean isFullScreen = ApplicationUtil.isFullScreen();
            if (isFullScreen) {
                goneStatusBar();
            } else {
                visibleStatusBar();
            }
        }
    }

    public void visibleStatusBar() {
        View view = getView();
        if (view != null) {
            View viewById = view.findViewById(R.id.view_status_bar);
            if (viewById != null) {
                viewById.setVisibility(View.VISIBLE);
            }
        }
    }

    public void goneStatusBar() {
        // Repeats the notch check because this method is public; on those devices only a log line
        // is written and the bar is left as it is.
        if (ApplicationUtil.hasNotchInOppo() || ApplicationUtil.isVivoFeatureSupport(mAppCompatActivity) || ApplicationUtil.hasNotchInHuawei()) {
            LogUtil.eLog("手机刘海屏幕", "*********手机刘海屏幕********");
        } else {
            View view = getView();
            if (view != null) {
                View viewById = view.findViewById(R.id.view_status_bar);
                if (viewById != null) {
                    viewById.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Expects a View visibility constant such as View.VISIBLE or View.GONE, and skips the change
     * when there is no view or no status bar view.
     */
    public void handleStatusBar(int visible) {
        View view = getView();
        if (view != null) {
            View viewById = view.findViewById(R.id.view_status_bar);
            if (viewById != null) {
                viewById.setVisibility(visible);
            }
        }
    }

    /**
     * Callback run right after the news tabs are built, either from onCreateView or from the
     * StackViewEvn path.
     */
    public interface ReplaceBottomBarStyle {

        void replace(MultiWindowFragment multiWindowFragment);
    }
}
