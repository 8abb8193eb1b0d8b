package com.mc.browser.bean;

import java.util.List;

/**
 * City search result (weather/browser/city/list). message equals the success string when the
 * search worked.
 */
public class CityBean {

    private String message;
    private List<DataBean> data;

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        private String city;
        private String province;
        /**
         * 3 marks a district; the district's own name is then used as the city name.
         */
        private int level;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCity() {
            return city;
        }

        public String getProvince() {
            return province;
        }

        public int getLevel() {
            return level;
        }
    }
}
