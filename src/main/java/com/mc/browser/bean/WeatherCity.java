/*
 * Reads the weather of several saved cities as a list. In each entry the id is the only link back
 * to its city, since DataBean has no city name or week, unlike LocationCity.DataBean. All values
 * are strings, and the object has getters only.
 */
package com.mc.browser.bean;

import java.util.List;

/**
 * Weather of the managed cities (weather/browser/city/weather/list), one entry per requested id.
 */
public class WeatherCity {

    private String message;
    private List<DataBean> data;

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * The same weather values as LocationCity.DataBean without city and week, so the caller must
     * match id against its own cities to label an entry.
     */
    public static class DataBean {
        private String id;
        private String aqi;
        private String date;
        private String img;
        private String quality;
        private String temp;
        private String temphigh;
        private String templow;
        private String weather;

        public String getId() {
            return id;
        }

        public String getAqi() {
            return aqi;
        }

        public String getDate() {
            return date;
        }

        public String getImg() {
            return img;
        }

        public String getQuality() {
            return quality;
        }

        public String getTemp() {
            return temp;
        }

        public String getTemphigh() {
            return temphigh;
        }

        public String getTemplow() {
            return templow;
        }

        public String getWeather() {
            return weather;
        }
    }
}
