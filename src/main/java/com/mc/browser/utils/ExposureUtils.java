package com.mc.browser.utils;

import com.mc.browser.bean.BaseBean;
import com.mc.browser.bean.News;
import com.mc.browser.bean.UserBehaviorStatistics;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.network.HttpUtil;
import com.mc.browser.repository.UserRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Collects the news rows that stayed on screen long enough (ExposureRecyclerView decides that) and
 * reports them in batches to the statistics endpoint, every REPORT_INTERVAL seconds while the
 * browser runs and once more when it closes.
 */
public class ExposureUtils {

    /**
     * activityType of an exposure; WebViewActivity reports an opened item as 1.
     */
    private static final int ACTIVITY_TYPE_EXPOSURE = 2;
    private static final long REPORT_INTERVAL = 30;

    private static final List<News.NewsItem> sItems = new ArrayList<>();
    private static Disposable sTimer;

    private ExposureUtils() {
    }

    public static void init() {
        if (sTimer != null && !sTimer.isDisposed()) {
            return;
        }
        sTimer = Observable.interval(REPORT_INTERVAL, REPORT_INTERVAL, TimeUnit.SECONDS, Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) {
                        report();
                    }
                });
    }

    public static void add(News.NewsItem newsItem) {
        synchronized (sItems) {
            sItems.add(newsItem);
        }
    }

    /**
     * Stops the timer and sends what is still queued.
     */
    public static void cancel() {
        if (sTimer != null) {
            sTimer.dispose();
            sTimer = null;
        }
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                report();
            }
        });
    }

    /**
     * Runs on an io thread: the token comes from the database and the request is sent in place.
     */
    private static void report() {
        List<News.NewsItem> items;
        synchronized (sItems) {
            if (sItems.isEmpty()) {
                return;
            }
            items = new ArrayList<>(sItems);
            sItems.clear();
        }
        String token = UserRepository.getToken();
        List<UserBehaviorStatistics> statistics = new ArrayList<>();
        for (News.NewsItem item : items) {
            statistics.add(new UserBehaviorStatistics(item.getNewsType(), item.getNewsId(), token,
                    ACTIVITY_TYPE_EXPOSURE, item.getStopExposureTime() - item.getStartExposureTime(), 0, 0));
        }
        HttpUtil.getCommentApi().addActivity(statistics).subscribe(new SimpleObserver<BaseBean>());
    }
}
