/*
 * Shows the saved cities with their current weather and lets the user open AddCityActivity to add
 * more, up to nine. init calls getWeather(), which reads the saved cities on an I/O thread, joins
 * their ids into one comma-separated request and passes it to getWeather(RequestCityManage). That
 * call fetches the weather, writes each returned city into the database by id through
 * insertOrUpdateCityManage, reads the whole table back and hands it to mAdapter on the main
 * thread. initView builds the title bar and the adapter, and the adapter's RefreshAddCity callback
 * shows or hides the add button.
 */
package com.mc.browser.weather;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.deckview.utils.SharedPreferencesUtil;
import com.mc.browser.R;
import com.mc.browser.bean.RequestCityManage;
import com.mc.browser.bean.WeatherCity;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.config.Constants;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.CityManage;
import com.mc.browser.dao.CityManageDao;
import com.mc.browser.network.HttpUtil;
import com.mc.browser.ui.BaseActivity;
import com.mc.browser.utils.ToastUtils;
import com.mc.browser.view.TitleBar;
import com.mc.browser.weather.adapter.CityManageAdapter;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市管理
 */
public class CityManageActivity extends BaseActivity {
    private static final String TAG = CityManageActivity.class.getSimpleName();
    /**
     * Created by initAdapter or by the weather reply, whichever comes first; both reuse an
     * instance that already exists.
     */
    private CityManageAdapter mAdapter;
    private static final String SEPARATOR = ",";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init() {
        super.init();
        getWeather();
    }

    /**
     * Joins every cityId with commas and strips the trailing separator, so ids 101 and 205 give
     * "101,205," and then "101,205". Callers pass a non-empty list, which getWeather() guarantees
     * with its placeholder entry.
     */
    public String getCitys(List<CityManage> cities) {
        StringBuilder csvBuilder = new StringBuilder();
        for (CityManage city : cities) {
            csvBuilder.append(city.cityId);
            csvBuilder.append(SEPARATOR);
        }
        String csv = csvBuilder.toString();
        return csv.substring(0, csv.length() - SEPARATOR.length());
    }

    private void getWeather() {
        Observable.create(new ObservableOnSubscribe<List<CityManage>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CityManage>> e) throws Exception {
                CityManageDao cityManageDao = AppDataBase.INSTANCE.getCityManageDao();
                List<CityManage> query = cityManageDao.query();
                // With no saved city, a single placeholder is emitted, named with the
                // default_address string and with no cityId, so the list passed on is never empty.
                if (query == null || query.size() == 0) {
                    query = new ArrayList<>();
                    CityManage cityManage = new CityManage();
                    cityManage.city = getString(R.string.default_address);
                    query.add(cityManage);
                }
                e.onNext(query);
                e.onComplete();
            }
        })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new SimpleObserver<List<CityManage>>() {
                    @Override
                    public void onNext(List<CityManage> cityManages) {
                        String cities = null;
                        // cities stays null unless at least one entry has a cityId; once one does,
                        // the whole list is joined, not just that entry.
                        for (CityManage city : cityManages) {
                            // An entry whose id was never set (the placeholder) leaves the default id in use.
                            if (city.cityId == null) {
                                continue;
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                cities = getCitys(cityManages);
                            } else {
                                cities = getCitys(cityManages);
                            }
                        }
                        // On a first launch with no saved cities, the lone placeholder is skipped,
                        // cities is still null, and the request is built from "385".
                        cities = cities != null ? cities : "385";
                        RequestCityManage requestCity = new RequestCityManage(cities);
                        getWeather(requestCity);
                    }
                });

    }

    /**
     * Fetches the weather for the joined ids and stores it before the list is shown; the filter
     * drops a non-success message or an empty data list, in which case the observer gets nothing
     * and the adapter keeps its current rows.
     */
    private void getWeather(RequestCityManage requestCity) {
        HttpUtil.getCityWeathers().getWeatherCity(requestCity)
                .filter(new Predicate<WeatherCity>() {
                    @Override
                    public boolean test(WeatherCity weatherCity) throws Exception {
                        return weatherCity != null && weatherCity.getMessage().equals(getString(R.string.success)) && weatherCity.getData() != null && weatherCity.getData().size() != 0;
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Function<WeatherCity, List<CityManage>>() {
                    @Override
                    public List<CityManage> apply(WeatherCity weatherCity) throws Exception {
                        List<WeatherCity.DataBean> data = weatherCity.getData();
                        CityManageDao cityManageDao = AppDataBase.INSTANCE.getCityManageDao();
                        for (WeatherCity.DataBean dataBean : data) {
                            insertOrUpdateCityManage(cityManageDao, dataBean);
                        }
                        // Re-reading the whole table returns every saved city, including any
                        // absent from this reply, rather than only the rows just written.
                        return cityManageDao.query();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<CityManage>>() {
                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: ", e);
                    }

                    @Override
                    public void onNext(List<CityManage> cityManages) {
                        // Runs on the main thread, so the adapter is only touched there; setData
                        // refreshes an adapter that is already attached.
                        if (mAdapter != null) {
                            mAdapter.setData(cityManages);
                        } else {
                            mAdapter = new CityManageAdapter(CityManageActivity.this, cityManages);
                        }
                    }
                });
    }

    /**
     * Matches on the id from the reply: an existing row with that id is updated, otherwise a new
     * row is inserted.
     */
    private void insertOrUpdateCityManage(CityManageDao cityManageDao, WeatherCity.DataBean dataBean) {
        CityManage cityManage = cityManageDao.queryCityId(dataBean.getId());
        if (cityManage != null) {
            initCityManage(dataBean, cityManage);
            cityManageDao.update(cityManage);
        } else {
            cityManage = new CityManage();
            initCityManage(dataBean, cityManage);
            cityManageDao.insert(cityManage);
        }
    }

    /**
     * Copies the id and the weather fields from the reply but leaves the city name alone, so an
     * updated row keeps its stored name.
     */
    private void initCityManage(WeatherCity.DataBean data, CityManage cityManage) {
        cityManage.aqi = data.getAqi();
        cityManage.cityId = data.getId();
        cityManage.date = data.getDate();
        cityManage.img = data.getImg();
        cityManage.quality = data.getQuality();
        cityManage.temp = data.getTemp();
        cityManage.temphigh = data.getTemphigh();
        cityManage.templow = data.getTemplow();
        cityManage.weather = data.getWeather();
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleBar();
        initAdapter();
        mTitleBar.setTitle(getString(R.string.city_manage));
        // day_night_mode defaults to false and chooses between the night and day icons for the add
        // button.
        boolean isDayNight = (boolean) SharedPreferencesUtil.getData(this, "day_night_mode", false);
        mTitleBar.setRightTextBackground(isDayNight ? R.drawable.ic_weather_add_city_night : R.drawable.ic_weather_add_city_day);
        mTitleBar.setRightOnClickListener(new TitleBar.RightOnClickListener() {

            @Override
            public void onRightClick() {
                buriedPointStatistics(101102);
                // With nine or more rows the add screen is not opened, and a short toast is shown
                // instead.
                if (mAdapter.getItemCount() >= 9) {
                    ToastUtils.showToastShort(R.string.city_max_count);
                    return;
                }
                // AddCityActivity is started for a result, which comes back under
                // Constants.REQUEST_CITY_CODE.
                startActivityForResult(new Intent(CityManageActivity.this, AddCityActivity.class), Constants.REQUEST_CITY_CODE);
            }
        });
        mTitleBar.setBackOnClick(new TitleBar.BackOnClickListener() {

            @Override
            public void onLeftClick() {
                buriedPointStatistics(101101);
                finish();
            }
        });
    }

    private void initAdapter() {
        RecyclerView recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        // An adapter already created by the weather reply is kept rather than replaced.
        if (mAdapter == null) {
            mAdapter = new CityManageAdapter(this, new ArrayList<CityManage>());
        }
        // The adapter reports through RefreshAddCity whether adding is allowed, and the add button
        // on the right of the title bar is shown or hidden to match.
        mAdapter.setRefreshAddCity(new CityManageAdapter.RefreshAddCity() {

            @Override
            public void enabled(boolean isEnabled) {
                mTitleBar.getRightText().setVisibility(isEnabled ? View.VISIBLE : View.GONE);
            }
        });
        recycler.setAdapter(mAdapter);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_city_manage;
    }
}
