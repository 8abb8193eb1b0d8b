package com.mc.browser.bean;

/**
 * Envelope for a single object: {code, message, success, data}. BaseResponseList carries a list
 * under "result" instead.
 */
public class BaseResponse<T> extends BaseBean {

    private T data;

    public T getData() {
        return data;
    }
}
