/*
 * Carries one of three weather values: an updated flag, a city id or a current item index. Each
 * constructor sets only its own field, so the other two keep their defaults of false, null and 0
 * unless a setter changes them.
 */
package com.mc.browser.bus;

/**
 * 描述:天气情况事件
 */
public class WeatherEvn {

    private boolean updated;
    private String cityId;
    private int currentItem;

    public WeatherEvn(int currentItem) {
        this.currentItem = currentItem;
    }

    public WeatherEvn(String cityId) {
        this.cityId = cityId;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }

    public WeatherEvn(boolean updated) {
        this.updated = updated;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }


    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }
}
