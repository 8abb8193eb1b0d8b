/*
 * Fetches weather for a province, city and district, stores it as the current-position city in the
 * database, and hands it to the UI. The request's result is processed on an io thread. A
 * successful response clears the flag on the previous current row and then updates or inserts the
 * row for the city. Rows with a city are delivered on the main thread until the activity is
 * destroyed, saved as the default weather string and posted on ObservableBus.
 */
package com.mc.browser.location;

import android.support.annotation.NonNull;

import com.deckview.utils.SharedPreferencesUtil;
import com.mc.browser.BaseApplication;
import com.mc.browser.R;
import com.mc.browser.bean.LocationCity;
import com.mc.browser.bean.RequestCity;
import com.mc.browser.bus.ObservableBus;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.CityManage;
import com.mc.browser.dao.CityManageDao;
import com.mc.browser.network.HttpUtil;
import com.mc.browser.ui.BrowserActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

public class RequestWeather {

    /** Copies the response's weather fields onto a stored or new row. */
    private static void setWeather(CityManage row, LocationCity.DataBean data) {
        row.aqi = data.getAqi();
        row.date = data.getDate();
        row.img = data.getImg();
        row.quality = data.getQuality();
        row.temp = data.getTemp();
        row.temphigh = data.getTemphigh();
        row.templow = data.getTemplow();
        row.weather = data.getWeather();
        row.week = data.getWeek();
    }

     /**
      * The activity reference must still resolve: it is dereferenced in the map on the io thread,
      * in compose and in onNext.
      */
     protected static void initWeather(@NonNull final WeakReference<BrowserActivity> context, @NonNull final String province, @NonNull final String city, @NonNull final String district) {
        final RequestCity requestCity = new RequestCity(province, city, district);
        HttpUtil.getCityWeathers().getLocationCity(requestCity)
                .observeOn(Schedulers.io())
                .map(new Function<LocationCity, CityManage>() {
                    @Override
                    public CityManage apply(LocationCity locationCity) throws Exception {
                        // A response counts only when its message equals the localized success
                        // string and its data names a city other than the literal text "null". Any
                        // other response yields an empty placeholder row and leaves the database
                        // unchanged.
                        if (null != locationCity && locationCity.getMessage().equals(context.get().getString(R.string.success))
                                && null != locationCity.getData() && !locationCity.getData().getCity().equals("null")) {
                            CityManageDao instance = AppDataBase.INSTANCE.getCityManageDao();
                            //默认关闭
                            final CityManage oldData = instance.queryCurrentPosition(true);
                            if (null != oldData) {
                                oldData.currentPosition = false;
                                instance.update(oldData);
                            }

                            // The lookup uses the requested city name, not the name in the
                            // response. A matching row is re-flagged and its weather fields are
                            // refreshed from the response. Otherwise a new row is built from the
                            // response.
                            final CityManage cityManager = instance.queryName(requestCity.city);
                            if (null != cityManager) {
                                setWeather(cityManager, locationCity.getData());
                                cityManager.currentPosition = true;
                                instance.update(cityManager);
                            } else {
                                // A new row takes its name and id from the response, not from the
                                // request.
                                CityManage cityData = new CityManage();
                                LocationCity.DataBean dataBean = locationCity.getData();
                                cityData.city = dataBean.getCity();
                                cityData.cityId = dataBean.getId();
                                setWeather(cityData, dataBean);
                                cityData.currentPosition = true;
                                instance.insert(cityData);
                                return cityData;
                            }
                            return cityManager;

                        } else return new CityManage();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<CityManage>() {
                    @Override
                    public boolean test(CityManage cityManage) throws Exception {
                        // Passes only rows with a non-null city, so a placeholder whose city is
                        // unset never reaches onNext.
                        return null != cityManage && null != cityManage.city;
                    }
                })
                .compose(context.get().<CityManage>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SimpleObserver<CityManage>() {
                    @Override
                    public void onNext(CityManage cityManager) {
                        // Saves "city,formatted temperature,weather,img" joined by commas, then
                        // posts the row for other screens to refresh.
                        SharedPreferencesUtil.saveData(BaseApplication.getInstance(), "default_weather", cityManager.city + "," + context.get().getString(R.string.temp, cityManager.temp) + ","
                                + cityManager.weather + "," + cityManager.img);
                        ObservableBus.get().post(cityManager);
                    }

                });
    }
}
