package com.mc.browser.bean;

/**
 * Base of responses that add their own payload field (QAResponse adds result). Only the
 * code/message/success envelope of BaseBean is shared.
 */
public class BaseResponseData extends BaseBean {
}
