/*
 * Lets the user pick a city to add, from a four-column grid of hot cities fetched from the network
 * or, while text is typed, from a list of matching cities returned by a query sent on each edit.
 * init requests the hot cities, and on a non-empty reply initAdapter reads the saved cities from
 * the database on an I/O thread and hands their names, together with the hot list, to the grid
 * adapter. initView finds the views and attaches the search watcher, whose replies switch the
 * screen between the query list and the hot grid. The watcher and its reply callbacks share
 * mQuerySeq, and onDestroy detaches the watcher and releases both adapters.
 */
package com.mc.browser.weather;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.deckview.utils.SharedPreferencesUtil;
import com.mc.browser.R;
import com.mc.browser.bean.CityBean;
import com.mc.browser.bean.HostCity;
import com.mc.browser.bean.RequestCity;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.common.SimpleTextWatcher;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.CityManage;
import com.mc.browser.dao.CityManageDao;
import com.mc.browser.network.HttpUtil;
import com.mc.browser.ui.BaseActivity;
import com.mc.browser.utils.ToastUtils;
import com.mc.browser.weather.adapter.AddCityAdapter;
import com.mc.browser.weather.adapter.CityQueryAdapter;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加城市
 */
public class AddCityActivity extends BaseActivity {

    private AppCompatTextView mTvHotCity;
    private RecyclerView mHotRecycler;
    private AppCompatEditText mEtSearch;
    private AppCompatImageView mIvDelete;
    private RecyclerView mAddCityRecycler;
    private CityQueryAdapter mCityQueryAdapter;
    private AddCityAdapter mHotCityAdapter;
    /**
     * Counts the queries sent by the watcher; each reply compares its own number with this one to
     * learn whether a newer query has been sent since.
     */
    private int mQuerySeq;

    /**
     * Each edit sends its own city query. None is cancelled until DESTROY, and only the reply to
     * the latest query updates the views on the main thread.
     */
    private SimpleTextWatcher mSimpleTextWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            String toString = s.toString();
            // Any text holding a percent sign is replaced entirely by %25, the URL-encoded percent
            // sign, so "a%b" is sent as "%25" and its other characters are dropped.
            if(toString.contains("%")){
                toString="%25";
            }
            // INVISIBLE rather than GONE keeps the delete icon's space in the layout while the
            // field is empty.
            mIvDelete.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            // Typing "b" then "be" sets the counter to 1 and then 2; if the reply for query 1
            // arrives last, its seq of 1 no longer matches and it is ignored.
            final int seq = ++mQuerySeq;
            HttpUtil.getCityWeathers().getCityList(new RequestCity(toString))
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<CityBean>() {
                        @Override
                        public void onNext(CityBean cityBean) {
                            if (seq != mQuerySeq) {
                                return;
                            }
                            Log.e("SimpleTextWatcher", "onNext: " + s.length());
                            // Only a success message with at least one city shows results; an
                            // error text or an empty list falls back to the hot-city grid in the
                            // else branch.
                            if (cityBean != null && cityBean.getMessage().equals(getString(R.string.success))&&cityBean.getData()!=null&&cityBean.getData().size()>0) {
                                // s is read when the reply arrives, not when the query was sent;
                                // an empty field, as after the delete icon clears it, brings back
                                // the hot grid even when the empty query returned cities.
                                if (s.length()>0){
                                    mTvHotCity.setVisibility(View.GONE);
                                    mHotRecycler.setVisibility(View.GONE);
                                    mAddCityRecycler.setVisibility(View.VISIBLE);
                                    // The query adapter is created and attached on the first
                                    // non-empty result; later results only swap its data through
                                    // setCitys.
                                    if (mCityQueryAdapter!=null){
                                        mCityQueryAdapter.setCitys(cityBean.getData());
                                    }else {
                                        mCityQueryAdapter = new CityQueryAdapter(AddCityActivity.this,cityBean.getData());
                                        mAddCityRecycler.setAdapter(mCityQueryAdapter);
                                    }
                                }else {
                                    mAddCityRecycler.setVisibility(View.GONE);
                                    mHotRecycler.setVisibility(View.VISIBLE);
                                    mTvHotCity.setVisibility(View.VISIBLE);
                                }

                            }else {
                                mAddCityRecycler.setVisibility(View.GONE);
                                mHotRecycler.setVisibility(View.VISIBLE);
                                mTvHotCity.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init() {
        super.init();
        // The hot-city request runs on an I/O thread and is disposed at DESTROY; a null or empty
        // reply leaves the grid without an adapter, and a failure only shows a network error
        // toast.
        HttpUtil.getCityWeathers().getHostCity()
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<HostCity>() {
                    @Override
                    public void onNext(HostCity hostCity) {
                        if (hostCity != null && hostCity.getData() != null && hostCity.getData().size() > 0) {
                            List<HostCity.DataBean> data = hostCity.getData();
                            if (data != null&&data.size()>0) {
                                // mHotRecycler is also looked up in initView; it is looked up again
                                // here before the grid is bound.
                                mHotRecycler = findViewById(R.id.hot_recycler);
                                // Four columns, so eight hot cities fill two rows.
                                mHotRecycler.setLayoutManager(new GridLayoutManager(AddCityActivity.this, 4));
                                initAdapter(data);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showToast(AddCityActivity.this,R.string.network_connection_error);
                    }
                });
    }

    /**
     * Reads the saved cities on an I/O thread, keeps only their names, and on the main thread
     * builds the grid adapter from the hot list and those names; each call replaces
     * mHotCityAdapter with a new adapter.
     */
    private void initAdapter(final List<HostCity.DataBean> data) {
        Observable.create(new ObservableOnSubscribe<List<CityManage>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CityManage>> emitter) throws Exception {
                CityManageDao cityManageDao = AppDataBase.INSTANCE.getCityManageDao();
                List<CityManage> query = cityManageDao.query();
                emitter.onNext(query);
                emitter.onComplete();
            }
        })
                .map(new Function<List<CityManage>, List<String>>() {
                    @Override
                    public List<String> apply(List<CityManage> cityManages) throws Exception {
                        List<String> cityName = new ArrayList<>();
                        for (CityManage  city :cityManages){
                            cityName.add(city.city);
                        }
                        return cityName;
                    }
                })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<String>>() {
                    @Override
                    public void onNext(List<String> cityManages) {
                        mHotCityAdapter = new AddCityAdapter(AddCityActivity.this, data,cityManages);
                        mHotRecycler.setAdapter(mHotCityAdapter);
                    }
                });

    }

    @Override
    protected void initView() {
        super.initView();
        mAddCityRecycler = findViewById(R.id.line_recycler);
        mAddCityRecycler.setLayoutManager(new LinearLayoutManager(this));
        mIvDelete = findViewById(R.id.tv_delete_search);
        mEtSearch = findViewById(R.id.et_search);
        mTvHotCity = findViewById(R.id.hot_city);
        mHotRecycler = findViewById(R.id.hot_recycler);
        // The day_night_mode preference defaults to false when unset; true gives the search field
        // the city_manage_item colour, false the color_f2 one.
        boolean isDayNight = (boolean) SharedPreferencesUtil.getData(this, "day_night_mode", false);
        if (isDayNight){
            mEtSearch.setBackgroundResource(R.color.city_manage_item);
        }else {
            mEtSearch.setBackgroundResource(R.color.color_f2);
        }
        mIvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") also fires the watcher, which sends a query for the empty text;
                // setting visibility here shows the hot grid at once instead of waiting for that
                // reply.
                mEtSearch.setText("");
                mTvHotCity.setVisibility(View.VISIBLE);
                mHotRecycler.setVisibility(View.VISIBLE);
                mAddCityRecycler.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buriedPointStatistics(101103);
                finish();
            }
        });
        // The watcher is attached only after mIvDelete and the other views have been found,
        // because its callback uses them on the first edit.
        mEtSearch.addTextChangedListener(mSimpleTextWatcher);
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy before initView has run; detaching the watcher stops new
        // queries, and each adapter's onDestroy runs before its reference is cleared.
        if (mEtSearch != null) {
            mEtSearch.removeTextChangedListener(mSimpleTextWatcher);
        }
        if (mCityQueryAdapter != null) {
            mCityQueryAdapter.onDestroy();
            mCityQueryAdapter = null;
        }
        if (mHotCityAdapter!=null){
            mHotCityAdapter.onDestroy();
            mHotCityAdapter=null;
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_add_city;
    }
}
