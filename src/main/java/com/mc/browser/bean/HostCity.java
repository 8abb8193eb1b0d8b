/*
 * Holds the hot-city list, each entry an id and a display name. Nothing here sets a value, so both
 * come only from the parsed response.
 */
package com.mc.browser.bean;

import java.util.List;

/**
 * Hot cities offered on the add-city screen (weather/browser/city/hot/list).
 */
public class HostCity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
