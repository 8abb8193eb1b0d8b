/*
 * Shows the user's saved cities with weather, a temperature range and a delete control, and
 * reports row taps and deletions through ObservableBus. The constructor reads the day/night
 * preference once and subscribes to WeatherEvn events, closing the activity for any event whose
 * isUpdated() is false. A delete removes the row through the DAO on an io thread. Then, on the
 * main thread, it drops the row from mData, tells the RefreshAddCity callback whether fewer than
 * nine cities remain, clears mLastClick and posts WeatherEvn(true). A row tap posts a WeatherEvn
 * carrying that row's position.
 */
package com.mc.browser.weather.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.deckview.utils.SharedPreferencesUtil;
import com.mc.browser.R;
import com.mc.browser.bus.ObservableBus;
import com.mc.browser.bus.WeatherEvn;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.CityManage;
import com.mc.browser.dao.CityManageDao;
import com.mc.browser.interfaces.OnCheckDoubleClick;
import com.mc.browser.ui.BaseActivity;
import com.mc.browser.utils.ResourcesUtil;
import com.mc.browser.view.CheckDoubleClickListener;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

@SuppressWarnings("all")
public class CityManageAdapter extends RecyclerView.Adapter<CityManageAdapter.CityViewHolder> {

    private BaseActivity mContext;
    private List<CityManage> mData;
    /**
     * Read once from the "day_night_mode" preference with false as default; when true, the
     * position marker uses its day drawable and the delete and weather images are dimmed.
     */
    private boolean isDayNight;
    private RefreshAddCity mRefreshAddCity;
    /**
     * Blocks further deletes while one is running; it is reset only in delData's completion.
     */
    private boolean mLastClick;

    public CityManageAdapter(BaseActivity context, @NonNull List<CityManage> data) {
        mContext = context;
        mData = data;
        isDayNight = (boolean) SharedPreferencesUtil.getData(context, "day_night_mode", false);

        // Subscribes as soon as the adapter exists; the subscription ends on the activity's
        // DESTROY event.
        finishCityManage();
    }

    private void finishCityManage() {
        ObservableBus.get().toObservable(WeatherEvn.class)
                .compose(mContext.<WeatherEvn>bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<WeatherEvn>() {
                    @Override
                    public void onNext(WeatherEvn weatherEvn) {
                        if (!weatherEvn.isUpdated()) {
                            mContext.finish();
                        }
                    }
                });
    }

    public void setRefreshAddCity(RefreshAddCity refreshAddCity) {
        mRefreshAddCity = refreshAddCity;
    }

    /**
     * Lets the host turn adding cities on or off depending on how many rows remain after a delete.
     */
    public interface RefreshAddCity {
        void enabled(boolean enabled);
    }

    /**
     * Replaces the list reference, then redraws every row.
     */
    public void setData(@NonNull List<CityManage> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.city_manage_item, parent, false);
        CityViewHolder viewHolder = new CityViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CityViewHolder holder, int position) {

        final CityManage manage = mData.get(position);

        holder.mCityName.setText(manage.city);
        holder.mWeather.setText(manage.weather);

        setBackgroundByWeather(manage.img, holder.mWeatherSrc);

        // Both bounds go through the same format resource, so only the value differs between the
        // low and high labels.
        holder.mTempLow.setText(mContext.getString(R.string.temp, manage.templow));
        holder.mTempHigh.setText(mContext.getString(R.string.temp, manage.temphigh));

        // The current-location row shows a marker and its delete control is disabled; other rows
        // show no marker and get a delete listener. A recycled holder may keep an earlier listener
        // here, but a disabled view does not deliver clicks.
        if (manage.currentPosition) {
            holder.mCityName.setCompoundDrawablesWithIntrinsicBounds(0, 0, isDayNight ? R.drawable.ic_weather_position_day :
                    R.drawable.ic_weather_position_night, 0);
            holder.mDelete.setImageResource(R.drawable.ic_weather_city_can_not_del);
            holder.mDelete.setEnabled(false);
        } else {
            holder.mDelete.setImageResource(R.drawable.ic_weather_delete_city);
            holder.mDelete.setEnabled(true);
            holder.mCityName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.mDelete.setOnClickListener(new CheckDoubleClickListener(new OnCheckDoubleClick() {
                @Override
                public void onCheckDoubleClick(View view) {
                    if (!mLastClick) {
                        mLastClick = true;
                        delData(manage);
                    }
                }
            }));
        }
        // Dimming is applied on every bind, so recycled holders pick up the right alpha for the
        // current mode.
        if (isDayNight) {
            holder.mDelete.setAlpha(0.5f);
        } else {
            holder.mDelete.setAlpha(1f);
        }

        try {
            // The position is captured at bind time; because a delete calls notifyDataSetChanged,
            // every row rebinds and gets its new position.
            holder.itemView.setOnClickListener(new OnResultClickListener(holder.getAdapterPosition()));
        } catch (Exception e) {
            Log.e("CityManageA", "onBindViewHolder: ", e);
        }
    }

    private void delData(final CityManage manage) {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                CityManageDao cityManageDao = AppDataBase.INSTANCE.getCityManageDao();
                cityManageDao.delete(manage);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Integer>() {
                    @Override
                    public void onComplete() {
                        // The list is updated only after the database delete completes, so the
                        // screen never drops a row that is still stored.
                        mData.remove(manage);
                        if (mRefreshAddCity != null) {
                            // With nine cities, deleting one leaves eight, so 8 < 9 and adding is
                            // switched back on.
                            mRefreshAddCity.enabled(mData.size() < 9);
                        }
                        mLastClick = false;
                        notifyDataSetChanged();
                        ObservableBus.get().post(new WeatherEvn(true));
                    }
                });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class CityViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView mCityName;
        AppCompatTextView mWeather;
        AppCompatTextView mTempLow;
        AppCompatTextView mTempHigh;
        AppCompatImageView mDelete;
        AppCompatImageView mWeatherSrc;

        CityViewHolder(View itemView) {
            super(itemView);

            mCityName = itemView.findViewById(R.id.city_name);
            mWeather = itemView.findViewById(R.id.weather);
            mTempLow = itemView.findViewById(R.id.temp_low);
            mTempHigh = itemView.findViewById(R.id.temp_high);
            mDelete = itemView.findViewById(R.id.delete);
            mWeatherSrc = itemView.findViewById(R.id.weather_src);

        }
    }

    private class OnResultClickListener implements View.OnClickListener {
        private final int mPosition;

        public OnResultClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            ObservableBus.get().post(new WeatherEvn(mPosition));
        }
    }

    private void setBackgroundByWeather(String img, AppCompatImageView view) {
        if (TextUtils.isEmpty(img)) {
            setViewBg(view, R.drawable.c_yin);
            return;
        }
        // The resource name is the image name without its extension, prefixed with "c_", e.g.
        // "sun.png" gives "c_sun"; an empty name falls back to c_yin above.
        String imgName = img.substring(0, img.lastIndexOf("."));
        int drawable = ResourcesUtil.getResId(mContext, "c_" + imgName);
        setViewBg(view, drawable);
    }

    /**
     * Image and alpha are set together so a recycled view does not keep the dim level from its
     * previous row.
     */
    private void setViewBg(@NonNull AppCompatImageView weather, int resId) {
        weather.setImageResource(resId);
        if (isDayNight) {
            weather.setAlpha(0.55f);
        } else {
            weather.setAlpha(1f);
        }
    }

}
