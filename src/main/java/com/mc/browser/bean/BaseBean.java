/*
 * Common status fields; isSuccess returns the success flag alone and never looks at code.
 */
package com.mc.browser.bean;

/**
 * 返回数据基础
 */

public class BaseBean {

    public int code;

    public String message;

    public boolean success;


    public boolean isSuccess() {
        return success;
    }
}
