/*
 * Request fields for the SMS, password and third-party login flows, along with the int constants
 * those flows use as codes.
 */
package com.mc.browser.bean;

public class LoginRequest {


    //短信验证码
    public static final int SMS_TYPEREGISTER = 1;
    /**
     * Values 1 and 2 match the meanings noted on the type field: 1 is register, 2 is login.
     */
    public static final int SMS_TYPE_LOGIN = 2;

    //第三方登陆
    public static final int THIRD_PLATFORM_WEIXIN = 1;
    /**
     * These line up with the openidType codes noted below, so setOpenidType(THIRD_PLATFORM_QQ)
     * stores 2.
     */
    public static final int THIRD_PLATFORM_QQ = 2;

    private String mobile;
    private int type; //1：注册。 2：登录。
    private String code;
    private String password;
    private String passwordConfirm;

    /**
     * Stored state only; nothing here derives it from mobile, code or the passwords.
     */
    private boolean isValid;

    public static final int PLATFORM_MICHENG = 1;
    public static final int PLATFORM_BROWSER = 2;
    /**
     * Starts as PLATFORM_BROWSER, which is 2, until setPlatformType replaces it.
     */
    private int platformType = PLATFORM_BROWSER;

    private String kaptcha;
    /**
     * Continues the SMS type numbering after 1 and 2 with 3, 4 and 5.
     */
    public static final int SMS_TYPE_BACK_PASSWORD = 3;
    public static final int SMS_TYPE_BIND_MOBILE = 4;
    public static final int SMS_TYPE_SET_MOBILE = 5;//修改绑定手机时发送的验证码

    /**
     * Starts at 1; no constant in this class names that value.
     */
    private int osType = 1;

    //第三方登陆
    private int openidType; //1：微信登陆 2：QQ 登陆
    private String token;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPasswordConfirm() {
        return passwordConfirm;
    }

    public void setPasswordConfirm(String passwordConfirm) {
        this.passwordConfirm = passwordConfirm;
    }


    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }

    public int getPlatformType() {
        return platformType;
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }

    public String getKaptcha() {
        return kaptcha;
    }

    public void setKaptcha(String kaptcha) {
        this.kaptcha = kaptcha;
    }


    public int getOsType() {
        return osType;
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }

    public int getOpenidType() {
        return openidType;
    }

    public void setOpenidType(int openidType) {
        this.openidType = openidType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
