package com.mc.browser.bean;

/**
 * Reply to push/addDeviceInfo. Only the envelope is returned.
 */
public class PushParam extends BaseBean {
}
