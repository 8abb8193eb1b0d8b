/*
 * Lists candidate cities as buttons and lets the user add one to the saved cities with a single
 * tap. Binding disables the button for any city whose name is already in the managed-name list
 * passed in. A tap runs addCity, which writes the city through CityManageDao on an io thread.
 * Then, on the main thread, it posts a WeatherEvn carrying the city id and finishes the host
 * activity.
 */
package com.mc.browser.weather.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mc.browser.R;
import com.mc.browser.bean.HostCity;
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

@SuppressWarnings("all")
public class AddCityAdapter extends RecyclerView.Adapter<AddCityAdapter.CityViewHolder> {

    private @NonNull
    AddCityActivity mActivity;
    private List<HostCity.DataBean> mData;
    /**
     * Names of cities the user already manages; a row is disabled when its name appears here, so
     * the match is by exact name, not by id.
     */
    private List<String> mCityManages;
    /**
     * Shared by all rows, set on the first accepted tap and never cleared here, so later taps on
     * any row do nothing while the activity closes.
     */
    private boolean mLastClick;

    public AddCityAdapter(@NonNull AddCityActivity activity, @NonNull List<HostCity.DataBean> data, List<String> cityManages) {
        mActivity = activity;
        mData = data;
        mCityManages = cityManages;
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.city_item, parent, false);
        CityViewHolder viewHolder = new CityViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CityViewHolder holder, int position) {

        final HostCity.DataBean date = mData.get(position);
        final String name = date.getName();

        // Both branches are needed because holders are recycled; a holder that last showed a
        // managed city would otherwise stay disabled.
        if (mCityManages.contains(name)) {
            holder.city.setEnabled(false);
        } else {
            holder.city.setEnabled(true);
        }

        holder.city.setText(name);
        holder.city.setOnClickListener(new CheckDoubleClickListener(new OnCheckDoubleClick() {
            @Override
            public void onCheckDoubleClick(View view) {
                if (!mLastClick) {
                    mLastClick = true;
                    addCity(date, name);
                }
            }
        }));

    }

    private void addCity(@NonNull final HostCity.DataBean date, final String name) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                CityManageDao cityManageDao = AppDataBase.INSTANCE.getCityManageDao();
                // Ids are stored as strings, so the lookup, the new row and the posted event all
                // use String.valueOf of the numeric id, e.g. 101 becomes "101".
                CityManage cityManage = cityManageDao.queryCityId(String.valueOf(date.getId()));
                // An existing row is written back unchanged instead of being inserted twice; a new
                // row is filled with only the name and the id.
                if (cityManage != null) {
                    cityManageDao.update(cityManage);
                } else {
                    cityManage = new CityManage();
                    cityManage.city = name;
                    cityManage.cityId = String.valueOf(date.getId());
                    cityManageDao.insert(cityManage);
                }

                // Only completion is signalled; no Boolean value is ever emitted.
                e.onComplete();
            }
        }).compose(mActivity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Boolean>() {
                    @Override
                    public void onComplete() {
                        ObservableBus.get().post(new WeatherEvn(String.valueOf(date.getId())));
                        mActivity.finish();
                    }
                });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class CityViewHolder extends RecyclerView.ViewHolder {
        AppCompatButton city;

        CityViewHolder(View itemView) {
            super(itemView);
            city = itemView.findViewById(R.id.city_name);
        }
    }

    /**
     * Drops the activity reference and empties the very list objects the constructor received,
     * since they were stored without copying.
     */
    public void onDestroy() {
        if (mActivity != null) {
            mActivity = null;
        }

        if (mCityManages != null) {
            mCityManages.clear();
            mCityManages = null;
        }

        if (mData != null) {
            mData.clear();
            mData = null;
        }
    }

}
