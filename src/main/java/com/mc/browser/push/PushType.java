/*
 * Maps the integer push type codes 1, 2 and 3 to enum constants and back.
 */
package com.mc.browser.push;

/**
 * 推送类型
 */

public enum PushType {
    /**
     * 本地跳转
     */
    INTERNAL_JSON(1),
    /**
     * 外链跳转
     */
    EXTERNAL_URL(2),
    /**
     * 跳转到官方公众号
     */
    ATTENTION_URL(3);

    private int value = 0;

    PushType(int value) {
        this.value = value;
    }

    /**
     * Overloads the String-based valueOf. Any code other than 1, 2 or 3, such as 0, yields null,
     * so callers must check before switching on the result.
     */
    public static PushType valueOf(int value) {    //手写的从int到enum的转换函数
        switch (value) {
            case 1:
                return INTERNAL_JSON;
            case 2:
                return EXTERNAL_URL;
            case 3:
                return ATTENTION_URL;
            default:
                return null;
        }
    }

    public int value() {
        return this.value;
    }
}
