/*
 * Fetches the two navigation-icon columns from the network and caches each successful response in
 * shared preferences. Both getters return a new LiveData, subscribe on the io scheduler and
 * deliver on the main thread. On success they set the value, store the icons as JSON and record
 * the fetch time. Errors set nothing, so the LiveData stays empty.
 */
package com.mc.browser.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;

import com.deckview.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.mc.browser.BaseApplication;
import com.mc.browser.bean.NavigationIcon;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.network.HttpUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;

/**
 * 导航图标
 */

public class NavigationIconRepository {
    private LiveData<NavigationIcon> getNavigationIcon;

    /**
     * 请求第一栏导航图标并缓存
     */
    public LiveData<NavigationIcon> getGetFirstColumnsNavigationIcon() {
        final MutableLiveData<NavigationIcon> data = new MutableLiveData<>();
        Observable<NavigationIcon> iconObservable = HttpUtil.getRequest().navigationTypeFirst();
        iconObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NavigationIcon>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(NavigationIcon navigationIcon) {
                        data.setValue(navigationIcon);
                        // Write order: the LiveData is set first, then the JSON cache, then the
                        // timestamp, so the timestamp is saved only after the data it describes.
                        saveColumnsData(navigationIcon);
                        saveFetchColumnsDataTime();
                    }

                    // Failures are swallowed: the LiveData never receives a value and the cached
                    // data is left as it was.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        return data;
    }

    public LiveData<NavigationIcon> getGetSecondColumnsNavigationIcon() {
        final MutableLiveData<NavigationIcon> data = new MutableLiveData<>();
        Observable<NavigationIcon> iconObservable = HttpUtil.getRequest().navigationTypeSecond();
        iconObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<NavigationIcon>() {
                    @Override
                    public void onNext(NavigationIcon navigationIcon) {
                        data.setValue(navigationIcon);
                        // Both columns write to the same "columns_cache" key, so whichever
                        // response arrives last replaces the other in the cache.
                        saveColumnsData(navigationIcon);
                        saveFetchColumnsDataTime();
                    }
                });
        return data;
    }

    /**
     * Serializes the whole NavigationIcon with Gson and stores the string through the application
     * context, so no Activity context is needed.
     */
    private void saveColumnsData(NavigationIcon navigationIcon) {
        Context context = BaseApplication.getInstance().getApplicationContext();
        String key = "columns_cache";
        Gson gson = new Gson();
        String value = gson.toJson(navigationIcon);
        SharedPreferencesUtil.saveData(context, key, value);
    }

    private void saveFetchColumnsDataTime() {
        Context context = BaseApplication.getInstance().getApplicationContext();
        String key = "fetch_columns_time";
        // getTime gives milliseconds since the Unix epoch; that long, not a formatted string, is
        // what gets stored.
        Date currentTime = new Date();
        SharedPreferencesUtil.saveData(context, key, currentTime.getTime());
    }
}
