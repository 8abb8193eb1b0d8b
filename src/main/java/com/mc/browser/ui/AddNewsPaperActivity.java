/*
 * Lets the user pick one newspaper, either by province or city or by a name search, and hands it
 * back to the calling screen as a new tab. onCreate fills the province and city headers from the
 * saved GPS values, parses the address list from JSON and loads the newspapers for the header
 * province. Tapping a header opens a bottom dialog listing provinces, or the cities of the header
 * province; a choice comes back through selectProvince or selectCity, which reload the list and
 * save the choice in SharedPreferences. Typing inflates a second search list on first use. Tapping
 * an entry not yet among the caller's tabs returns it with RESULT_OK and finishes.
 */
package com.mc.browser.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.deckview.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mc.browser.R;
import com.mc.browser.adapter.base.CommonAdapter;
import com.mc.browser.adapter.base.MultiItemTypeAdapter;
import com.mc.browser.adapter.base.ViewHolder;
import com.mc.browser.bean.AllNewsTabs;
import com.mc.browser.bean.BaseResponseList;
import com.mc.browser.bean.NewspaperResponse;
import com.mc.browser.bean.SelectAddress;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.common.SimpleTextWatcher;
import com.mc.browser.config.Constants;
import com.mc.browser.interfaces.OnCheckDoubleClick;
import com.mc.browser.interfaces.OnSelectCity;
import com.mc.browser.interfaces.OnSelectProvince;
import com.mc.browser.network.HttpUtil;
import com.mc.browser.utils.ApplicationUtil;
import com.mc.browser.utils.JsThemeUtils;
import com.mc.browser.utils.JsonUtil;
import com.mc.browser.view.CheckDoubleClickListener;
import com.mc.browser.view.RecyclerViewWithFooter.RecyclerViewUtils;
import com.mc.browser.view.TitleBar;
import com.mc.browser.view.dialog.CustomBottomDialog;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class AddNewsPaperActivity extends BaseActivity implements OnCheckDoubleClick, OnSelectProvince, OnSelectCity {
    private TextView mTvProvinceLine;
    private TextView mTvCityLine;
    private EditText mEtSearchNewspaper;
    private TextView mTvProvince;
    private TextView mTvCity;
    private RecyclerView mRVLocationNewspaper;
    private View mDialogView;
    /**
     * Province entries parsed from JSON, each with its own city list; every lookup below matches
     * header text against it.
     */
    private List<SelectAddress> mAddressSelect;
    private OnSelectProvince mOnSelectProvince;
    /**
     * Sent as the type argument of the newspaper request and used by showAddressDialog to choose
     * which list to show.
     */
    public final static int SELECT_PROVINCE = 1;
    public final static int SELECT_CITY = 2;
    /**
     * Both listeners are set to this activity in onCreate, so dialog choices reach selectProvince
     * and selectCity.
     */
    private OnSelectCity mOnSelectCity;
    private SelectLocationNewspaperAdapter mSelectLocationNewspaperAdapter;
    public boolean isTabsEdit;
    private SimpleTextWatcher mSimpleTextWatcher;
    private RecyclerView mRVSearchNewspaper;
    private SearchNewspaperAdapter mSearchNewspaperAdapter;
    private View mSearchView;
    /**
     * Replaced in onCreate by the "all_newspaper" extra, which is null when the caller did not
     * send it; checkNewspaper allows for that.
     */
    public ArrayList<AllNewsTabs.NewsTabs> mAllTabsDataList = new ArrayList<>();

    /**
     * Lets another handler receive province choices from the dialog in place of this activity.
     */
    public void setOnSelectProvince(OnSelectProvince onSelectProvince) {
        mOnSelectProvince = onSelectProvince;
    }

    /**
     * Lets another handler receive city choices from the dialog in place of this activity.
     */
    public void setOnSelectCity(OnSelectCity onSelectCity) {
        mOnSelectCity = onSelectCity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getLocation writes to header views found in initView, so those views must already be
        // bound when onCreate gets here.
        getLocation();
        setOnSelectProvince(this);
        setOnSelectCity(this);
        initListener();
        mAddressSelect = parseAddressData();
        //默认获取所选省份的新闻列表
        getNewsPager(getSelectProvinceNumber(mAddressSelect), SELECT_PROVINCE);
        isTabsEdit = getIntent().getBooleanExtra("edit_state", false);
        // The response is observed on the main thread, so it is handled only after onCreate
        // returns, when this list is already set and can be checked.
        mAllTabsDataList = getIntent().getParcelableArrayListExtra("all_newspaper");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_add_news_paper;
    }

    /**
     * 获取定位位置
     * 若定位为空时省份显示为默认位置
     */
    private void getLocation() {
        // An empty GPS province falls back to the default_location string, while an empty city
        // stays empty; the city click handler later refuses to open when the province is the
        // default.
        String defProvince = getResources().getString(R.string.default_location);
        String currentLocationProvince = (String) SharedPreferencesUtil.getData(this, "gps_province", "");
        String currentLocationCity = (String) SharedPreferencesUtil.getData(this, "gps_city", "");
        if (TextUtils.isEmpty(currentLocationProvince)) {
            currentLocationProvince = defProvince;
        }
        if (TextUtils.isEmpty(currentLocationCity)) {
            currentLocationCity = "";
        }
        setProvince(currentLocationProvince);
        mTvCity.setText(currentLocationCity);
    }

    /**
     * Highlights the province header: it becomes selected with its underline and marker icon,
     * while the city header loses both.
     */
    private void setProvince(String proviceName) {
        mTvProvince.setText(proviceName);
        mTvProvince.setSelected(true);
        mTvCity.setSelected(false);
        mTvProvinceLine.setVisibility(View.VISIBLE);
        mTvCityLine.setVisibility(View.GONE);
        mTvProvince.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_select_location_bg, 0);
        mTvProvince.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.text_dp_5));
        mTvCity.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_select_location_empty_bg, 0);
    }

    /**
     * An empty name returns early, so the province keeps its highlight and the city header stays
     * blank.
     */
    private void setCity(String cityName) {
        if (TextUtils.isEmpty(cityName)) {
            return;
        }
        mTvCity.setText(cityName);
        mTvCity.setSelected(true);
        mTvProvince.setSelected(false);
        mTvProvinceLine.setVisibility(View.GONE);
        mTvCityLine.setVisibility(View.VISIBLE);
        mTvProvince.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_select_location_empty_bg, 0);
        mTvCity.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_select_location_bg, 0);
        mTvCity.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.text_dp_5));
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleBar();
        mTitleBar.setTitle(R.string.add_newspaper);
        mEtSearchNewspaper = findViewById(R.id.et_search_newspaper);
        mTvProvince = findViewById(R.id.tv_province);
        mTvCity = findViewById(R.id.tv_city);
        mTvProvinceLine = findViewById(R.id.tv_province_line);
        mTvCityLine = findViewById(R.id.tv_city_line);
        mRVLocationNewspaper = findViewById(R.id.rv_newspaper_list);
        RecyclerViewUtils.setVerticalLinearLayout(mRVLocationNewspaper);
        mTvProvince.setOnClickListener(new CheckDoubleClickListener(this));
        mTvCity.setOnClickListener(new CheckDoubleClickListener(this));
        mSelectLocationNewspaperAdapter = new SelectLocationNewspaperAdapter(this, R.layout.rv_item_add_newspaper);
        mRVLocationNewspaper.setAdapter(mSelectLocationNewspaperAdapter);
        mSelectLocationNewspaperAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {
                // The statistic code depends on whether a city is shown; with no GPS city the text
                // is empty and 104202 is recorded, otherwise 104205.
                if (TextUtils.isEmpty(mTvCity.getText())) {
                    //省份
                    buriedPointStatistics(104202);
                } else {
                    //城市
                    buriedPointStatistics(104205);
                }
                // Any tap goes through addNewspaper, which ignores entries already in the tabs.
                addNewspaper(o);
            }
        });
        mTitleBar.setBackOnClick(new TitleBar.BackOnClickListener() {
            @Override
            public void onLeftClick() {
                //返回
                buriedPointStatistics(104097);
                finish();
            }
        });
    }

    private void getNewsPager(String addressNumber, int type) {
        Observable<BaseResponseList<NewspaperResponse>> newsPaperBean = HttpUtil.getNewsRequest().getNewsPaperByAddress(addressNumber, type);
        // bindUntilEvent(DESTROY) stops the request from reaching the adapter once the activity is
        // destroyed; the request runs on the io scheduler and results are handled on the main
        // thread.
        newsPaperBean.compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<BaseResponseList<NewspaperResponse>>() {
            @Override
            public void onNext(BaseResponseList<NewspaperResponse> baseResponse) {
                super.onNext(baseResponse);
                // An unsuccessful response or a null result keeps the previous list; only errors
                // pass null to the adapter.
                if (baseResponse.isSuccess() && baseResponse.getResult() != null) {
                    mSelectLocationNewspaperAdapter.setData(checkNewspaper(baseResponse.getResult()));
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mSelectLocationNewspaperAdapter.setData(null);
            }
        });
    }

    private void searchNewsPager(final String searchName) {
        Observable<BaseResponseList<NewspaperResponse>> newsPaperBean = HttpUtil.getNewsRequest().searchNewspaper(searchName);
        newsPaperBean.compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<BaseResponseList<NewspaperResponse>>() {
            @Override
            public void onNext(BaseResponseList<NewspaperResponse> baseResponse) {
                super.onNext(baseResponse);
                // A result is applied only if its query still equals the field text. Typing "a"
                // and then "ab" starts two requests; if the "a" reply comes last it is dropped, so
                // the list always matches the current text.
                if (baseResponse.isSuccess() && baseResponse.getResult() != null
                        && searchName.equals(mEtSearchNewspaper.getText().toString())) {
                    mSearchNewspaperAdapter.setData(checkNewspaper(baseResponse.getResult()));
                    mSearchView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (mSearchView != null) {
                    mSearchView.setVisibility(View.GONE);
                }
                mSearchNewspaperAdapter.setData(null);

            }
        });
    }

    //检查报纸是否已经添加到tabs
    private List<NewspaperResponse> checkNewspaper(List<NewspaperResponse> newspaperResponseList) {
        // Marks every result whose name equals a tab name, changing the entries in place. For tabs
        // A and B and results B and C, only B gets hasAddToTabs set. Null tabs are skipped; a null
        // tab list leaves the results unchanged.
        for (int i = 0; mAllTabsDataList != null && i < mAllTabsDataList.size(); i++) {
            if (mAllTabsDataList.get(i) == null) {
                continue;
            }
            for (int k = 0; k < newspaperResponseList.size(); k++) {
                if (mAllTabsDataList.get(i).getName().equals(newspaperResponseList.get(k).getName())) {
                    newspaperResponseList.get(k).setHasAddToTabs(true);
                }
            }
        }
        return newspaperResponseList;
    }

    private void initListener() {
        // Runs after each edit, so every change of non-blank text starts a new search request.
        mSimpleTextWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                String searchNewsStr = s.toString();
                // Text of only spaces counts as empty and hides the search results, but non-blank
                // text is sent untrimmed.
                if (searchNewsStr.trim().length() > 0) {
                    // The search list is inflated from its ViewStub only once; afterwards
                    // mRVSearchNewspaper is set and this block is skipped.
                    if (mRVSearchNewspaper == null) {
                        ViewStub viewStub = findViewById(R.id.vs_search_newspaper);
                        if (viewStub != null) {
                            // Inflating removes the ViewStub from the layout, so findViewById
                            // would not find it again; the null check on the RecyclerView above
                            // keeps this path from being retried.
                            mSearchView = viewStub.inflate();
                            mSearchNewspaperAdapter = new SearchNewspaperAdapter(AddNewsPaperActivity.this, R.layout.rv_item_add_newspaper);
                            mRVSearchNewspaper = mSearchView.findViewById(R.id.rv_search_newspaper_list);
                            RecyclerViewUtils.setVerticalLinearLayout(mRVSearchNewspaper);
                            mRVSearchNewspaper.setAdapter(mSearchNewspaperAdapter);
                            mSearchNewspaperAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {
                                    //搜索结果中点击报纸名称
                                    buriedPointStatistics(104099);
                                    addNewspaper(o);
                                }
                            });
                        }
                    }
                    searchNewsPager(searchNewsStr);
                } else {
                    if (mSearchView != null) {
                        mSearchView.setVisibility(View.GONE);
                    }
                }
            }
        };
        mEtSearchNewspaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //搜索
                buriedPointStatistics(104098);
            }
        });
        mEtSearchNewspaper.addTextChangedListener(mSimpleTextWatcher);
    }

    private void addNewspaper(Object o) {
        // Entries of other types are ignored, and so are already added newspapers, so the screen
        // stays open for them.
        if (o instanceof NewspaperResponse) {
            NewspaperResponse newspaperResponse = (NewspaperResponse) o;
            if (newspaperResponse.isHasAddToTabs()) {
                return;
            }
            AllNewsTabs.NewsTabs newspaperTab = new AllNewsTabs.NewsTabs();
            // The new tab carries the newspaper's name and news type, is not marked as default and
            // gets tabs type 2.
            newspaperTab.setHasDefault(Constants.HAS_NOT_DEFAULT);//新添加的暂不设置为默认排序
            newspaperTab.setName(newspaperResponse.getName());
            newspaperTab.setNewsType(newspaperResponse.getNewsType());
            newspaperTab.setTabsType(2);
            Intent intent = new Intent();
            // The caller reads the tab from the "add_newspaper" extra; finishing right away means
            // one newspaper is returned per visit.
            intent.putExtra("add_newspaper", newspaperTab);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onCheckDoubleClick(View view) {
        // Reached through CheckDoubleClickListener; the keyboard is hidden before either header
        // acts.
        ApplicationUtil.hideSoft(this);
        switch (view.getId()) {
            case R.id.tv_province:
                //省份
                buriedPointStatistics(104200);
                setProvince(mTvProvince.getText().toString());//点击省份时，给省份文字加选中效果
                // Reloads the list for the province in the header, then opens the province dialog.
                getNewsPager(getSelectProvinceNumber(mAddressSelect), SELECT_PROVINCE);
                setProvince(mTvProvince.getText().toString());
                showAddressDialog(SELECT_PROVINCE);
                break;
            case R.id.tv_city:
                //城市
                buriedPointStatistics(104203);
                String provinceName = mTvProvince.getText().toString();
                // The city dialog is not offered while the province is still the default location,
                // or when it contains the beijing, shanghai, tianjin or chongqing string; the
                // statistic above is recorded even then.
                if (provinceName.equals(getResources().getString(R.string.default_location))) {
                    return;
                }
                if (provinceName.contains(getResources().getString(R.string.beijing)) ||
                        provinceName.contains(getResources().getString(R.string.shanghai)) ||
                        provinceName.contains(getResources().getString(R.string.tianjin)) ||
                        provinceName.contains(getResources().getString(R.string.chongqing))) {
                    return;
                }
                // The city number comes from the header city text, looked up across all provinces.
                getNewsPager(getSelectCityNumber(mAddressSelect), SELECT_CITY);
                setCity(mTvCity.getText().toString());//点击城市时，给城市文字加选中效果
                showAddressDialog(SELECT_CITY);
                break;
        }
    }

    private void showAddressDialog(int type) {
        //点击选择省份、城市时
        ApplicationUtil.hideSoft(this);//收起软键盘
        // A new dialog and view are built on every call, and mDialogView is replaced, so the
        // setCurrent methods below write into the view shown now.
        final CustomBottomDialog customBottomDialog = new CustomBottomDialog(this);
        mDialogView = getLayoutInflater().inflate(R.layout.dialog_select_province_city, null);
        mDialogView.findViewById(R.id.img_closed_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customBottomDialog.dismiss();
            }
        });
        RecyclerView rvAddress = mDialogView.findViewById(R.id.rv_address_list);
        RecyclerViewUtils.setVerticalLinearLayout(rvAddress);

        if (type == SELECT_PROVINCE) {
            // Runs after mDialogView is inflated above; setCurrentProvince returns early while it
            // is null.
            setCurrentProvince();
            // The province matching the header is highlighted, or the first province when none
            // matches.
            final ProvinceAdapter provinceAdapter = new ProvinceAdapter(mDialogView.getContext(), R.layout.rv_dialog_select_address_item,
                    getSelectProvincePosition(mAddressSelect));
            rvAddress.setAdapter(provinceAdapter);
            provinceAdapter.addData(mAddressSelect);
            provinceAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {
                    //dialog_选择省份
                    buriedPointStatistics(104201);
                    // The highlight moves to the tapped row before the callback runs, then the
                    // dialog closes.
                    provinceAdapter.mSelectPosition = position;
                    provinceAdapter.notifyDataSetChanged();
                    if (o instanceof SelectAddress && mOnSelectProvince != null) {
                        mOnSelectProvince.selectProvince((SelectAddress) o, position);
                    }
                    customBottomDialog.dismiss();
                }
            });
        } else {
            setCity(mTvCity.getText().toString());
            setCurrentCity();
            final CityAdapter addressAdapter = new CityAdapter(mDialogView.getContext(), R.layout.rv_dialog_select_address_item,
                    getSelectCityPosition(mAddressSelect));
            rvAddress.setAdapter(addressAdapter);
            // Shows the cities of the province whose name matches the header, or of the first
            // province when none matches.
            addressAdapter.addData(mAddressSelect.get(getSelectProvincePosition(mAddressSelect)).getCityList());
            addressAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {
                    //dialog_选择城市
                    buriedPointStatistics(104204);
                    // Moves the highlight to the tapped city and hands it to the city listener
                    // before closing.
                    addressAdapter.mSelectPosition = position;
                    addressAdapter.notifyDataSetChanged();
                    if (o instanceof SelectAddress.CityList && mOnSelectCity != null) {
                        mOnSelectCity.selectCity((SelectAddress.CityList) o, position);
                    }
                    customBottomDialog.dismiss();
                }
            });
        }

        customBottomDialog.setView(mDialogView);
        // The window is fetched after show; its height is set to the text_dp_460 dimension in
        // pixels and its background to windowBackground.
        if (!customBottomDialog.isShowing()) {
            customBottomDialog.show();
        }
        DisplayMetrics dp = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Window window = customBottomDialog.getWindow();
        // Without a window manager or window the dialog stays at its default size.
        if (windowManager == null || window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        windowManager.getDefaultDisplay().getRealMetrics(dp);//获取手机实际物理分辨率
        lp.height = getResources().getDimensionPixelSize(R.dimen.text_dp_460);
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(R.color.windowBackground);
    }

    /**
     * The label shows the header province text, not the saved GPS province; passing zeros removes
     * its icons.
     */
    private void setCurrentProvince() {
        if (mDialogView == null) {
            return;
        }
        TextView tv_current_location = mDialogView.findViewById(R.id.tv_current_location);
        String currentProvince = (String) SharedPreferencesUtil.getData(this, "gps_province", "");
        tv_current_location.setText(mTvProvince.getText().toString());
        //去除左侧定位icon
        tv_current_location.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * Same as setCurrentProvince, but shows the header city text.
     */
    private void setCurrentCity() {
        if (mDialogView == null) {
            return;
        }
        TextView tv_current_location = mDialogView.findViewById(R.id.tv_current_location);
        String selectCity = (String) SharedPreferencesUtil.getData(this, "gps_city", "");
        tv_current_location.setText(mTvCity.getText().toString());
        //去除左侧定位icon
        tv_current_location.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * Reads select_province_or_city.json through JsonUtil and parses it with Gson; any exception
     * is printed and the empty list is returned.
     */
    private List<SelectAddress> parseAddressData() {
        List<SelectAddress> provinceData = new ArrayList<>();
        try {
            String json = JsonUtil.getJson(this, "select_province_or_city.json");
            Gson gson = new Gson();
            provinceData = gson.fromJson(json, new TypeToken<List<SelectAddress>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return provinceData;
    }

    //根据顶部省份名 获取下标
    private int getSelectProvincePosition(List<SelectAddress> selectAddressList) {
        // Exact name match on the header text; empty text or no match gives 0. With provinces [X,
        // Y] and header Y the result is 1.
        int position = 0;
        String selectProvince = mTvProvince.getText().toString();
        if (TextUtils.isEmpty(selectProvince)) {
            return position;
        }
        for (int i = 0; i < selectAddressList.size(); i++) {
            if (selectAddressList.get(i).getProvince().equals(selectProvince)) {
                position = i;
                break;
            }
        }
        return position;
    }

    //根据顶部城市名 获取下标
    private int getSelectCityPosition(List<SelectAddress> selectAddressList) {
        // Checks the cities of every province, not just the header one, and only leaves the inner
        // loop on a match, so a later province with the same city name overrides. The result is an
        // index inside that province's list, which the dialog applies to the header province's
        // cities.
        int position = 0;
        String selectProvince = mTvProvince.getText().toString();
        String selectCity = mTvCity.getText().toString();
        for (int i = 0; i < selectAddressList.size(); i++) {
            if (selectAddressList.get(i) == null || selectAddressList.get(i).getCityList() == null) {
                continue;
            }
            List<SelectAddress.CityList> selectCity1List = selectAddressList.get(i).getCityList();
            for (int j = 0; j < selectCity1List.size(); j++) {
                if (selectCity1List.get(j).getCity().equals(selectCity)) {
                    position = j;
                    break;
                }
            }
        }
        return position;
    }

    //根据顶部省份名 获取省份编号
    private String getSelectProvinceNumber(List<SelectAddress> selectAddressList) {
        // "000000" is the fallback number sent to the server when the header text matches no
        // province.
        String selectProvince = mTvProvince.getText().toString();
        String newsListNumber = "000000";
        for (int i = 0; i < selectAddressList.size(); i++) {
            if (selectAddressList.get(i).getProvince().equals(selectProvince)) {
                newsListNumber = selectAddressList.get(i).getProvinceNumber();
                break;
            }
        }
        return newsListNumber;
    }

    //根据顶部城市名 获取城市编号
    private String getSelectCityNumber(List<SelectAddress> selectAddressList) {
        // Same search as getSelectCityPosition: the last province with a matching city supplies
        // the number, and no match gives "000000".
        String selectCity = mTvCity.getText().toString();
        String newsListCityNumber = "000000";
        for (int i = 0; i < selectAddressList.size(); i++) {
            if (selectAddressList.get(i) == null || selectAddressList.get(i).getCityList() == null) {
                continue;
            }
            List<SelectAddress.CityList> selectCity1List = selectAddressList.get(i).getCityList();
            for (int j = 0; j < selectCity1List.size(); j++) {
                if (selectCity1List.get(j).getCity().equals(selectCity)) {
                    newsListCityNumber = selectCity1List.get(j).getCityNumber();
                    break;
                }
            }
        }
        return newsListCityNumber;
    }


    /**
     * The list for the chosen province is requested before the headers change.
     */
    @Override
    public void selectProvince(SelectAddress selectAddress, int selectPosition) {
        //根据选择的省份获取该省份下的新闻列表
        String lastSelectProvince = mTvProvince.getText().toString();
        getNewsPager(selectAddress.getProvinceNumber(), SELECT_PROVINCE);
        // Choosing the same province keeps and saves the current city. A new province is
        // highlighted and its first city is put in the city header without highlighting it, or the
        // city is cleared when there is no list.
        if (selectAddress.getProvince().equals(lastSelectProvince)) {
            //如果前后选择的省份一致，则保持之前的市选择
            SharedPreferencesUtil.saveData(this, "select_city", mTvCity.getText().toString());
        } else {
            //如果前后选择的省份不一致，则获取新选择的省份下的第一个市名
            String provinceName = selectAddress.getProvince();
            setProvince(provinceName);
            List<SelectAddress.CityList> selectCity1List = selectAddress.getCityList();
            if (selectCity1List != null && selectCity1List.get(0) != null) {
                String cityName = selectCity1List.get(0).getCity();
                mTvCity.setText(cityName);
                SharedPreferencesUtil.saveData(this, "select_city", cityName);
            } else {
                mTvCity.setText("");
            }
        }
        // The province is saved on every choice, changed or not.
        SharedPreferencesUtil.saveData(this, "select_province", selectAddress.getProvince());
    }

    /**
     * Reloads with the chosen city's number, highlights the city header and saves the name.
     */
    @Override
    public void selectCity(SelectAddress.CityList selectCity, int selectPosition) {
        //根据选择的城市获取该城市下的新闻列表
        getNewsPager(selectCity.getCityNumber(), SELECT_CITY);
        setCity(selectCity.getCity());
        SharedPreferencesUtil.saveData(this, "select_city", selectCity.getCity());
    }

    @Override
    protected void onDestroy() {
        // Removes the watcher added in initListener, so edits after destruction start no searches.
        super.onDestroy();
        if (mSimpleTextWatcher != null) {
            mEtSearchNewspaper.removeTextChangedListener(mSimpleTextWatcher);
        }
    }

    /**
     * Lists provinces in the dialog; mSelectPosition is public so the click handler can move the
     * highlight and rebind the rows.
     */
    public static class ProvinceAdapter extends CommonAdapter<SelectAddress> {
        public int mSelectPosition;//选中的下标

        public ProvinceAdapter(Context context, int layoutId, int selectPosition) {
            super(context, layoutId);
            mSelectPosition = selectPosition;
        }

        /**
         * Only the row at mSelectPosition shows the check image and a selected background; in
         * night mode the image is dimmed to 0.4 alpha.
         */
        @Override
        protected void convert(ViewHolder holder, SelectAddress data, int position) {
            TextView tvAddress = holder.getConvertView().findViewById(R.id.tv_address);
            ImageView imgAddress = holder.getConvertView().findViewById(R.id.img_add_address);
            RelativeLayout rl_selectProvince = holder.getConvertView().findViewById(R.id.rl_select_address_bg);
            tvAddress.setText(data.getProvince());
            if (mSelectPosition == position) {
                imgAddress.setVisibility(View.VISIBLE);
                rl_selectProvince.setSelected(true);
            } else {
                imgAddress.setVisibility(View.GONE);
                rl_selectProvince.setSelected(false);
            }
            if (JsThemeUtils.isNightMode(imgAddress.getContext())) {
                imgAddress.setAlpha(0.4f);
            }
        }
    }

    /**
     * City version of ProvinceAdapter, with the same rules for highlight and night-mode dimming.
     */
    private class CityAdapter extends CommonAdapter<SelectAddress.CityList> {
        public int mSelectPosition;//选中的下标

        public CityAdapter(Context context, int layoutId, int selectPosition) {
            super(context, layoutId);
            mSelectPosition = selectPosition;
        }

        @Override
        protected void convert(ViewHolder holder, SelectAddress.CityList data, int position) {
            TextView tvAddress = holder.getConvertView().findViewById(R.id.tv_address);
            ImageView imgAddress = holder.getConvertView().findViewById(R.id.img_add_address);
            RelativeLayout rl_selectCity = holder.getConvertView().findViewById(R.id.rl_select_address_bg);
            tvAddress.setText(data.getCity());
            if (mSelectPosition == position) {
                rl_selectCity.setSelected(true);
                imgAddress.setVisibility(View.VISIBLE);
            } else {
                imgAddress.setVisibility(View.GONE);
                rl_selectCity.setSelected(false);
            }
            if (JsThemeUtils.isNightMode(imgAddress.getContext())) {
                imgAddress.setAlpha(0.4f);
            }
        }
    }

    /**
     * Lists newspapers for the chosen place; entries flagged by checkNewspaper show the added
     * label instead of the add icon.
     */
    public class SelectLocationNewspaperAdapter extends CommonAdapter<NewspaperResponse> {

        public SelectLocationNewspaperAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        protected void convert(ViewHolder holder, NewspaperResponse newspaperResponse, int position) {
            TextView tvNewsPaperName = holder.getConvertView().findViewById(R.id.tv_newspaper_name);
            TextView tvAddNewspaper = holder.getConvertView().findViewById(R.id.tv_add_newspaper);
            ImageView img_add_newspaper = holder.getConvertView().findViewById(R.id.img_add_newspaper);
            tvNewsPaperName.setText(newspaperResponse.getName());
            if (newspaperResponse.isHasAddToTabs()) {
                tvAddNewspaper.setVisibility(View.VISIBLE);
                img_add_newspaper.setVisibility(View.GONE);
            } else {
                img_add_newspaper.setVisibility(View.VISIBLE);
                tvAddNewspaper.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Draws search results the same way as SelectLocationNewspaperAdapter, so added entries show
     * the label.
     */
    private class SearchNewspaperAdapter extends CommonAdapter<NewspaperResponse> {

        public SearchNewspaperAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        protected void convert(ViewHolder holder, NewspaperResponse newspaperResponse, int position) {
            TextView tvNewsPaperName = holder.getConvertView().findViewById(R.id.tv_newspaper_name);
            TextView tvAddNewspaper = holder.getConvertView().findViewById(R.id.tv_add_newspaper);
            ImageView img_add_newspaper = holder.getConvertView().findViewById(R.id.img_add_newspaper);
            tvNewsPaperName.setText(newspaperResponse.getName());
            if (newspaperResponse.isHasAddToTabs()) {
                tvAddNewspaper.setVisibility(View.VISIBLE);
                img_add_newspaper.setVisibility(View.GONE);
            } else {
                img_add_newspaper.setVisibility(View.VISIBLE);
                tvAddNewspaper.setVisibility(View.GONE);
            }
        }
    }
}
