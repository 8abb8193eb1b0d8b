/*
 * Integer result codes that server responses can carry, held as named constants.
 */
package com.mc.browser.network;

public class NetworkErrorCode {

    public static final int CODE_NEED_KAPTCHA = 11; // 需要验证码

    public static final int CODE_CAPTCHA_ERROR = -2; // 验证码错误

    public static final int CODE_TOKEN_TIMEOUT = 13; //TOKEN 过期

    /**
     * 业务数据返回成功
     */
    public final static int CODE_SUCCESS = 0;

}
