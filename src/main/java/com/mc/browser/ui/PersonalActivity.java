/*
 * Shows the signed-in user's profile and lets the user edit it: avatar, nickname, sex, birthday,
 * region, phone, WeChat binding and password. The user arrives in mUserMLD, first from the
 * repository in init and later from UserManager callbacks, and one observer copies its fields into
 * the value views. Each picker writes the chosen value into the cached User and sends the whole
 * profile to UserRepository.updateUserInfo. Region names are read once from an asset JSON file on
 * an IO thread into two parallel lists, which the region picker and the address matching share.
 * Listeners registered in onCreate are removed in onDestroy.
 */
package com.mc.browser.ui;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.deckview.pickerview.OptionsPickerView;
import com.deckview.pickerview.TimePickerView;
import com.deckview.pickerview.bean.AreaJsonBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mc.browser.BaseApplication;
import com.mc.browser.R;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.config.Constants;
import com.mc.browser.dao.User;
import com.mc.browser.fragment.PersonalSignOutFragment;
import com.mc.browser.fragment.UnbindWeixinTipDialogFragment;
import com.mc.browser.location.BaiDuLocation;
import com.mc.browser.manager.UserManager;
import com.mc.browser.manager.WXCodeListenerManager;
import com.mc.browser.repository.UserRepository;
import com.mc.browser.utils.ImageUtil;
import com.mc.browser.utils.PhotoUtil;
import com.mc.browser.utils.ResUtil;
import com.mc.browser.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class PersonalActivity extends BaseActivity implements View.OnClickListener,
        PhotoUtil.CallBack, UserManager.UserListener, WXCodeListenerManager.WXCodeListener, UnbindWeixinTipDialogFragment.Listener {
    private TextView mTvAvatar;
    private AppCompatImageView mImgAvatar;

    private AppCompatTextView mTvBirthday;
    private AppCompatTextView mTvBirthdayValue;
    private AppCompatTextView mTvArea;
    private AppCompatTextView mTvAreaValue;
    private AppCompatTextView mTvSex;
    private AppCompatTextView mTvSexValue;
    private AppCompatTextView mTvNickName;
    private AppCompatTextView mTvNickNameValue;

    private AppCompatTextView mTvPhone;
    private AppCompatTextView mTvPhoneValue;
    private AppCompatTextView mTvWeixin;
    private AppCompatTextView mTvWeixinValue;
    private AppCompatTextView mTvUpdatePassword;
    private AppCompatTextView mTvUpdatePasswordValue;

    /**
     * Both pickers are built on first use and then reused, so a later show only has to reset the
     * preselected item.
     */
    private TimePickerView mPvBirthday;
    private OptionsPickerView mPvAddress;
    /**
     * BEGIN_YEAR is the earliest year in the birthday picker's range, and both bounds are checked
     * before a stored birthday is preselected. END_YEAR is used only in that check.
     */
    private final int BEGIN_YEAR = 1900;
    private final int END_YEAR = 2100;
    /**
     * Sex labels in picker order. Index 0 is the male label and index 1 the female one, which is
     * the same mapping updateUserSex uses to produce "0" or "1".
     */
    private List<String> mSexs;
    /**
     * The two lists stay in step: mOptions2Items.get(i) holds the city names of the province at
     * mOptions1Items.get(i). The region picker's two column indexes therefore address both lists
     * directly.
     */
    private List<String> mOptions1Items = new ArrayList<>(); // 省
    private List<List<String>> mOptions2Items = new ArrayList<>(); // 市
    /**
     * Set while the region file is being parsed, so that repeated taps during loading do not start
     * a second parse that would append the same provinces again.
     */
    private boolean mAddressLoading;

    //------------------------------------------------------------------------------------------------
    // User
    //------------------------------------------------------------------------------------------------
    private MutableLiveData<User> mUserMLD;
    private UserRepository mUserRepository = new UserRepository();
    /**
     * Kept so an open unbind dialog can be dismissed before another one is shown.
     */
    private UnbindWeixinTipDialogFragment mUnbindWeixinTipDialogFragment;

    public static void startActivity(Context context) {
        // -1 fails the requestCode > 0 test in the overload, so this always takes the plain
        // startActivity path and returns no result.
        startActivity(context, -1);
    }

    public static void startActivity(Context context, int requestCode) {
        Intent intent = new Intent(context, PersonalActivity.class);
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A result is requested only with a positive code and an Activity caller. Otherwise the
        // screen opens normally and the setResult(RESULT_OK) after logout reaches no caller.
        if (requestCode > 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration here is matched by removal in onDestroy, so login/logout/update events and
        // WeChat auth codes reach this screen only while it exists.
        UserManager.getInstance().addListener(this);
        WXCodeListenerManager.getInstance().addListener(this);
    }

    @Override
    protected void initView() {
        initTitleBar();

        // Labels such as tv_birthday are the click targets, while the *_value views beside them
        // only display the current data.
        mTvBirthday = findViewById(R.id.tv_birthday);
        mTvBirthday.setOnClickListener(this);

        mTvBirthdayValue = findViewById(R.id.tv_birthday_value);
        mTvArea = findViewById(R.id.tv_area);
        mTvAreaValue = findViewById(R.id.tv_area_value);
        mTvSex = findViewById(R.id.tv_sex);
        mTvSexValue = findViewById(R.id.tv_sex_value);


        mTvNickName = findViewById(R.id.tv_nick_name);
        mTvNickName.setOnClickListener(this);
        mTvNickNameValue = findViewById(R.id.tv_nick_name_value);


        mTvBirthday.setOnClickListener(this);
        mTvArea.setOnClickListener(this);
        mTvSex.setOnClickListener(this);


        mImgAvatar = findViewById(R.id.img_avatar);
        mImgAvatar.setOnClickListener(this);
        mTvAvatar = findViewById(R.id.tv_avatar);
        mTvAvatar.setOnClickListener(this);

        mTvPhone = findViewById(R.id.tv_phone);
        mTvPhone.setOnClickListener(this);
        mTvPhoneValue = findViewById(R.id.tv_phone_value);
        mTvWeixin = findViewById(R.id.tv_weixin);
        mTvWeixin.setOnClickListener(this);
        mTvWeixinValue = findViewById(R.id.tv_weixin_value);
        mTvUpdatePassword = findViewById(R.id.tv_update_password);
        mTvUpdatePassword.setOnClickListener(this);
        mTvUpdatePasswordValue = findViewById(R.id.tv_update_password_value);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        // The right title-bar button opens a one-option sheet whose single action signs the user
        // out.
        mTitleBar.setTitle(getResources().getString(R.string.personal_edit_information));
        mTitleBar.setRightTextBackground(R.drawable.img_personal_sign_out);
        mTitleBar.setRightOnClickListener(() -> {
            PersonalSignOutFragment fragment = new PersonalSignOutFragment();
            fragment.setOneText(getResources().getString(R.string.sign_out));
            fragment.setOneClickListener(new PersonalSignOutFragment.OneClickListener() {
                @Override
                public void onClick(View view) {
                    fragment.dismiss();
                    // logout(false) reports its outcome through LiveData bound to this activity's
                    // lifecycle. Only a result of 0 sets RESULT_OK and closes the screen; any
                    // other value leaves it open.
                    mUserRepository.logout(false).observe(PersonalActivity.this, new Observer<Integer>() {
                        @Override
                        public void onChanged(@Nullable Integer result) {
                            if (result == 0) {
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    });
                }
            });
            fragment.show(getSupportFragmentManager(), "personal");
        });
    }

    @Override
    public void init() {
        // The labels are built only once, so later init calls keep the same list instance that the
        // pickers index into.
        if (mSexs == null) {
            mSexs = new ArrayList<>();
            mSexs.add(ResUtil.getString(R.string.sex_man));
            mSexs.add(ResUtil.getString(R.string.sex_woman));
        }

        // Every later setValue, from onUserLogin or onUserUpdate, runs this observer again and
        // refreshes all value views.
        mUserMLD = mUserRepository.getLoginUser();
        mUserMLD.observe(this, new Observer<User>() {
            @Override
            public void onChanged(@Nullable User user) {
                // With a null user the views keep whatever they last showed.
                if (user != null) {
                    Glide.with(PersonalActivity.this)
                            .load(user.avatarPath)
                            .apply(RequestOptions.circleCropTransform().error(R.drawable.img_dialog_default_avatar))
                            .into(mImgAvatar);
                    // Empty fields are skipped, so the layout's default text or the previous value
                    // stays visible.
                    if (!TextUtils.isEmpty(user.nickName)) {
                        mTvNickNameValue.setText(user.nickName);
                    }
                    String sex = user.getSex();
                    if (!TextUtils.isEmpty(sex)) {
                        mTvSexValue.setText(sex);
                    }
                    // The birthday is kept as a millisecond timestamp string. Only a positive
                    // parsed value is shown, formatted with the birthday_date_format resource.
                    long birthday = user.getBirthdayLong();
                    if (birthday > 0) {
                        mTvBirthdayValue.setText(new SimpleDateFormat(ResUtil.getString(R.string.birthday_date_format))
                                .format(new Date(birthday)));
                    }
                    if (!TextUtils.isEmpty(user.address)) {
                        mTvAreaValue.setText(user.address);
                    }

                    if (user.hasSetPassword == Constants.HAS_SET_PASSWORD) {
                        mTvUpdatePasswordValue.setText(R.string.modify_password);
                    } else {
                        mTvUpdatePasswordValue.setText(R.string.set_password);
                    }

                    // No WeChat nickname means unbound, so the view offers binding. When WeChat is
                    // bound but no mobile is set, the text is left blank, which matches
                    // onClickWeixin offering the unbind dialog only when a mobile number exists.
                    if (TextUtils.isEmpty(user.weixinNickName)) {
                        mTvWeixinValue.setText(R.string.bind_now);
                    } else {
                        if (!TextUtils.isEmpty(user.mobile)) {
                            mTvWeixinValue.setText(user.weixinNickName);
                        } else {
                            mTvWeixinValue.setText("");
                        }
                    }

                    if (TextUtils.isEmpty(user.mobile)) {
                        mTvPhoneValue.setText(R.string.bind_now);
                    } else {
                        mTvPhoneValue.setText(user.mobile);
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_personal;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also handed to PhotoUtil together with this activity, so it can handle
        // results of the gallery, camera or crop screens it started.
        PhotoUtil.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Only the label views are dispatched here. Any other id, including img_avatar, falls
        // through without action.
        switch (view.getId()) {
            case R.id.tv_birthday:
                showBirthdayPicker();
                break;
            case R.id.tv_area:
                showAddressPickerView();
                break;
            case R.id.tv_sex:
                showSex();
                break;

            case R.id.tv_nick_name:
                SetNickNameActivity.startActivity(this);
                break;
            case R.id.tv_avatar:
                showPhotoChoiceDialog();
                break;
            case R.id.tv_phone:
                onClickPhone();
                break;
            case R.id.tv_weixin:
                onClickWeixin();
                break;
            case R.id.tv_update_password:
                onClickPassword();
                break;
        }
    }

    /**
     * A two-option sheet: the first option goes to the gallery behind the storage permission
     * check, the second to the camera behind the camera permission check. Each closes the sheet
     * after starting its task.
     */
    private void showPhotoChoiceDialog() {
        PersonalSignOutFragment fragment = new PersonalSignOutFragment();
        fragment.setOneText(getResources().getString(R.string.choose_from_albums));
        fragment.setTwoText(getResources().getString(R.string.call_the_camera));
        fragment.setOneClickListener(new PersonalSignOutFragment.OneClickListener() {
            @Override
            public void onClick(View view) {
                storageTask();
                fragment.dismiss();
            }
        });
        fragment.setTwoClickListener(new PersonalSignOutFragment.TwoClickListener() {
            @Override
            public void onClick(View view) {
                cameraTask();
                fragment.dismiss();
            }
        });

        fragment.show(getSupportFragmentManager(), "avatar");
    }

    private String getTime(Date date) {
        // A fixed yyyy-MM-dd pattern, so 1 May 2000 shows as 2000-05-01. Once the user data are
        // next emitted, the observer may rewrite this with the birthday_date_format resource.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    private void showBirthdayPicker() {
        // The picker is built only on the first tap. Later taps reuse it after moving its
        // selection to the stored birthday.
        if (mPvBirthday == null){
            showBirthdayPickerWithInit();
        }else{
            initBirthdaySelection();
            mPvBirthday.show();
        }
    }

    private void showBirthdayPickerWithInit() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Month 0 is January, so the earliest selectable day is 23 January of BEGIN_YEAR. endDate
        // is left at the current time, so no future date can be chosen.
        startDate.set(BEGIN_YEAR, 0, 23);
        Calendar endDate = Calendar.getInstance();

        mPvBirthday = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The label updates at once, without waiting for the server call.
                mTvBirthdayValue.setText(getTime(date));

                User user = mUserMLD.getValue();
                if (user != null) {
                    // The cached User takes the selected date as its millisecond value written in
                    // decimal. The full profile is then sent with the other fields unchanged, so
                    // this edit does not overwrite nickname, sex or address.
                    user.birthday = date.getTime() + "";
                    mUserRepository.updateUserInfo(user.token, user.nickName, user.sex, date.getTime() + "", user.address);
                }
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel(ResUtil.getString(R.string.year), ResUtil.getString(R.string.month), ResUtil.getString(R.string.date), "", "", "")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setCancelColor(R.color.cancel_color)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(28)
                .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .isDialog(true)
                .isBottomDialog(true)
                .setDecorView(null)
                .setBgColor(ResUtil.getColor(R.color.windowBackground))
                .setTitleBgColor(ResUtil.getColor(R.color.space_color))
                .build();

        // Runs after build so a stored birthday replaces the default selection of today.
        initBirthdaySelection();
        mPvBirthday.show();
    }

    private void initBirthdaySelection(){
        User user = mUserMLD.getValue();
        if (user != null && user.getBirthdayLong() > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(user.getBirthdayLong());
            int year = calendar.get(Calendar.YEAR);
            // A stored year outside the range, for example 1850, is ignored and the picker keeps
            // its current selection.
            if (year >= BEGIN_YEAR && year <= END_YEAR) {
                mPvBirthday.setDate(calendar);
            }
        }
    }

    private boolean isProviceEmpty(){
        // True when either region list is empty. It then blocks building the picker and address
        // matching, both of which index into the lists.
        return mOptions1Items == null || mOptions1Items.isEmpty()
                || mOptions2Items == null || mOptions2Items.isEmpty();
    }

    private void showAddressPickerWithInit() {
        // A tap while parsing is still running is simply dropped. The picker appears once loading
        // completes.
        if (mAddressLoading) {
            return;
        }
        mAddressLoading = true;
        Observable.create(new ObservableOnSubscribe<List<AreaJsonBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AreaJsonBean>> emitter) throws Exception {
                try {
                    //  获取assets目录下的json文件数据
                    String JsonData = getJson(PersonalActivity.this);

                    //  用Gson 转成实体
                    Gson gson = new Gson();
                    // Gson maps the file to a list of AreaJsonBean. Empty text from a failed read
                    // gives null, which the size check below treats as zero provinces.
                    List<AreaJsonBean> jsonBean = gson.fromJson(JsonData, new TypeToken<List<AreaJsonBean>>() {
                    }.getType());

                    //  解析数据
                    int provinceSize = jsonBean == null ? 0 : jsonBean.size();
                    for (int i = 0; i < provinceSize; i++) //  遍历“省”返回的list数据
                    {
                        AreaJsonBean provinceProvince = jsonBean.get(i);

                        List<AreaJsonBean.CityBean> provinceCity = provinceProvince.getCityList();
                        int citySize = provinceCity == null ? 0 : provinceCity.size();
                        List<String> cityProivnce = new ArrayList<>();
                        List<List<String>> cityProvinceAreaName = new ArrayList<>();
                        for (int j = 0; j < citySize; j++) //  遍历“省”内所有的“市”
                        {
                            AreaJsonBean.CityBean _CityBean = provinceCity.get(j);
                            cityProivnce.add(_CityBean.getName());
                            cityProvinceAreaName.add(_CityBean.getArea());
                        }

                        // Province and city list are appended in the same iteration, which keeps
                        // the two lists' indexes aligned.
                        mOptions1Items.add(provinceProvince.getName());
                        mOptions2Items.add(cityProivnce);
                    }

                    // No item is emitted. The results travel through the shared fields, which are
                    // read on the main thread only after this completion is delivered there.
                    emitter.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<AreaJsonBean>>() {
                    @Override
                    public void onError(Throwable e) {
                        // Clearing the flag lets the next tap retry the load.
                        mAddressLoading = false;
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        mAddressLoading = false;
                        // The picker is created only with data. Otherwise mPvAddress stays null
                        // and the next tap reloads.
                        if (!isProviceEmpty()) {
                            mPvAddress = new OptionsPickerView.Builder(PersonalActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                                @Override
                                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                    String province = mOptions1Items.get(options1);
                                    String city = mOptions2Items.get(options1).get(options2);
                                    // When the city name equals the province name, only the
                                    // province is kept. For example, province "P" with city "P"
                                    // gives "P", while "P" with "C" gives "PC" with no separator.
                                    if (province.equals(city)) {
                                        city = "";
                                    }
                                    String tx = province + city;
                                    mTvAreaValue.setText(tx);

                                    User user = mUserMLD.getValue();
                                    if (user != null) {
                                        user.address = tx;
                                        // The combined text goes to both the cached User and the
                                        // server, with the other profile fields passed through
                                        // unchanged.
                                        mUserRepository.updateUserInfo(user.token, user.nickName, user.sex, user.birthday, tx);
                                    }
                                }
                            })

                                    .setCancelColor(R.color.cancel_color)
                                    .setDividerColor(Color.BLACK)
                                    .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                                    .setContentTextSize(28)
                                    .isDialog(true)
                                    .isBottomDialog(true)
                                    .setBgColor(ResUtil.getColor(R.color.windowBackground))
                                    .setTitleBgColor(ResUtil.getColor(R.color.space_color))
                                    .build();


                            // Two columns: provinces, and the cities of whichever province is
                            // selected.
                            mPvAddress.setPicker(mOptions1Items, mOptions2Items);//二级选择器
                            initProvinceSelection(mPvAddress);
                            mPvAddress.show();
                        }
                    }
                });
    }

    private void showAddressPickerView(){
        // The first tap triggers the asynchronous load, which shows the picker itself when it
        // finishes. Later taps only reset the selection and show it.
        if (mPvAddress == null){
            showAddressPickerWithInit();
        }else{
            initProvinceSelection(mPvAddress);
            mPvAddress.show();
        }
    }

    private void initProvinceSelection(OptionsPickerView pvOptions){
        User user = mUserMLD.getValue();
        // The stored address is tried first, then the last known location. If the province cannot
        // be found, no selection is set at all. If only the city is missing, the first city of
        // that province is selected.
        String[] pc = getUserProvinceCity(user == null ? null : user.address);
        if (pc == null){
            pc = getCurrentProvinceCity();
        }
        String province = pc[0];
        String city = pc[1];
        int pindex = mOptions1Items.indexOf(province);
        if (pindex != -1){
            // getUserProvinceCity returns "" when no city matched. That usually finds no entry, so
            // index 0 is used.
            int cindex = mOptions2Items.get(pindex).indexOf(city);
            if (cindex != -1){
                pvOptions.setSelectOptions(pindex, cindex);
            }else{
                pvOptions.setSelectOptions(pindex, 0);
            }

        }
    }

    /**
     * Matching is by substring: the first province, in list order, whose name appears in the
     * address wins, and then the first of its cities that appears. For example, address "PC" gives
     * {"P","C"}, and "PX" gives {"P",""}. A null result means there is no data, no address or no
     * province match.
     */
    private String[] getUserProvinceCity(String userAddress){
        if (isProviceEmpty()
                || TextUtils.isEmpty(userAddress)){
            return null;
        }

        int provinceIndex = -1;
        int cityIndex = -1;
        for (int i=0; i < mOptions1Items.size(); i++){
            if (userAddress.contains(mOptions1Items.get(i))){
                provinceIndex = i;
                break;
            }
        }
        if (provinceIndex == -1){
            return null;
        }

        for (int i=0; i < mOptions2Items.get(provinceIndex).size(); i++){
            if (userAddress.contains(mOptions2Items.get(provinceIndex).get(i))){
                cityIndex = i;
                break;
            }
        }

        String province = mOptions1Items.get(provinceIndex);
        String city = "";
        if (cityIndex != -1){
            city = mOptions2Items.get(provinceIndex).get(cityIndex);
        }
        return new String[]{province, city};
    }

    /**
     * Falls back to the location helper's last known province and city. If either is null,
     * ArrayList.indexOf(null) returns -1 for any list without null entries, so no selection is
     * made.
     */
    private String[] getCurrentProvinceCity(){
        BaiDuLocation baiDuLocation = BaiDuLocation.getInstance();
        String province = baiDuLocation.getLastKnowProvince(false);
        String city = baiDuLocation.getLastKnowCity(false);
        return new String[]{province, city};
    }

    private void showSex() {
        // Unlike the other pickers this one is rebuilt on every tap. The current sex is then
        // preselected by matching its label against mSexs.
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = mSexs.get(options1);
                mTvSexValue.setText(tx);

                updateUserSex(tx);
            }
        })

                .setCancelColor(R.color.cancel_color)
                .setDividerColor(ResUtil.getColor(R.color.color_e0))
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setTitleBgColor(ResUtil.getColor(R.color.space_color))
                .setBgColor(ResUtil.getColor(R.color.windowBackground))
                .setContentTextSize(28)
                .isDialog(true)
                .isBottomDialog(true)
                .build();

        pvOptions.setPicker(mSexs);

        User user = mUserMLD.getValue();
        if (user != null) {
            // A sex label not found in mSexs leaves the picker at its default first item.
            int sindex = mSexs.indexOf(user.getSex());
            if (sindex != -1) {
                pvOptions.setSelectOptions(sindex);
            }
        }
        pvOptions.show();
    }

    private void updateUserSex(String sexName) {
        User user = mUserMLD.getValue();
        if (user != null) {
            // The label is turned back into the stored code. The male label gives "0", and any
            // other label gives "1".
            int sexIndex = ResUtil.getString(R.string.sex_man).equals(sexName) ? 0 : 1;
            user.sex = sexIndex + "";
            mUserRepository.updateUserInfo(user.token, user.nickName, sexIndex + "", user.birthday, user.address);
        }
    }

    /**
     * Reads province.json from assets and joins the lines without newlines, which is harmless for
     * JSON. On an IOException it logs and returns whatever was read, possibly an empty string.
     */
    public String getJson(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bf = null;
        try {
            AssetManager assetManager = context.getAssets();
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open("province.json")));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }

    public void storageTask() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // With the permission held, the gallery flow starts at once with a square crop of
        // CROP_AVATAR_SIZE. Without it, a request is made and onPermissionsGranted resumes the
        // flow under STORAGE_PERMISSION.
        if (EasyPermissions.hasPermissions(this, perms)) {
            PhotoUtil.getPhotoFromGallery(this, Constants.CROP_AVATAR_SIZE, Constants.CROP_AVATAR_SIZE, this);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_storage),
                    Constants.STORAGE_PERMISSION, perms);
        }
    }

    public void cameraTask() {
        String[] perms = {Manifest.permission.CAMERA};
        // Same pattern as storageTask, but for the camera. A grant arrives back with
        // RC_CAMERA_PERM.
        if (EasyPermissions.hasPermissions(this, perms)) {
            PhotoUtil.getPhotoFromCamera(this, Constants.CROP_AVATAR_SIZE, Constants.CROP_AVATAR_SIZE, this);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera),
                    Constants.RC_CAMERA_PERM, perms);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // The super call runs first. Then only the two photo request codes restart their flows,
        // and any other code is left to the base class.
        super.onPermissionsGranted(requestCode, perms);
        if (requestCode == Constants.STORAGE_PERMISSION) {
            PhotoUtil.getPhotoFromGallery(this, Constants.CROP_AVATAR_SIZE, Constants.CROP_AVATAR_SIZE, this);
        } else if (requestCode == Constants.RC_CAMERA_PERM) {
            PhotoUtil.getPhotoFromCamera(this, Constants.CROP_AVATAR_SIZE, Constants.CROP_AVATAR_SIZE, this);
        }
    }



    /**
     * Left empty here: the avatar is uploaded only after cropping, in onPhotoCrop.
     */
    @Override
    public void onPhotoCamera(String photoPath) {

    }

    @Override
    public void onPhotoGallery(String photoPath) {

    }

    @Override
    public void onPhotoCrop(String photoPath) {
        // Base64 encoding and upload run on an IO thread, away from the main thread. If no user is
        // cached, nothing is sent.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                User user = mUserMLD.getValue();
                if (user != null) {
                    String imageStr = ImageUtil.base64Image(photoPath);
                    mUserRepository.updateUserAvatar(user.token, imageStr);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Integer>() {
                });
    }

    @Override
    public void onPhotoCancel() {

    }

    @Override
    public void onPhotoFailed() {

    }


    private void onClickPassword() {
        User user = mUserMLD.getValue();
        if (user != null) {
            // hasSetPassword decides whether the next screen updates an existing password or sets
            // a first one, and the user's token is passed along.
            SetPasswordActivity.startActivity(this, user.hasSetPassword == Constants.HAS_SET_PASSWORD ? SetPasswordActivity.TYPE_UPDATE_PASSWORD : SetPasswordActivity.TYPE_SET_PASSWORD, user.token);
        }
    }

    private void onClickWeixin() {
        User user = mUserMLD.getValue();
        if (user != null) {
            // Unbound accounts start WeChat authorization. Bound accounts get the unbind dialog
            // only when a mobile number exists; without one the tap does nothing.
            if (TextUtils.isEmpty(user.weixinNickName)) {
                onClickWechatLogin();
            } else {
                if (!TextUtils.isEmpty(user.mobile)) {
                    showUnBindWeixinDialog();
                }
            }
        }
    }

    private void showUnBindWeixinDialog(){
        // Dismissing first also clears the field, so a new fragment is created and shown each
        // time.
        dismissUnBindWeixinDialog();
        if (mUnbindWeixinTipDialogFragment == null){
            mUnbindWeixinTipDialogFragment = new UnbindWeixinTipDialogFragment();
        }
        mUnbindWeixinTipDialogFragment.show(getSupportFragmentManager(), "unbind_weixin");
    }

    private void dismissUnBindWeixinDialog(){
        if (mUnbindWeixinTipDialogFragment != null){
            mUnbindWeixinTipDialogFragment.dismiss();
            mUnbindWeixinTipDialogFragment = null;
        }
    }

    private void onClickWechatLogin() {
        // Makes WXEntryActivity route the auth response back to this class. The code it yields
        // comes back through onWXCode.
        WXEntryActivity.setDealRespTargetClass(getClass());

        //通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI wXApkey = WXAPIFactory.createWXAPI(BaseApplication.getInstance(), "YOUR_WECHAT_APP_ID");
        wXApkey.registerApp("YOUR_WECHAT_APP_ID");

        final SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo is the WeChat OAuth scope that asks for the user's profile information.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        wXApkey.sendReq(req);
    }

    @Override
    public void onClickUnBindWeixin() {
        User user = mUserMLD.getValue();
        if (user != null) {
            // Asks the repository to unbind the third-party login of type 1, the same type that
            // onWXCode binds.
            mUserRepository.unbindThirdLogin(user.token, 1);
        }
    }

    private void onClickPhone() {
        ChangeBindPhoneActivity.startActivity(this);
    }



    //------------------------------------------------------------------------------------------------
    // UserManager#UserListener
    //------------------------------------------------------------------------------------------------
    @Override
    public void onUserLogout() {
        // A sign-out from anywhere in the app closes this screen.
        finish();
    }

    @Override
    public void onUserLogin(User user) {
        // LiveData.setValue must run on the main thread, so these callbacks are expected there.
        // Each one refreshes every view through the observer set in init.
        mUserMLD.setValue(user);
    }

    @Override
    public void onUserUpdate(User user) {
        mUserMLD.setValue(user);
    }

    //------------------------------------------------------------------------------------------------
    // WXCodeListenerManager#WXCodeListener
    //------------------------------------------------------------------------------------------------
    @Override
    public void onWXCode(String code) {
        // The WeChat auth code is bound to the current account with the same type 1 that the
        // unbind call uses. Without a cached user, the code is dropped.
        User user = mUserMLD.getValue();
        if (user != null) {
            mUserRepository.setThirdLogin(user.token, 1, code);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps the singleton managers from calling into, or holding on to, a
        // destroyed activity.
        UserManager.getInstance().removeListener(this);
        WXCodeListenerManager.getInstance().removeListener(this);
    }
}
