// Stand-in for Baidu location's LocationClientOption (com.baidu.location, a vendor SDK no registry
// serves). Only the scan span changes what the stand-in LocationClient does; the other options
// concern the positioning hardware and services it does not have.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy,
        Battery_Saving,
        Device_Sensors
    }

    private int mScanSpan;

    /**
     * Milliseconds between reports; below 1000 there is a single report per start or request.
     */
    public void setScanSpan(int scanSpan) {
        mScanSpan = scanSpan;
    }

    int getScanSpan() {
        return mScanSpan;
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }

    public void setWifiCacheTimeOut(int timeOut) {
    }

    public void setEnableSimulateGps(boolean enable) {
    }

    public void setIsNeedAddress(boolean isNeed) {
    }

    public void setIsNeedLocationDescribe(boolean isNeed) {
    }
}
