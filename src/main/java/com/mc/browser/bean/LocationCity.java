/*
 * Keeps every DataBean value as a string, numbers such as temperatures and aqi included, so any
 * arithmetic needs parsing first. There are getters and no setters, so the values come only from
 * the reply as it was read.
 */
package com.mc.browser.bean;

/**
 * Weather of the located city (weather/browser/city/location). message equals the success string
 * when data is usable.
 */
public class LocationCity {

    private String message;
    private DataBean data;

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Unlike WeatherCity.DataBean, this one also carries city and week, because it describes the
     * single located city rather than an entry of a list.
     */
    public static class DataBean {
        private String id;
        private String city;
        private String aqi;
        private String date;
        private String img;
        private String quality;
        private String temp;
        private String temphigh;
        private String templow;
        private String weather;
        private String week;

        public String getId() {
            return id;
        }

        public String getCity() {
            return city;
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

        public String getWeek() {
            return week;
        }
    }
}
