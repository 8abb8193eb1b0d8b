/*
 * Keeps one process-wide location session on the Baidu location SDK and turns its fixes into a
 * weather request. start() builds and starts a LocationClient, and its listener stores each fix
 * and saves province and city. A fix with province, city and district calls
 * RequestWeather.initWeather, saves the address and stops the client. If the fix lacks an address
 * while the session is active and GPS is off, a dialog offers the GPS settings. Accepting creates
 * a GPSMonitorStatus whose switch events come back through gpsSwitchState; declining falls back to
 * the saved default address. addActivity must register an activity for the dialog and the weather
 * request to reach the UI.
 */
package com.mc.browser.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.deckview.utils.SharedPreferencesUtil;
import com.mc.browser.BaseApplication;
import com.mc.browser.R;
import com.mc.browser.fragment.NormalAlertDialog;
import com.mc.browser.ui.BrowserActivity;
import com.mc.browser.utils.ResUtil;
import com.mc.browser.view.dialog.AlertMessageDialog;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;

public class BaiDuLocation implements GPSMonitorStatus.GPS_Interface {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    @SuppressLint("StaticFieldLeak")
    private static BaiDuLocation sBaiDuLocation;
    /**
     * Null until start() calls initLocation, and set back to null only by stop(); the other paths
     * stop or restart the same client in place.
     */
    private LocationClient mLocationClient = null;
    private MyLocationListener myListener = new MyLocationListener();
    /**
     * Held weakly so the singleton does not keep the activity alive; removeActivity nulls it, and
     * the listener checks both the reference and its target before prompting.
     */
    private WeakReference<BrowserActivity> mActivity;
    /**
     * Most recent fix, which may be null; getLastKnowAddress reads it.
     */
    private BDLocation mBDLocation;
    /**
     * Created when the user accepts the GPS prompt; any earlier monitor is destroyed first.
     */
    private GPSMonitorStatus mStatus;
    private static final String SEPARATOR = ",";
    /**
     * True from start() until stop() or a declined prompt, so a fix that arrives after either of
     * those never shows the GPS dialog.
     */
    private boolean isLocation;

    private BaiDuLocation() {

    }

    public static BaiDuLocation getInstance() {
        if (sBaiDuLocation == null) {
            sBaiDuLocation = new BaiDuLocation();
        }
        return sBaiDuLocation;
    }

    public void addActivity(BrowserActivity activity) {
        mActivity = new WeakReference<>(activity);
    }

    public void removeActivity() {
        mActivity = null;
    }


    @Override
    public void gpsSwitchState(boolean gpsOpen) {
        if (gpsOpen) {
            if (mLocationClient != null) {
                mLocationClient.stop();
                mLocationClient.start();
            } else {
                start();
            }
        }
    }

    /**
     * Prompts only when the GPS provider is off; with a null LocationManager or GPS on it does
     * nothing. The caller has already checked that the activity is still alive.
     */
    private void initGPS(final WeakReference<BrowserActivity> activity) {
        LocationManager locationManager = (LocationManager) activity.get().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            AlertMessageDialog dialog = new AlertMessageDialog(activity.get());
            dialog.show();
            dialog.setContentViewText(R.string.positioning_failed_gps);
            dialog.setPositiveView(new NormalAlertDialog.OnPositiveClickListener() {
                @Override
                public void onPositiveViewClickListener() {
                    if (mStatus != null) {
                        mStatus.onDestroy();
                    }
                    // The new monitor receives this object, so its GPS switch events arrive in
                    // gpsSwitchState.
                    mStatus = new GPSMonitorStatus(activity.get(), BaiDuLocation.this);
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    activity.get().startActivityForResult(intent, 0);
                }
            });
            dialog.setNegativeView(new NormalAlertDialog.OnNegativeClickListener() {
                @Override
                public void onNegativeViewClickListener() {
                    // The fallback repeats the localized default name three times with commas,
                    // e.g. "X,X,X", so defAddress finds three parts even when nothing was saved.
                    String def = mActivity.get().getResources().getString(R.string.default_address);
                    String defAddress = (String) SharedPreferencesUtil.getData(BaseApplication.getInstance(), "default_address", def + SEPARATOR + def + SEPARATOR + def);
                    if (!TextUtils.isEmpty(defAddress)) {
                        defAddress(defAddress);
                    }
                    if (mStatus != null) {
                        mStatus.onDestroy();
                    }
                    // Declining ends the session but keeps the client, so a later start() restarts
                    // it without building a new one; "default_location" is also saved as false.
                    if (mLocationClient != null) {
                        mLocationClient.stop();
                    }
                    isLocation = false;
                    SharedPreferencesUtil.saveData(BaseApplication.getInstance(), "default_location", false);
                }
            });
        }
    }

    /**
     * Builds the client on first use, starts it and marks the session active; a second call starts
     * the same client again.
     */
    public void start() {
        if (mLocationClient == null) {
            initLocation();
        }
        if (mLocationClient != null) {
            mLocationClient.start();
        }
        isLocation = true;
    }


    /**
     * Does nothing before start() has built the client; otherwise it starts the client if needed
     * and asks for an immediate fix.
     */
    public void requestLocation() {
        if (mLocationClient != null) {
            if (!mLocationClient.isStarted()) {
                mLocationClient.start();
            }
            mLocationClient.requestLocation();
        }
    }

    /**
     * Unlike the declined prompt, this drops the client, so the next start() builds a fresh one
     * with the listener registered again.
     */
    public void stop() {
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient = null;
        }
        if (mStatus != null) {
            mStatus.onDestroy();
        }
        isLocation = false;
    }


    /**
     * Runs in battery-saving mode with GPS off, returns bd09ll coordinates, repeats every 360000
     * ms (6 minutes), and asks for address and location description, which the listener needs for
     * province, city and district.
     */
    private void initLocation() {
        mLocationClient = new LocationClient(BaseApplication.getInstance());  //声明LocationClient类
        mLocationClient.registerLocationListener(myListener);  //注册监听函数
        LocationClientOption option = new LocationClientOption();
        //可选，设置定位模式，默认高精度
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        //可选，设置返回经纬度坐标类型，默认gcj02
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；
        //海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        option.setCoorType("bd09ll");
        //可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次，默认为0
        //如果设置非0，需设置1000ms以上才有效
        option.setScanSpan(360000);
        //可选，设置是否使用gps，默认false
        //使用高精度和仅用设备两种定位模式的，参数必须设置为true
        option.setOpenGps(false);
        //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
        option.setLocationNotify(true);
        //可选，定位SDK内部是一个service，并放到了独立进程。
        //设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
        option.setIgnoreKillProcess(false);
        //可选，设置是否收集Crash信息，默认收集，即参数为false
        option.SetIgnoreCacheException(false);
        //可选，设置WiFi缓存的有效期，单位ms
        option.setWifiCacheTimeOut(5*60*1000);
        //可选，设置是否需要过滤GPS仿真结果，默认需要，即参数为false
        option.setEnableSimulateGps(false);
        //可选，是否需要地址信息，默认为不需要，即参数为false
        //如果开发者需要获得当前点的地址信息，此处必须为true
        option.setIsNeedAddress(true);
        //可选，是否需要位置描述信息，默认为不需要，即参数为false
        //如果开发者需要获得当前点的位置信息，此处必须为true
        option.setIsNeedLocationDescribe(true);
        mLocationClient.setLocOption(option);
    }

    public class MyLocationListener implements BDLocationListener {

        /**
         * Runs for each fix. mBDLocation is overwritten even by null, and after that the
         * getLastKnow methods return "". Province and city are saved whenever the location is
         * non-null, even if they are empty.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // 非空判断
            mBDLocation = location;
            String province = null;
            String city = null;
            String district = null;
            if (location != null) {
                province = location.getProvince();
                city = location.getCity();
                district = location.getDistrict();
                SharedPreferencesUtil.saveData(BaseApplication.getInstance(), "gps_province", province);
                SharedPreferencesUtil.saveData(BaseApplication.getInstance(), "gps_city", city);
                MobclickAgent.setLocation(location.getLatitude(), location.getLongitude());

            }
            // Only a complete address is saved as "province,city,district" and stops the periodic
            // updates. An incomplete one prompts for GPS instead.
            if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(district)) {
                RequestWeather.initWeather(mActivity, province, city, district);
                SharedPreferencesUtil.saveData(BaseApplication.getInstance(), "default_address", province + SEPARATOR + city + SEPARATOR + district);
                if (mLocationClient != null) {
                    mLocationClient.stop();
                }
            } else {
                if (isLocation && mActivity != null && mActivity.get() != null) {
                    initGPS(mActivity);
                }
            }
        }
    }

    /**
     * Expects at least three comma-separated parts, e.g. "A,B,C" gives province A, city B and
     * district C.
     */
    private void defAddress(@NonNull String defValue) {
        if (!TextUtils.isEmpty(defValue)){
            String[] split = defValue.split(BaiDuLocation.SEPARATOR);
            String province = split[0];
            String city = split[1];
            String district = split[2];
            RequestWeather.initWeather(mActivity, province, city, district);
        }
    }


    /**
     * 获取最后一次定位的省份
     *
     * @param removeSuffix 是否去掉后缀
     * @return String province
     */
    public String getLastKnowProvince(boolean removeSuffix) {
        return getLastKnowAddress(0, removeSuffix);
    }

    public String getLastKnowCity(boolean removeSuffix) {
        return getLastKnowAddress(1, removeSuffix);
    }

    public String getLastKnowArea(boolean removeSuffix) {
        return getLastKnowAddress(2, removeSuffix);
    }

    /**
     * type 0 is province, 1 is city and 2 is district. Any other value keeps the province and
     * province suffix set before the switch. An empty part returns "", and so does a missing fix.
     */
    private String getLastKnowAddress(int type, boolean removeSuffix) {
        if (mBDLocation == null) return "";
        String address = mBDLocation.getProvince();
        String suffix = ResUtil.getString(R.string.province);
        switch (type) {
            case 0:
                address = mBDLocation.getProvince();
                suffix = ResUtil.getString(R.string.province);
                break;
            case 1:
                address = mBDLocation.getCity();
                suffix = ResUtil.getString(R.string.city);
                break;
            case 2:
                address = mBDLocation.getDistrict();
                suffix = ResUtil.getString(R.string.area_town);
                break;
        }
        if (TextUtils.isEmpty(address)) {
            return "";
        }
        if (!removeSuffix) {
            return address;
        }
        return removeSuffix(address, suffix);
    }


    /**
     * @param address area
     * @param suffix  要去掉的后缀，如省、市
     * @return area
     */
    public String removeSuffix(String address, String suffix) {
        if (TextUtils.isEmpty(address)) {
            return "";
        }
        // If address ends with suffix, that whole suffix is dropped.
        return address.endsWith(suffix) ? address.substring(0, address.length() - suffix.length()) : address;
    }
}
