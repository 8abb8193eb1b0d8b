/*
 * Describes one province: its id, name, province number and the list of its cities. Each CityList
 * item carries its own city name, city number, id and the province number again. Both levels are
 * plain getter and setter holders with no checks. Nothing keeps a city's provinceNumber equal to
 * its parent's.
 */
package com.mc.browser.bean;

import java.util.List;

public class SelectAddress {
    /**
     * Null until set. setCityList stores the given list itself, so later changes to that list show
     * through getCityList.
     */
    private List<CityList> cityList;
    private int id;
    private String province;
    private String provinceNumber;
    public void setCityList(List<CityList> cityList) {
        this.cityList = cityList;
    }
    public List<CityList> getCityList() {
        return cityList;
    }

    public void setId(int id) {
        this.id = id;
    }
    public int getId() {
        return id;
    }

    public void setProvince(String province) {
        this.province = province;
    }
    public String getProvince() {
        return province;
    }

    public void setProvinceNumber(String provinceNumber) {
        this.provinceNumber = provinceNumber;
    }
    public String getProvinceNumber() {
        return provinceNumber;
    }

    /**
     * One city entry. Its provinceNumber repeats the province link at city level, independent of
     * the parent's field.
     */
    public static class CityList {
        private String city;
        private String cityNumber;
        private int id;
        private String provinceNumber;
        public void setCity(String city) {
            this.city = city;
        }
        public String getCity() {
            return city;
        }

        public void setCityNumber(String cityNumber) {
            this.cityNumber = cityNumber;
        }
        public String getCityNumber() {
            return cityNumber;
        }

        public void setId(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }

        public void setProvinceNumber(String provinceNumber) {
            this.provinceNumber = provinceNumber;
        }
        public String getProvinceNumber() {
            return provinceNumber;
        }

    }

}
