/*
 * Shows search results as "province - city - name" lines and adds the tapped result to the saved
 * cities. A tap runs addCity, which inserts the city through CityManageDao on an io thread unless
 * its id is already stored. Then, on the main thread, it posts a WeatherEvn with that id and
 * finishes the host activity. setCitys swaps in new results, while clear and onDestroy release the
 * list.
 */
package com.mc.browser.weather.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mc.browser.R;
import com.mc.browser.bean.CityBean;
import com.mc.browser.bus.ObservableBus;
import com.mc.browser.bus.WeatherEvn;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.CityManage;
import com.mc.browser.dao.CityManageDao;
import com.mc.browser.interfaces.OnCheckDoubleClick;
import com.mc.browser.view.CheckDoubleClickListener;
import com.mc.browser.weather.AddCityActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CityQueryAdapter extends RecyclerView.Adapter<CityQueryAdapter.CityViewHolder> {

    private @NonNull
    AddCityActivity mActivity;
    private List<CityBean.DataBean> mCitys;
    /**
     * Shared by all rows and never cleared here, so after the first accepted tap, taps on any row
     * are ignored while the activity closes.
     */
    private boolean mLastClick;

    public CityQueryAdapter(@NonNull AddCityActivity activity, List<CityBean.DataBean> data) {
        mActivity = activity;
        mCitys = data;
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.city_query_item, parent, false);
        CityViewHolder viewHolder = new CityViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CityViewHolder holder, int position) {

        final CityBean.DataBean city = mCitys.get(position);

        // The three name parts are joined in a fixed order, e.g. province A, city B and name C
        // read "A - B - C".
        StringBuffer buffer = new StringBuffer();
        buffer.append(city.getProvince());
        buffer.append(" - ");
        buffer.append(city.getCity());
        buffer.append(" - ");
        buffer.append(city.getName());

        holder.city.setText(buffer);
        holder.city.setOnClickListener(new CheckDoubleClickListener(new OnCheckDoubleClick() {
            @Override
            public void onCheckDoubleClick(View view) {
                if (!mLastClick) {
                    mLastClick = true;
                    addCity(city);
                }
            }
        }));

    }

    private void addCity(final CityBean.DataBean city) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                CityManageDao cityManageDao = AppDataBase.INSTANCE.getCityManageDao();
                // Looking up by the string form of the id keeps one row per city; an existing row
                // is written back unchanged.
                CityManage cityManage = cityManageDao.queryCityId(String.valueOf(city.getId()));
                if (cityManage != null) {
                    cityManageDao.update(cityManage);
                } else {
                    cityManage = new CityManage();
                    // Level 3 results are saved under their own name; any other level stores
                    // getCity() instead.
                    cityManage.city = city.getLevel() == 3 ? city.getName() : city.getCity();
                    cityManage.cityId = String.valueOf(city.getId());
                    cityManageDao.insert(cityManage);
                }

                e.onComplete();
            }
        }).compose(mActivity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Boolean>() {
                    @Override
                    public void onComplete() {
                        ObservableBus.get().post(new WeatherEvn(String.valueOf(city.getId())));
                        mActivity.finish();
                    }
                });
    }

    /**
     * Replaces the list reference, then redraws every row.
     */
    public void setCitys(List<CityBean.DataBean> citys) {
        mCitys = citys;
        notifyDataSetChanged();
    }

    /**
     * Empties the current list object in place, then drops the reference to it.
     */
    public void clear() {
        if (mCitys != null) {
            mCitys.clear();
            mCitys = null;
        }
    }

    @Override
    public int getItemCount() {
        return mCitys.size();
    }

    class CityViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView city;

        CityViewHolder(View itemView) {
            super(itemView);
            city = itemView.findViewById(R.id.city_name);
        }
    }

    /**
     * Drops the activity reference, then releases the result list through clear.
     */
    public void onDestroy() {
        if (mActivity != null) {
            mActivity = null;
        }
        clear();
    }

}
