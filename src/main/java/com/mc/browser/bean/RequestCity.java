package com.mc.browser.bean;

/**
 * Request body of the weather city calls: the located province/city/district, or a search
 * keyword. Fields left null are not sent.
 */
public class RequestCity {

    public String province;
    public String city;
    public String district;
    public String keyword;

    public RequestCity(String province, String city, String district) {
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public RequestCity(String keyword) {
        this.keyword = keyword;
    }
}
