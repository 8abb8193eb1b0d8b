/*
 * Caches the server's news tab lists in shared preferences as one JSON string and serves filtered
 * views of it. getTabs fetches only while the cache key still holds the TAB_DEFAULT_VALUE
 * sentinel; it merges the three category lists into allTabsData and stores the result through
 * saveTabsCacheData. Every reader re-reads and re-parses the cached JSON on each call.
 * getDomesticNews, getForeignNews and getNewspaperNews pick tabs of type 0, 1 or 2 that are not
 * marked default. initTabs returns the default-marked tabs, or a built-in list from resources when
 * nothing is cached.
 */
package com.mc.browser.manager;

import com.deckview.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.mc.browser.BaseApplication;
import com.mc.browser.R;
import com.mc.browser.bean.AllNewsTabs;
import com.mc.browser.bean.BaseResponse;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.config.Constants;
import com.mc.browser.network.HttpUtil;
import com.mc.browser.ui.BaseActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsTabsManager {

    /**
     * Passed as the default to the preference lookup, so reading this value back means no tabs
     * have been cached yet.
     */
    private static final String TAB_DEFAULT_VALUE = "tabs_default_value";

    /**
     * Any stored value other than the sentinel returns at once, so an existing cache is never
     * refreshed here.
     */
    public static void getTabs(BaseActivity baseActivity) {
        String cacheTabs = (String) SharedPreferencesUtil.getData(baseActivity, "news_tabs_cache_value", TAB_DEFAULT_VALUE);
        if (!TAB_DEFAULT_VALUE.equals(cacheTabs)) {
            return;
        }


        Observable<BaseResponse<AllNewsTabs>> tabObservable = HttpUtil.getRequest().getAllNewsList();
        // The request runs on the io scheduler and its result is handled on the main thread. The
        // subscription ends when the activity is destroyed, so a late response is not saved.
        tabObservable.compose(baseActivity.bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<BaseResponse<AllNewsTabs>>() {
            @Override
            public void onNext(BaseResponse<AllNewsTabs> allNewsTabs) {
                // A null body, null data or unsuccessful response leaves the cache as it was.
                if (allNewsTabs != null && allNewsTabs.getData() != null && allNewsTabs.isSuccess()) {
                    AllNewsTabs allNewsTabsData = allNewsTabs.getData();
                    // allTabsData is rebuilt as domestic, then foreign, then paper, skipping null
                    // lists. For example, 3 domestic and 2 paper tabs give a 5-element list with
                    // the paper tabs last.
                    allNewsTabsData.allTabsData = new ArrayList<>();
                    if (allNewsTabsData.domestic != null) {
                        allNewsTabsData.allTabsData.addAll(allNewsTabsData.domestic);
                    }
                    if (allNewsTabsData.foreign != null) {
                        allNewsTabsData.allTabsData.addAll(allNewsTabsData.foreign);
                    }
                    if (allNewsTabsData.paper != null) {
                        allNewsTabsData.allTabsData.addAll(allNewsTabsData.paper);
                    }
                    saveTabsCacheData(allNewsTabsData);
                } else {
                    return;
                }
            }

        });
    }

    /**
     * Overwrites the JSON under the same key getTabs checks, so after this call getTabs stops
     * fetching.
     */
    public static void saveTabsCacheData(AllNewsTabs allNewsTabsData) {
        String tabJson = new Gson().toJson(allNewsTabsData);
        SharedPreferencesUtil.saveData(BaseApplication.getInstance(), "news_tabs_cache_value", tabJson);
    }

    /**
     * Returns null if parsing throws.
     */
    public static AllNewsTabs getAllCacheNews() {
        String cacheTabs = getNewsTabsCache();
        AllNewsTabs cacheTabList = null;
        try {
            cacheTabList = new Gson().fromJson(cacheTabs, AllNewsTabs.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheTabList;
    }

    /**
     * Returns a new list. The sentinel yields it empty. An exception during parsing or the loop,
     * such as a null allTabsData, is printed, and the tabs gathered up to then are returned.
     */
    public static List<AllNewsTabs.NewsTabs> getDomesticNews() {
        String cacheTabs = getNewsTabsCache();
        List<AllNewsTabs.NewsTabs> domesticTabs = new ArrayList<>();
        if (TAB_DEFAULT_VALUE.equals(cacheTabs)) {
            return domesticTabs;
        }
        try {
            AllNewsTabs cacheTabList = new Gson().fromJson(cacheTabs, AllNewsTabs.class);
            List<AllNewsTabs.NewsTabs> domesticList = cacheTabList.allTabsData;
            for (int i = 0; i < domesticList.size(); i++) {
                if (domesticList.get(i).getTabsType() == 0 && domesticList.get(i).getHasDefault() != Constants.HAS_DEFAULT) {
                    domesticTabs.add(domesticList.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return domesticTabs;
    }

    /**
     * Same procedure as getDomesticNews, selecting tabs of type 1.
     */
    public static List<AllNewsTabs.NewsTabs> getForeignNews() {
        String cacheTabs = getNewsTabsCache();
        List<AllNewsTabs.NewsTabs> foreignTabs = new ArrayList<>();
        if (TAB_DEFAULT_VALUE.equals(cacheTabs)) {
            return foreignTabs;
        }
        try {
            AllNewsTabs cacheTabList = new Gson().fromJson(cacheTabs, AllNewsTabs.class);
            List<AllNewsTabs.NewsTabs> foreignList = cacheTabList.allTabsData;
            for (int i = 0; i < foreignList.size(); i++) {
                if (foreignList.get(i).getTabsType() == 1 && foreignList.get(i).getHasDefault() != Constants.HAS_DEFAULT) {
                    foreignTabs.add(foreignList.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return foreignTabs;
    }

    /**
     * Same procedure as getDomesticNews, selecting tabs of type 2.
     */
    public static List<AllNewsTabs.NewsTabs> getNewspaperNews() {
        String cacheTabs = getNewsTabsCache();
        List<AllNewsTabs.NewsTabs> newspaperTabs = new ArrayList<>();
        if (TAB_DEFAULT_VALUE.equals(cacheTabs)) {
            return newspaperTabs;
        }
        try {
            AllNewsTabs cacheTabList = new Gson().fromJson(cacheTabs, AllNewsTabs.class);
            List<AllNewsTabs.NewsTabs> newspaperList = cacheTabList.allTabsData;
            for (int i = 0; i < newspaperList.size(); i++) {
                if (newspaperList.get(i).getTabsType() == 2 && newspaperList.get(i).getHasDefault() != Constants.HAS_DEFAULT) {
                    newspaperTabs.add(newspaperList.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newspaperTabs;
    }

    /**
     * With a cache, only tabs whose hasDefault equals Constants.HAS_DEFAULT are returned, in
     * cached order. A parse failure gives an empty list and does not fall back to the built-in
     * tabs.
     */
    public static List<AllNewsTabs.NewsTabs> initTabs() {
        List<AllNewsTabs.NewsTabs> newsTabs = new ArrayList<>();

        BaseApplication context = BaseApplication.getInstance();
        String cacheTabs = getNewsTabsCache();
        if (!TAB_DEFAULT_VALUE.equals(cacheTabs)) {
            try {
                AllNewsTabs cacheTabList = new Gson().fromJson(cacheTabs, AllNewsTabs.class);
                List<AllNewsTabs.NewsTabs> domesticList = cacheTabList.allTabsData;
                for (int i = 0; i < domesticList.size(); i++) {
                    if (domesticList.get(i).getHasDefault() == Constants.HAS_DEFAULT) {
                        newsTabs.add(domesticList.get(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Names are paired with viewTypes by index, so the third name gets news type 20. The
            // array must hold at most six names, or viewTypes[i] goes out of bounds.
            String[] tabsNameArray = context.getResources().getStringArray(R.array.tabs_name);
            Integer[] viewTypes = new Integer[]{100, 0, 20, 1, 8, 7};
            for (int i = 0; i < tabsNameArray.length; i++) {
                AllNewsTabs.NewsTabs newsTab = new AllNewsTabs.NewsTabs();
                newsTab.setName(tabsNameArray[i]);
                newsTab.setNewsType(viewTypes[i]);
                newsTabs.add(newsTab);
            }
        }
        return newsTabs;
    }

    /**
     * Reads through the application context, so it works without an activity, and falls back to
     * the sentinel.
     */
    private static String getNewsTabsCache() {

        String cacheTabs = (String) SharedPreferencesUtil.getData(BaseApplication.getInstance(), "news_tabs_cache_value", TAB_DEFAULT_VALUE);
        return cacheTabs;
    }

    /**
     * Stores the current time in epoch milliseconds under cache_tabs_time.
     */
    private static void saveFetchTabsTime() {
        Date date = new Date();
        SharedPreferencesUtil.saveData(BaseApplication.getInstance(), "cache_tabs_time", date.getTime());
    }

    /**
     * Reads that time back, with 0 as the default when it was never saved.
     */
    private static long getFetchTabsTime() {
        long fetchNewsDataTime = (long) SharedPreferencesUtil.getData(BaseApplication.getInstance(), "cache_tabs_time", 0L);
        return fetchNewsDataTime;
    }
}
