/*
 * Carries city ids as one string, set once in the constructor.
 */
package com.mc.browser.bean;

public class RequestCityManage{
    public String ids;

    public RequestCityManage(String ids) {
        this.ids = ids;
    }
}
