/*
 * Presenter for a news list screen that loads pages of news per category (the view's news type,
 * called viewType here) and passes results back to the view. It keeps the ids of the first and
 * last loaded item for each category, and uses them as cursors for refresh and load-more requests.
 * It also stores JSON responses and fetch times in shared preferences under keys made from a
 * prefix plus viewType. subscribe() must be called before getCategoryItems(), because it creates
 * the cursor maps that the fetch path reads and writes. A refresh zips the top-news and
 * normal-news requests, while a load-more sends only the normal request.
 */
package com.mc.browser.news;

import android.os.Environment;
import android.util.SparseArray;

import com.deckview.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mc.browser.BaseApplication;
import com.mc.browser.bean.News;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.config.Constants;
import com.mc.browser.network.HttpUtil;
import com.mc.browser.network.NoNetworkException;
import com.mc.browser.utils.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.HttpException;

public class NewsPresenter implements NewsContract.ICategoryPresenter {

    /**
     * Per-category id of the first item from the latest refresh; it becomes the cursor sent on the
     * next refresh, or 0 if no refresh has stored one.
     */
    private SparseArray<Long> mSparseArrayFirstNewsId;
    /**
     * Per-category id of the last item of the most recent page; it is the cursor sent on
     * load-more.
     */
    private SparseArray<Long> mSparseArrayLastNewsId;
    private int mPage = 0;
    public long mCacheLastNewsId;
    private NewsContract.INewsCategoryView mCategoryICategoryView;

    /**
     * Only stores the view; the cursor maps stay null until subscribe() runs.
     */
    public NewsPresenter(NewsContract.INewsCategoryView androidICategoryView) {
        mCategoryICategoryView = androidICategoryView;
    }

    @Override
    public void subscribe() {
        // Creating fresh maps here drops the cursors of every category, so the next load-more
        // falls back to the cached list for its cursor.
        mSparseArrayFirstNewsId = new SparseArray<>();
        mSparseArrayLastNewsId = new SparseArray<>();
    }

    @Override
    public void unSubscribe() {

    }

    /**
     * A refresh resets the page counter and shows the swipe spinner, while a load-more advances
     * the counter. When there is no connection the view is given a network error and no request is
     * sent, but the counter has already changed.
     */
    @Override
    public void getCategoryItems(boolean isRefresh, boolean initApp) {
        if (isRefresh) {
            mPage = 0;
            mCategoryICategoryView.showSwipeLoading();
        } else {
            mPage++;
        }
        int viewType = mCategoryICategoryView.getNewsType();
        if (!NetworkUtils.isNetworkConnected(BaseApplication.getInstance())) {
            mCategoryICategoryView.setNetworkError();
        } else {
            fetchNewsData(isRefresh, viewType);
        }
    }

    /**
     * Hides the spinner first so a failed refresh does not leave it spinning, then hands the error
     * code to the view.
     */
    private void fetchDataFail(int errorCode) {
        mCategoryICategoryView.hideSwipeLoading();
        mCategoryICategoryView.getCategoryItemsFail(errorCode);
    }



    /**
     * Maps the failure to an error code: 0 for no network, 1 for a timeout, 2 for malformed JSON,
     * and 3 for HTTP errors and everything else. A response whose success flag is false is
     * reported separately as -1 in handleNewsData.
     */
    private void handleNewsError(Throwable e) {
        if (e instanceof NoNetworkException) {
            fetchDataFail(0);
        } else if (e instanceof SocketTimeoutException) {
            fetchDataFail(1);
        } else if (e instanceof JsonSyntaxException) {
            fetchDataFail(2);
        } else if (e instanceof HttpException) {
            fetchDataFail(3);
        } else {
            fetchDataFail(3);
        }

    }


    /**
     * Never returns null: it returns the response's own data list, or a new empty list. Because it
     * can be the response's own list, adding to the returned list also changes that response.
     */
    private List<News.NewsItem> isNewsDataEmpty(News news) {
        List<News.NewsItem> newsItems = new ArrayList<News.NewsItem>();
        if (news != null
                && news.result != null
                && news.result.data != null
                && !news.result.data.isEmpty()) {
            return news.result.data;
        }
        return newsItems;
    }

    /**
     * Load-more uses the in-memory last id, and if that is 0 it uses the last item of the cached
     * "news_cache" list for this category. For example, a cached list ending in id 512 gives 512.
     * On refresh the value is replaced by the stored first id, which is 0 before any refresh, and
     * the cache lookup result is then not used.
     */
    private long getCurrentNewsId(boolean isRefresh, int viewType) {
        long currentNewsId = mSparseArrayLastNewsId.get(viewType, 0L);
        //判断news_cache文件是否有缓存
        if (currentNewsId == 0) {
            News cacheNews = getNewsCacheData(viewType, "news_cache");
            if (cacheNews != null) {
                // Reads result.data straight away, so a cached News found here is expected to have
                // a non-empty data list.
                List<News.NewsItem> cacheData = cacheNews.result.data;
                int lastIndex = cacheData.size() - 1;
                currentNewsId = cacheData.get(lastIndex).getNewsId();
            }
        }

        //刷新动作时，获取mSparseArrayFirstNewsId中保存的第一条新闻的id,非刷新动作时，获取mSparseArrayLastNewsId中保存的最后一条新闻的id
        if (isRefresh) {
            currentNewsId = mSparseArrayFirstNewsId.get(viewType, 0L);
        }
        return currentNewsId;
    }


    /**
     * An empty page leaves both cursors as they were. Only a refresh moves the first-id cursor,
     * while every non-empty page moves the last-id cursor.
     */
    private void saveNewsId(News news, boolean isRefresh, int viewType) {
        List<News.NewsItem> data = news.result.data;

        if (data == null || data.isEmpty()) {
            return;
        }

        if (isRefresh) {
            mSparseArrayFirstNewsId.put(viewType, data.get(0).getNewsId());
        }
        int lastIndex = data.size() - 1;
        mSparseArrayLastNewsId.put(viewType, data.get(lastIndex).getNewsId());

    }


    /**
     * Sent to the news request: 0 for a refresh and 1 for loading more.
     */
    private int getDirection(boolean isRefresh) {
        int direction = 1;
        if (isRefresh) {
            direction = 0;
        }
        return direction;
    }

    private long getServerTime(boolean isRefresh, int viewType) {
        long serverTime = 0;
        if (!isRefresh) {
            serverTime = getNewsServerTime(viewType);
        }

        return serverTime;
    }

    /**
     * A successful response with no items tells the view there is nothing more to load. A response
     * whose success flag is false is reported with code -1.
     */
    private void handleNewsData(News news, boolean isRefresh) {
        if (news.success) {
            if (news.result == null || news.result.data == null || news.result.data.size() == 0) {
                //加载不到更多数据
                mCategoryICategoryView.setNoMore();
            } else {
                updateOrRefreshData(news, isRefresh);
            }
        } else {
            //请求回来的news的数据success为false
            mCategoryICategoryView.getCategoryItemsFail(-1);
        }

    }

    /**
     * A refresh reports success, replaces the whole list and calls setLoading; a load-more only
     * appends the items.
     */
    private void updateOrRefreshData(News news, boolean isRefresh) {
        List<News.NewsItem> newsItems = news.result.data;
        if (isRefresh) {
            mCategoryICategoryView.getCategoryItemsSuccess(newsItems);
            mCategoryICategoryView.setCategoryItems(newsItems);
            mCategoryICategoryView.setLoading();
        } else {
            mCategoryICategoryView.addCategoryItems(newsItems);
        }
    }


    /**
     * 存储新闻的JSON数据到缓存文件中
     */
    public static void saveNewsCacheData(News news, String cacheType, int viewType) {
        // The key is the cache type followed by viewType, for example "news_cache" and 3 give
        // "news_cache3". Only "news_cache" is skipped when the page is short of result.size (say 8
        // items of 10), so a short page never becomes the fallback cursor source; the other cache
        // types are always saved.
        News.Result result = news.result;
        //只缓存完整的缓存数据到缓存文件中，避免使用不完整的缓存文件
        if ("news_cache".equals(cacheType) && result.data.size() < result.size) {
            return;
        }
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(cacheType).append(viewType);
        String key = stringBuffer.toString();
        Gson gson = new Gson();
        String cacheValue = gson.toJson(news);
        SharedPreferencesUtil.saveData(BaseApplication.getInstance(), key, cacheValue);
    }

    /**
     * 获取新闻的JSON缓存数据
     */
    public static News getNewsCacheData(int viewType, String cacheType) {
        // Builds the key the same way saveNewsCacheData does. If the stored string is not valid
        // JSON for News, the JsonSyntaxException is caught and null is returned.
        try {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(cacheType).append(viewType);
            String key = stringBuffer.toString();
            Gson gson = new Gson();
            String cacheData = (String) SharedPreferencesUtil.getData(BaseApplication.getInstance(), key, "no news data" + viewType);
            return gson.fromJson(cacheData, News.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * 获取新闻列表的缓存数据
     */
    public static List<News.NewsItem> getCacheNewsItems(int viewType, String cacheType) {
        // Returns null when there is no cache or when its result or data is missing, so callers
        // cannot tell these cases apart.
        News cacheNews = getNewsCacheData(viewType, cacheType);
        if (cacheNews != null && cacheNews.result != null && cacheNews.result.data != null)
            return cacheNews.result.data;
        else
            return null;

    }

    /**
     * Copies the read flag from the previously cached top news onto the fresh top items with the
     * same id, comparing every cached item with every server item. It does nothing when there is
     * no earlier top cache. It must run before the new top response is written to
     * "news_top_cache", or the old read flags are lost.
     */
    private void updateTopsNewsCache(News topNews, int viewType) {
        List<News.NewsItem> cacheNewsItems = getCacheNewsItems(viewType, "news_top_cache");

        if (cacheNewsItems == null)
            return;

        if (topNews != null && topNews.result != null && topNews.result.data != null) {
            List<News.NewsItem> topNewsItems = topNews.result.data;
            int cacheSize = cacheNewsItems.size();
            int serverSize = topNewsItems.size();

            for (int i = 0; i < cacheSize; i++) {
                for (int j = 0; j < serverSize; j++) {
                    if (cacheNewsItems.get(i).getNewsId() == topNewsItems.get(j).getNewsId() && cacheNewsItems.get(i).isNewsRead()) {
                        topNewsItems.get(j).setNewsRead(true);
                    }
                }
            }
            topNews.result.data = topNewsItems;
        }
    }


    /**
     * 保存新闻的服务器时间到sp文件中
     */
    private void saveNewsServerTime(News news, boolean isRefresh, int viewType) {
        if (isRefresh && news.result != null && news.result.data != null && !news.result.data.isEmpty()) {
            long serverTime = news.result.data.get(0).getServerTime();
            String key = "server_time" + viewType;
            SharedPreferencesUtil.saveData(BaseApplication.getInstance(), key, serverTime);
        }
    }


    private long getNewsServerTime(int viewType) {
        String key = "server_time" + viewType;
        long serverTime = (long) SharedPreferencesUtil.getData(BaseApplication.getInstance(), key,
                (long) 0);
        return serverTime;
    }

    /**
     *
     * @param type 新闻的类型
     */
    public void saveFetchNewsDataTime(int type) {
        // Stores the current wall-clock time in milliseconds under "cache_news_time" plus the
        // type.
        Date date = new Date();
        String key = "cache_news_time" + type;
        SharedPreferencesUtil.saveData(BaseApplication.getInstance(), key, date.getTime());
    }

    /**
     * Returns 0 when no time has been saved, which makes shouldFetchNewsData return true.
     */
    private static long getFetchNewsDataTime(int type) {
        String key = "cache_news_time" + type;
        long fetchNewsDataTime = (long) SharedPreferencesUtil.getData(BaseApplication.getInstance(), key,
                (long) 0);

        return fetchNewsDataTime;
    }


    /**
     * True once more than Constants.FETCH_NEWS_BY_ONE_HOUR milliseconds have passed since the last
     * saved fetch. For a category never fetched the difference is the whole current time, so it is
     * true.
     */
    public static boolean shouldFetchNewsData(int type) {
        Date date = new Date();
        long nowTime = date.getTime();
        long oldTime = getFetchNewsDataTime(type);
        return nowTime - oldTime > Constants.FETCH_NEWS_BY_ONE_HOUR;
    }



    /**
     * Both requests are built on every call, but the top-news request is subscribed to only on
     * refresh. Network work runs on the io scheduler and the callbacks run on the main thread,
     * where the view is updated.
     */
    private void fetchNewsData(boolean isRefresh, final int viewType) {
        int direction = getDirection(isRefresh);
        long currentNewsId = getCurrentNewsId(isRefresh, viewType);
        final Observable<News> observable = HttpUtil.getNewsRequest().getNews(viewType, currentNewsId, direction);
        final Observable<News> observableTopNews = HttpUtil.getNewsRequest().getTopNews(viewType);

        if (isRefresh) {
            //刷新状态下同时获取置顶新闻和普通新闻
            Observable.zip(observableTopNews, observable, new BiFunction<News, News, List<News>>() {
                @Override
                public List<News> apply(@io.reactivex.annotations.NonNull News topNews, @io.reactivex.annotations.NonNull News normalNews) throws Exception {
                    List<News> zipNewsList = new ArrayList<>();
                    zipNewsList.add(topNews);
                    zipNewsList.add(normalNews);
                    return zipNewsList;
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<List<News>>() {
                        @Override
                        public void onNext(List<News> zipNews) {
                            super.onNext(zipNews);
                            News topNews = zipNews.get(0);
                            News normalNews = zipNews.get(1);

                            List<News.NewsItem> topNewsItemList = isNewsDataEmpty(topNews);
                            List<News.NewsItem> normalNewsItemList = isNewsDataEmpty(normalNews);
                            // With no normal news the view gets success with null, and the cursors
                            // and caches are left untouched.
                            if (normalNewsItemList.isEmpty()) {
                                //普通新闻为空，不显示置顶新闻
                                mCategoryICategoryView.getCategoryItemsSuccess(null);
                                return;
                            }

                            // The order matters. The normal response is cached while it still
                            // holds only normal items, so the last item of "news_cache" stays a
                            // valid load-more cursor. Only after that are the top items put in
                            // front of the normal items for display.
                            saveNewsId(normalNews, true, viewType);
                            //更新已读的置顶新闻
                            updateTopsNewsCache(topNews, viewType);
                            //保存新闻的JSON数据
                            saveNewsCacheData(topNews, "news_top_cache", viewType);
                            saveNewsCacheData(normalNews, "news_cache", viewType);
                            //合并新闻
                            topNewsItemList.addAll(normalNewsItemList);
                            // The normal response now holds the merged list, with top items first,
                            // for handleNewsData to display.
                            normalNews.result.data = topNewsItemList;
                            handleNewsData(normalNews, true);
                            //保存当前置顶新闻的大小与最后一次更新的置顶新闻的大小
                            saveNewsCacheData(topNews, "news_top_for_update_size_cache", viewType);
                            //保存拉取新闻数据的当前时间
                            saveFetchNewsDataTime(viewType);
                            // Compared with Constants.IS_END so the view stops offering more pages
                            // after the final one.
                            if (normalNews.result.isEnd == Constants.IS_END) {
                                mCategoryICategoryView.setNoMore();
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            handleNewsError(e);
                        }
                    });
        } else {
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<News>() {
                        @Override
                        public void onNext(News news) {
                            // An empty page leaves the last-id cursor as it was, so the next
                            // load-more sends the same cursor again.
                            if (news == null || news.result == null || news.result.data == null || news.result.data.isEmpty()) {
                                //加载不到更多数据
                                mCategoryICategoryView.setNoMore();
                            } else {
                                // The cursor is saved before the JSON cache is written, and the
                                // cache is saved only when the page is complete.
                                mCategoryICategoryView.hideSwipeLoading();
                                //保存新闻Id
                                saveNewsId(news, false, viewType);
                                //保存新闻的JSON数据
                                saveNewsCacheData(news, "news_cache", viewType);
                                handleNewsData(news, false);

                                //保存拉取新闻数据的当前时间
                                saveFetchNewsDataTime(viewType);
                                if (news.result.isEnd == Constants.IS_END) {
                                    mCategoryICategoryView.setNoMore();
                                }

                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            handleNewsError(e);
                        }
                    });
        }

    }

    /**
     * Appends the string, after a CRLF, to newsUrl.txt in a newsFile folder on external storage,
     * creating the folder and the file if they are missing. IO errors are only printed.
     */
    private void writeFileString(String str) {
        File file = new File(Environment.getExternalStorageDirectory() + "/newsFile");
        //判断文件夹是否存在
        if (!file.isDirectory()) {
            file.mkdir();
        }
        File fileDir = new File(file, "newsUrl.txt");

        if (!fileDir.isFile()) {
            try {
                fileDir.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        try {
            FileWriter fw = new FileWriter(fileDir, true);
            fw.write("\r\n" + str);
            fw.flush();
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Writes every item's URL on the io scheduler. The emitter never emits or completes, and
     * nothing observes the result.
     */
    public void saveUrl(final News news) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                List<News.NewsItem> items = news.result.data;
                for (News.NewsItem item : items) {
                    String newsUrl = item.getNewsUrl();
                    writeFileString(newsUrl);
                }
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }


}
