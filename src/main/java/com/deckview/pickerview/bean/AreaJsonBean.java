package com.deckview.pickerview.bean;

import java.util.List;

/**
 * One province of the area asset (assets/province.json): its name and its cities, each city with
 * the names of its districts.
 */
public class AreaJsonBean {

    private String name;
    private List<CityBean> city;

    public String getName() {
        return name;
    }

    public List<CityBean> getCityList() {
        return city;
    }

    public static class CityBean {
        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
