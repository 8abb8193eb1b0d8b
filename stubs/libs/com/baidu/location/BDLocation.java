// Stand-in for Baidu location's BDLocation (com.baidu.location, a vendor SDK no registry serves):
// one fix with its address; LocationClient makes it from the "baidu.location" setting.
package com.baidu.location;

public class BDLocation {

    private final String mProvince;
    private final String mCity;
    private final String mDistrict;
    private final double mLatitude;
    private final double mLongitude;

    BDLocation(String province, String city, String district, double latitude, double longitude) {
        mProvince = province;
        mCity = city;
        mDistrict = district;
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
