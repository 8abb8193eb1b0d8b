/*
 * Shows the signed-in user's profile on one screen and lets them edit their avatar, nickname, sex,
 * birthday, area, phone, WeChat binding and password, and sign out. User data comes from a
 * LiveData held by UserRepository. One observer copies it into the value labels, and the
 * UserManager and WeChat-code listener callbacks push new values into that LiveData. Edits made in
 * the pickers update the label at once, change the cached User in place and then send all profile
 * fields together through updateUserInfo. The province/city/area picker is built lazily from a
 * bundled JSON file on a background thread, and only after that load completes does it show.
 */
package com.mc.browser.ui;

import android.Manifest;
import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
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
import com.deckview.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mc.browser.BaseApplication;
import com.mc.browser.R;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.config.Constants;
import com.mc.browser.dao.User;
import com.mc.browser.fragment.NormalAlertDialog;
import com.mc.browser.fragment.PersonalSignOutFragment;
import com.mc.browser.fragment.UnbindWeixinTipDialogFragment;
import com.mc.browser.location.BaiDuLocation;
import com.mc.browser.manager.UserManager;
import com.mc.browser.manager.WXCodeListenerManager;
import com.mc.browser.repository.UserRepository;
import com.mc.browser.utils.ApplicationUtil;
import com.mc.browser.utils.DefaultFormat;
import com.mc.browser.utils.ImageUtil;
import com.mc.browser.utils.JsThemeUtils;
import com.mc.browser.utils.JsonUtil;
import com.mc.browser.utils.PhotoUtil;
import com.mc.browser.utils.ResUtil;
import com.mc.browser.utils.ToastUtils;
import com.mc.browser.view.dialog.AlertMessageDialog;
import com.mc.browser.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Registers with UserManager and WXCodeListenerManager in onCreate and unregisters in onDestroy,
 * so those singletons do not keep a destroyed screen as a listener.
 */
public class EditPersonalDataActivity extends BaseActivity implements View.OnClickListener,
        PhotoUtil.CallBack, UserManager.UserListener, WXCodeListenerManager.WXCodeListener,
        UnbindWeixinTipDialogFragment.Listener {


    /**
     * Start year of the birthday picker range and lower bound of the check in
     * initBirthdaySelection.
     */
    private final int BEGIN_YEAR = 1900;
    /**
     * Only used as the upper bound when deciding whether a stored birthday can preselect the
     * picker; the picker's own range ends at the current date.
     */
    private final int END_YEAR = 2100;

    //头像
    private AppCompatImageView mImgAvatar;

    private AppCompatTextView mTvBirthday;
    private AppCompatTextView mTvBirthdayValue;
    private AppCompatTextView mTvArea;
    private AppCompatTextView mTvAreaValue;
    private AppCompatTextView mTvSex;
    private AppCompatTextView mTvSexValue;
    private AppCompatTextView mTvNickName;
    private AppCompatTextView mTvNickNameValue;
    private TextView mTvAvatar;
    private AppCompatTextView mTvPhone;
    private AppCompatTextView mTvPhoneValue;
    private AppCompatTextView mTvWeixin;
    private AppCompatTextView mTvWeixinValue;
    private AppCompatTextView mTvUpdatePassword;
    private AppCompatTextView mTvUpdatePasswordValue;


    /**
     * Built on the first birthday tap and reused afterwards; later taps only refresh its selected
     * date.
     */
    private TimePickerView mPvBirthday;

    /**
     * Province names; index i here matches index i of mOptions2Items and mOptions3Items.
     */
    private List<String> mOptions1Items = new ArrayList<>();
    /**
     * For province i, the names of its cities in JSON order.
     */
    private List<List<String>> mOptions2Items = new ArrayList<>();
    /**
     * For province i and city j, the area names of that city. Like the other two lists, it is
     * appended to on an io thread and read on the main thread only after onComplete.
     */
    private volatile List<List<List<String>>> mOptions3Items = new ArrayList<>();
    private OptionsPickerView mPvAddress;
    /**
     * True while the province JSON is being parsed, so repeated taps do not start a second parse
     * that would append duplicate entries.
     */
    private boolean mAddressLoading;

    /**
     * Read once in onCreate; chooses between the two colour sets used by every picker.
     */
    private boolean mDayAndNight;
    /**
     * Index 0 is the woman label and index 1 the man label; the sex picker returns these indices
     * and updateUserSex maps the chosen text back to a code.
     */
    private List<String> mSexs;

    /**
     * Source of the current User for every handler here; null until init runs, and its value may
     * be null when no user is loaded.
     */
    private MutableLiveData<User> mUserMLD;

    private UserRepository mUserRepository = new UserRepository();

    /**
     * Kept so a second unbind tap can dismiss the previous dialog before showing a new one.
     */
    private UnbindWeixinTipDialogFragment mUnbindWeixinTipDialogFragment;


    /**
     * Passing -1 makes the overload below use a plain startActivity.
     */
    public static void startActivity(Context context) {
        startActivity(context, -1);
    }

    public static void startActivity(Context context, int requestCode) {
        Intent intent = new Intent(context, EditPersonalDataActivity.class);
        // A non-Activity context has no task to join, so Android requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A result is only requested when both conditions hold, e.g. code 5 from an Activity uses
        // startActivityForResult, while 0 or -1 uses a plain start.
        if (requestCode > 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserManager.getInstance().addListener(this);
        WXCodeListenerManager.getInstance().addListener(this);
        // Read here, before the pickers that use it are built on later taps.
        mDayAndNight = getDayAndNight();
    }

    /**
     * 初始化View
     */
    @Override
    protected void initView() {
        initTitleBar();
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
        // In night mode the avatar is drawn at 40% opacity.
        if (JsThemeUtils.isNightMode(this)) {
            mImgAvatar.setAlpha(0.4F);
        }
    }


    /**
     *  Init Toolbar
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitle(getResources().getString(R.string.personal_edit_information));
        mTitleBar.setRightTextBackground(R.drawable.img_personal_sign_out);
        mTitleBar.setRightOnClickListener(() -> {
            // The stored flag defaults to false and only chooses the colour of the sign-out text
            // here and in cleanDataDialog.
            boolean isDayOrNight = (boolean) SharedPreferencesUtil.getData(EditPersonalDataActivity.this, "day_night_mode", false);
            PersonalSignOutFragment fragment = new PersonalSignOutFragment();
            fragment.setOneText(getResources().getString(R.string.sign_out));
            fragment.setOneTextColor(getResources().getColor(isDayOrNight ? R.color.color_c23030 : R.color.delete_text_color));
            fragment.setOneClickListener(new PersonalSignOutFragment.OneClickListener() {
                @Override
                public void onClick(View view) {
                    fragment.dismiss();
                    // The sheet is closed before the second dialog opens, so only one dialog is on
                    // screen.
                    cleanDataDialog(isDayOrNight);
                }
            });
            fragment.show(getSupportFragmentManager(), "personal");
        });
    }

    /**
     * Both buttons sign out: the positive one asks the repository to clear local data and the
     * negative one keeps it.
     */
    private void  cleanDataDialog(boolean isDayOrNight) {
        AlertMessageDialog del = new AlertMessageDialog(this);
        del.show();
        // The title view is reached only after show(), so the dialog's views exist before it is
        // hidden.
        del.mTvTitle.setVisibility(View.GONE);
        del.setContentViewText(R.string.sync_clear_data);
        del.setPositiveViewText(R.string.str_clean);
        del.setNegativeViewText(R.string.reserved);
        del.setPositiveViewColor(getResources().getColor(isDayOrNight ? R.color.color_c23030 : R.color.delete_text_color));

        del.setPositiveView(new NormalAlertDialog.OnPositiveClickListener() {
            @Override
            public void onPositiveViewClickListener() {
                buriedPointStatistics(201267);
                logout(del, true);
            }
        });

        del.setNegativeView(new NormalAlertDialog.OnNegativeClickListener() {
            @Override
            public void onNegativeViewClickListener() {
                buriedPointStatistics(201266);
                logout(del, false);
            }
        });

    }

    /**
     * Dismisses the dialog first, then waits on the repository's LiveData. Only a result of 0
     * returns RESULT_OK and closes the screen; any other value leaves it open.
     */
    private void logout(AlertMessageDialog del, boolean cleanData) {
        del.dismiss();
        mUserRepository.logout(cleanData).observe(EditPersonalDataActivity.this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer result) {
                if (result == 0) {
                    setResult(Activity.RESULT_OK);
                    EditPersonalDataActivity.this.finish();
                }
            }
        });
    }

    @Override
    public void init() {
        // The labels are built only once, so calling init again keeps the same list and the same
        // index order.
        if (mSexs == null) {
            mSexs = new ArrayList<>();
            mSexs.add(ResUtil.getString(R.string.sex_woman));
            mSexs.add(ResUtil.getString(R.string.sex_man));
        }
        // Replaces the LiveData reference; the listener callbacks below write into whichever
        // instance is held here.
        mUserMLD = mUserRepository.getLoginUser();

        mUserMLD.observe(this, new Observer<User>() {
            @Override
            public void onChanged(@Nullable User user) {
                // A null user leaves every label with its previous text.
                if (user == null) {
                    return;
                }

                // The avatar is cropped to a circle; a failed load shows the default avatar
                // drawable.
                Glide.with(EditPersonalDataActivity.this).load(user.avatarPath).apply(RequestOptions.circleCropTransform().error(R.drawable.img_dialog_default_avatar)).into(mImgAvatar);

                // Nickname, sex and area keep their layout text when the user field is empty,
                // while birthday is always rewritten.
                if (!TextUtils.isEmpty(user.nickName)) {
                    mTvNickNameValue.setText(user.nickName);
                }
                String sex = user.getSex();
                if (!TextUtils.isEmpty(sex)) {
                    mTvSexValue.setText(sex);
                }
                long birthday = user.getBirthdayLong();
                mTvBirthdayValue.setText(DefaultFormat.longToString(birthday));
                if (!TextUtils.isEmpty(user.address)) {
                    mTvAreaValue.setText(user.address);
                }
                if (user.hasSetPassword == Constants.HAS_SET_PASSWORD) {
                    mTvUpdatePasswordValue.setText(R.string.modify_password);
                } else {
                    mTvUpdatePasswordValue.setText(R.string.set_password);
                }
                // An empty WeChat nickname is treated as "not bound"; onClickWeixin uses the same
                // test to choose between binding and unbinding.
                if (TextUtils.isEmpty(user.weixinNickName)) {
                    mTvWeixinValue.setText(R.string.bind_now);
                } else {
                    mTvWeixinValue.setText(user.weixinNickName);
                }
                if (TextUtils.isEmpty(user.mobile)) {
                    mTvPhoneValue.setText(R.string.bind_now);
                } else {
                    mTvPhoneValue.setText(user.mobile);
                }
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_personal;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets PhotoUtil handle the results of the gallery, camera and crop screens it started
        // through storageTask and cameraTask.
        PhotoUtil.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Each branch first sends a statistics event with a fixed code, then opens the editor for
        // that row. The avatar image and its label share one branch.
        switch (view.getId()) {

            case R.id.tv_birthday:
                buriedPointStatistics(201240);
                showBirthdayPicker();
                break;

            case R.id.tv_area:
                buriedPointStatistics(201250);
                showAddressPickerView();
                break;

            case R.id.tv_sex:
                buriedPointStatistics(201230);
                showSex();
                break;

            case R.id.tv_nick_name:
                buriedPointStatistics(201220);
                SetNickNameActivity.startActivity(this);
                break;

            case R.id.img_avatar:
            case R.id.tv_avatar:
                buriedPointStatistics(201210);
                showPhotoChoiceDialog();
                break;

            case R.id.tv_phone:
                buriedPointStatistics(201260);
                onClickPhone();
                break;
            case R.id.tv_weixin:
                buriedPointStatistics(201270);
                onClickWeixin();
                break;

            case R.id.tv_update_password:
                buriedPointStatistics(201280);
                onClickPassword();
                break;
            default:
                break;
        }
    }

    /**
     * 显示相片来源目录
     */
    private void showPhotoChoiceDialog() {
        // Reuses the sign-out bottom sheet with two options: option one goes to the gallery after
        // the storage permission check, and option two goes to the camera.
        PersonalSignOutFragment fragment = new PersonalSignOutFragment();
        fragment.setOneText(getResources().getString(R.string.choose_from_albums));
        fragment.setTwoText(getResources().getString(R.string.call_the_camera));
        fragment.setOneClickListener(new PersonalSignOutFragment.OneClickListener() {
            @Override
            public void onClick(View view) {
                buriedPointStatistics(201212);
                storageTask();
                fragment.dismiss();
            }
        });
        fragment.setTwoClickListener(new PersonalSignOutFragment.TwoClickListener() {
            @Override
            public void onClick(View view) {
                buriedPointStatistics(201211);
                cameraTask();
                fragment.dismiss();
            }
        });
        fragment.setCancelClickListener(new PersonalSignOutFragment.CancelClickListener() {
            @Override
            public void onClick(View view) {
                buriedPointStatistics(201213);
                fragment.dismiss();
            }
        });
        fragment.show(getSupportFragmentManager(), "avatar");
    }

    /**
     * The first call builds the picker, which selects the date itself; later calls only resync the
     * selection with the current user's birthday.
     */
    private void showBirthdayPicker() {
        if (mPvBirthday == null) {
            showBirthdayPickerWithInit();
        } else {
            initBirthdaySelection();
            mPvBirthday.show();
        }
    }

    /**
     * Builds a dialog picker with only year, month and day columns. It starts on today's date,
     * then initBirthdaySelection moves it to the stored birthday when that is usable.
     */
    private void showBirthdayPickerWithInit() {
        //选中时间
        Calendar selectedDate = Calendar.getInstance();
        //开始时间
        Calendar startDate = Calendar.getInstance();
        // Calendar months start at zero, so the range starts on 23 January 1900; endDate is left
        // at the moment of building, so future dates cannot be picked.
        startDate.set(BEGIN_YEAR, 0, 23);
        //结束时间
        Calendar endDate = Calendar.getInstance();
        //时间选择器
        mPvBirthday = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                buriedPointStatistics(201242);
                // The label is updated before the server call, so it shows the new date even if
                // the update fails.
                mTvBirthdayValue.setText(DefaultFormat.dateToString(date));

                User user = mUserMLD.getValue();
                if (user != null) {
                    // Birthday is stored as the epoch milliseconds in decimal text, e.g. a picked
                    // date at 1990-01-01 00:00 UTC becomes "631152000000".
                    user.birthday = "" + date.getTime();
                    // Sends the unchanged nickname, sex and address with the new birthday, because
                    // updateUserInfo takes all profile fields together.
                    mUserRepository.updateUserInfo(user.token, user.nickName, user.sex, "" + date.getTime(), user.address);
                }
            }

            @Override
            public void cancel() {
                buriedPointStatistics(201241);
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel(ResUtil.getString(R.string.year), ResUtil.getString(R.string.month), ResUtil.getString(R.string.date), "", "", "")
                .isCenterLabel(false)
                .setDividerColor(ResUtil.getColor(mDayAndNight ? R.color.pickerview_divider_color : R.color.color_9))
                .setTextColorOut(ResUtil.getColor(mDayAndNight ? R.color.pickerview_text_color_out : R.color.color_e0))
                .setTextColorCenter(ResUtil.getColor(mDayAndNight ? R.color.pickerview_text_color_center : R.color.color_80))
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .isDialog(true)
                .isBottomDialog(true)
                .setDecorView(null)
                .build();
        initBirthdaySelection();
        mPvBirthday.show();
    }

    /**
     * Requires mPvBirthday to be built. A stored value whose year falls outside 1900..2100 leaves
     * the picker on its current date; a value of 0 lands in 1970 (or late 1969 in zones west of
     * UTC), so it is accepted.
     */
    private void initBirthdaySelection() {
        User user = mUserMLD.getValue();
        if (user != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(user.getBirthdayLong());
            int year = calendar.get(Calendar.YEAR);
            if (year>= BEGIN_YEAR && year <= END_YEAR) {
                mPvBirthday.setDate(calendar);
            }
        }
    }

    /**
     * True when any of the three levels is missing or empty, which happens before the JSON has
     * loaded or when it produced no provinces.
     */
    private boolean isProviceEmpty() {
        return mOptions1Items == null || mOptions1Items.isEmpty()
                || mOptions2Items == null || mOptions2Items.isEmpty()
                || mOptions3Items == null || mOptions3Items.isEmpty();
    }

    //解析数据 处理数据 弹出选择器
    private void showAddressPickerWithInit() {
        // Reads and parses province.json on an io thread and appends into the three option lists.
        // It never emits onNext; completion alone tells the main thread that the lists are ready.
        Observable.create(new ObservableOnSubscribe<List<AreaJsonBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<AreaJsonBean>> emitter) throws Exception {
                try {
                    //  获取json数据
                    String jsonData = JsonUtil.getJson(EditPersonalDataActivity.this, "province.json");
                    //Gson 解析
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<AreaJsonBean>>() {
                    }.getType();
                    //解析数据存入 省实体类
                    List<AreaJsonBean> provinceChoices = gson.fromJson(jsonData, type);
                    //循环去除市 并且将其对应的区数据也加进去了
                    int provinceSize = provinceChoices == null ? 0 : provinceChoices.size();
                    for (int i = 0; i < provinceSize; i++) {
                        AreaJsonBean province = provinceChoices.get(i);
                        List<AreaJsonBean.CityBean> cities = province.getCityList();
                        int citySize = cities == null ? 0 : cities.size();
                        //市
                        List<String> cityNames = new ArrayList<>();
                        //区域列表
                        List<List<String>> areaNames = new ArrayList<>();
                        for (int j = 0; j < citySize; j++) {
                            AreaJsonBean.CityBean city = cities.get(j);
                            cityNames.add(city.getName());
                            // Each city contributes its whole list of area names as one entry,
                            // keeping mOptions3Items aligned with cityNames.
                            areaNames.add(city.getArea());
                        }
                        mOptions1Items.add(province.getName());
                        mOptions2Items.add(cityNames);
                        mOptions3Items.add(areaNames);
                    }
                    emitter.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        }).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<AreaJsonBean>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Clearing the flag lets the next tap start a new load.
                        mAddressLoading = false;
                    }

                    @Override
                    public void onComplete() {
                        mAddressLoading = false;
                        // With no data, mPvAddress stays null, so the next tap parses the file
                        // again.
                        if (isProviceEmpty()) {
                            return;
                        }
                        mPvAddress = new OptionsPickerView.Builder(EditPersonalDataActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                //返回的分别是三个级别的选中位置
                                buriedPointStatistics(201252);
                                String province = mOptions1Items.get(options1);
                                // The three indices come from the linked picker, so they address
                                // the same province, city and area as the lists it was given.
                                String city = mOptions2Items.get(options1).get(options2);
                                String region = mOptions3Items.get(options1).get(options2).get(options3);

                                // When a city has the same name as its province, the city is
                                // dropped so the name is not doubled: province "A", city "A", area
                                // "B" gives "AB" rather than "AAB".
                                if (province.equals(city)) {
                                    city = "";
                                }

                                String tx = province + city + region;
                                mTvAreaValue.setText(tx);

                                User user = mUserMLD.getValue();
                                if (user != null) {
                                    user.address = tx;
                                    // Sends the new address with the other profile fields taken
                                    // unchanged from the cached user.
                                    mUserRepository.updateUserInfo(user.token, user.nickName, user.sex, user.birthday, tx);
                                }

                            }

                            @Override
                            public void cancel() {
                                buriedPointStatistics(201251);
                            }
                        }).setDividerColor(ResUtil.getColor(mDayAndNight ? R.color.pickerview_divider_color : R.color.color_9))
                                .setTextColorOut(ResUtil.getColor(mDayAndNight ? R.color.pickerview_text_color_out : R.color.color_e0))
                                .setTextColorCenter(ResUtil.getColor(mDayAndNight ? R.color.pickerview_text_color_center : R.color.color_80))
                                .setContentTextSize(((int) ResUtil.getDimens(R.dimen.text_sp_10)))
                                .isDialog(true)
                                .isBottomDialog(true)
                                .build();
                        // Linked three-level data: the second and third columns follow the
                        // selected province and city.
                        mPvAddress.setPicker(mOptions1Items, mOptions2Items, mOptions3Items);
                        initProvinceSelection(mPvAddress);
                        mPvAddress.show();
                    }
                });
    }

    /**
     * Three cases: picker built, so resync and show; load in progress, so ignore the tap; nothing
     * yet, so start the load, which shows the picker when it completes.
     */
    private void showAddressPickerView() {
        if (mPvAddress == null) {
            if (!mAddressLoading) {
                mAddressLoading = true;
                showAddressPickerWithInit();
            }
        } else {
            initProvinceSelection(mPvAddress);
            mPvAddress.show();
        }
    }

    /**
     * Tries to select the user's saved address, else the last located address. If the province
     * matches but the city does not, it selects the first city and area. If the city matches but
     * the area does not, no selection is set at all.
     */
    private void initProvinceSelection(OptionsPickerView pvOptions) {
        User user = mUserMLD.getValue();
        String userAddress = user == null ? null : user.address;
        String[] pc = getUserProvinceCity(userAddress);


        if (pc == null) {
            // Used only when the saved address is empty, unparsed, or names no known province.
            pc = getCurrentProvinceCity();
        }

        // Both sources return three entries, so indices 0 to 2 always exist.
        String province = pc[0];
        String city = pc[1];
        String region = pc[2];
        int pindex = mOptions1Items.indexOf(province);
        if (pindex != -1) {
            int cindex = mOptions2Items.get(pindex).indexOf(city);
            if (cindex != -1) {
                int regionIndex = mOptions3Items.get(pindex).get(cindex).indexOf(region);
                if (regionIndex != -1)
                    pvOptions.setSelectOptions(pindex, cindex, regionIndex);
            } else {
                pvOptions.setSelectOptions(pindex, 0, 0);
            }
        }
    }

    /**
     * Matches by substring: the first province name found in the address wins, then the first of
     * its cities, then the first of that city's areas. With provinces ["P1","P2"] and address
     * "P2C3R5", provinceIndex is 1. Returns null when the lists are empty, the address is empty or
     * no province matches. A city or area that is not found comes back as an empty string.
     */
    private String[] getUserProvinceCity(String userAddress) {
        if (!isProviceEmpty() && !TextUtils.isEmpty(userAddress)) {
            int provinceIndex = -1;
            int cityIndex = -1;
            int regionIndex = -1;
            for (int i = 0; i < mOptions1Items.size(); i++) {
                if (userAddress.contains(mOptions1Items.get(i))) {
                    provinceIndex = i;
                    break;
                }
            }
            if (provinceIndex == -1) {
                // Null, not an array, so the caller falls back to the location lookup.
                return null;
            }

            for (int i = 0; i < mOptions2Items.get(provinceIndex).size(); i++) {
                if (userAddress.contains(mOptions2Items.get(provinceIndex).get(i))) {
                    cityIndex = i;
                    break;
                }
            }

            if (cityIndex != -1) {
                for (int i = 0; i < mOptions3Items.get(provinceIndex).get(cityIndex).size(); i++) {
                    if (userAddress.contains(mOptions3Items.get(provinceIndex).get(cityIndex).get(i))) {
                        regionIndex = i;
                        break;
                    }
                }
            }

            String province = mOptions1Items.get(provinceIndex);
            String city = "";
            String region = "";
            if (cityIndex != -1) {
                city = mOptions2Items.get(provinceIndex).get(cityIndex);
            }
            if (regionIndex != -1) {
                // Reached only when cityIndex was found, because regionIndex is searched only in
                // that case.
                region = mOptions3Items.get(provinceIndex).get(cityIndex).get(regionIndex);
            }
            return new String[] {
                    province,
                    city,
                    region,
            };
        }
        return null;
    }

    /**
     * Takes the last known province, city and area from the location singleton without starting a
     * new lookup here. Any of them may be absent, in which case indexOf finds no match in
     * initProvinceSelection.
     */
    private String[] getCurrentProvinceCity() {
        BaiDuLocation baiDuLocation = BaiDuLocation.getInstance();
        String province = baiDuLocation.getLastKnowProvince(false);
        String city = baiDuLocation.getLastKnowCity(false);
        String region = baiDuLocation.getLastKnowArea(false);
        return new String[] {
                province,
                city,
                region,
        };
    }

    //选择性别
    private void showSex() {
        // Built anew on each tap, unlike the birthday and area pickers. It preselects the current
        // sex by matching its label text against mSexs.
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                buriedPointStatistics(201234);
                String tx = mSexs.get(options1);
                mTvSexValue.setText(tx);
                // The label is updated before the server call, as in the other pickers.
                updateUserSex(tx);
            }

            @Override
            public void cancel() {
                buriedPointStatistics(201233);
            }
        }).setDividerColor(ResUtil.getColor(mDayAndNight ? R.color.pickerview_divider_color : R.color.color_9))
                .setTextColorOut(ResUtil.getColor(mDayAndNight ? R.color.pickerview_text_color_out : R.color.color_e0))
                .setTextColorCenter(ResUtil.getColor(mDayAndNight ? R.color.pickerview_text_color_center : R.color.color_80))
                .isDialog(true)
                .isBottomDialog(true)
                .setLineSpacingMultiplier(0.3F)
                .build();
        pvOptions.setPicker(mSexs);
        User user = mUserMLD.getValue();
        if (user != null) {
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
            // The man label maps to "1" and anything else to "0", e.g. choosing index 1 in the
            // picker stores "1".
            int sex = ResUtil.getString(R.string.sex_man).equals(sexName) ? 1 : 0;
            user.sex = "" + sex;
            mUserRepository.updateUserInfo(user.token, user.nickName, user.sex, user.birthday, user.address);
        }
    }

    /**
     * The request codes 202 (storage) and 200 (camera) must match across these annotations, the
     * requestPermissions calls and onPermissionsDenied.
     */
    @AfterPermissionGranted(Constants.STORAGE_PERMISSION)
    public void storageTask() {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (EasyPermissions.hasPermissions(this, permission)) {
            PhotoUtil.getPhotoFromGallery(this, Constants.CROP_AVATAR_SIZE, Constants.CROP_AVATAR_SIZE, this);
        } else {
            // If the user grants the permission, the @AfterPermissionGranted annotation makes
            // EasyPermissions call this method again, and the hasPermissions branch then opens the
            // gallery.
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_storage), Constants.STORAGE_PERMISSION, permission);
        }
    }

    @AfterPermissionGranted(Constants.RC_CAMERA_PERM)
    public void cameraTask() {
        String permission = Manifest.permission.CAMERA;
        if (EasyPermissions.hasPermissions(this, permission)) {
            // The capture is cropped to CROP_AVATAR_SIZE in both dimensions, the same as the
            // gallery path.
            PhotoUtil.getPhotoFromCamera(this, Constants.CROP_AVATAR_SIZE, Constants.CROP_AVATAR_SIZE, this);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera), Constants.RC_CAMERA_PERM, permission);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
    }

    @Override
    public void onPhotoCamera(String photoPath) {

    }

    @Override
    public void onPhotoGallery(String photoPath) {

    }

    /**
     * Only the cropped image is used; the camera and gallery callbacks do nothing, so the avatar
     * changes only after cropping.
     */
    @Override
    public void onPhotoCrop(String photoPath) {
        //设置头像
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                User user = mUserMLD.getValue();
                if (user != null) {
                    // Encoding the file to Base64 and uploading it run on the io thread chosen
                    // below, not on the main thread.
                    String imageStr = ImageUtil.base64Image(photoPath);
                    mUserRepository.updateUserAvatar(user.token, imageStr);
                }
            }
        }).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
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

    /**
     * A password can only be set when a mobile number is bound. Otherwise a toast is shown and
     * nothing opens. The screen opens in update mode when a password exists and in set mode
     * otherwise.
     */
    private void onClickPassword() {
        User user = mUserMLD.getValue();
        if (user == null) {
            return;
        }
        if (TextUtils.isEmpty(user.mobile)) {
            ToastUtils.showToastShort(R.string.has_not_bing_mobile);
            return;
        }
        int type = user.hasSetPassword == Constants.HAS_SET_PASSWORD ? SetPasswordActivity.TYPE_UPDATE_PASSWORD : SetPasswordActivity.TYPE_SET_PASSWORD;
        SetPasswordActivity.startActivity(this, type, user.token);
    }

    /**
     * Unbound: checks that WeChat is installed, then starts authorization. Bound: the unbind
     * dialog is offered only when a mobile number exists; otherwise the tap does nothing.
     */
    private void onClickWeixin() {
        User user = mUserMLD.getValue();
        if (user == null) {
            return;
        }
        if (TextUtils.isEmpty(user.weixinNickName)) {
            if (!ApplicationUtil.isTargetNameInstall("com.tencent.mm")) {
                ToastUtils.showToastLong(R.string.no_wechat);
                return;
            }
            onClickWechatLogin();
            return;
        }
        if (!TextUtils.isEmpty(user.mobile)) {
            showUnBindWeixinDialog();
        }
    }

    /**
     * Dismisses any earlier instance first, so at most one unbind dialog is held.
     */
    private void showUnBindWeixinDialog() {
        dismissUnBindWeixinDialog();
        if (mUnbindWeixinTipDialogFragment == null) {
            mUnbindWeixinTipDialogFragment = new UnbindWeixinTipDialogFragment();
        }
        mUnbindWeixinTipDialogFragment.show(getSupportFragmentManager(), "unbind_weixin");
    }

    private void dismissUnBindWeixinDialog() {
        if (mUnbindWeixinTipDialogFragment != null) {
            mUnbindWeixinTipDialogFragment.dismiss();
            mUnbindWeixinTipDialogFragment = null;
        }
    }

    private void onClickWechatLogin() {
        // Tells WXEntryActivity which class should receive the response to this request.
        WXEntryActivity.setDealRespTargetClass(getClass());
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(BaseApplication.getInstance(), "WECHAT_APP_ID");
        iwxapi.registerApp("WECHAT_APP_ID");

        SendAuth.Req req = new SendAuth.Req();
        // Sends an OAuth-style SendAuth request with user-info scope; the resulting code arrives
        // in onWXCode through WXCodeListenerManager.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        iwxapi.sendReq(req);
    }

    @Override
    public void onClickUnBindWeixin() {
        buriedPointStatistics(201271);
        User user = mUserMLD.getValue();
        if (user == null) {
            return;
        }
        // Third-party type 1 is the same value that onWXCode passes when binding.
        mUserRepository.unbindThirdLogin(user.token, 1);
    }

    private void onClickPhone() {
        ChangeBindPhoneActivity.startActivity(this);
    }

    @Override
    public void onUserLogout() {
        // Another part of the app signing out also closes this screen, because the user data would
        // no longer be valid.
        this.finish();
    }

    @Override
    public void onUserLogin(User user) {
        // Setting the value re-runs the observer from init, so every label is refreshed.
        mUserMLD.setValue(user);
    }

    @Override
    public void onUserUpdate(User user) {
        mUserMLD.setValue(user);
    }

    @Override
    public void onWXCode(String code) {
        User user = mUserMLD.getValue();
        if (user == null) {
            return;
        }
        mUserRepository.setThirdLogin(user.token, 1, code);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the registrations in onCreate.
        UserManager.getInstance().removeListener(this);
        WXCodeListenerManager.getInstance().removeListener(this);
    }


    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {
        if (requestCode == Constants.RC_CAMERA_PERM || requestCode == Constants.STORAGE_PERMISSION) {
            AlertMessageDialog alertMessageDialog = new AlertMessageDialog(this);
            alertMessageDialog.show();
            alertMessageDialog.setContentViewText(R.string.permission_denied);
            alertMessageDialog.setPositiveText(R.string.go_to_settings);
            alertMessageDialog.setPositiveView(new NormalAlertDialog.OnPositiveClickListener() {
                @Override
                public void onPositiveViewClickListener() {
                    //跳转到设置界面
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // A package: URI with this app's own package name makes the settings screen
                    // open on this app.
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, -1);
                }
            });
        }
    }
}
