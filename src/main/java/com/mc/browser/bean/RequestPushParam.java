/*
 * Parameter holder for a request, with token, ro, device token and device type as public fields.
 */
package com.mc.browser.bean;

public class RequestPushParam{
    public String token;
    public String ro;
    public String deviceToken;
    public int deviceType;

    /**
     * Leaves token null; the four-argument form sets it as well.
     */
    public RequestPushParam(String ro, String deviceToken, int deviceType) {
        this.ro = ro;
        this.deviceToken = deviceToken;
        this.deviceType = deviceType;
    }

    public RequestPushParam(String token, String ro, String deviceToken, int deviceType) {
        this.token = token;
        this.ro = ro;
        this.deviceToken = deviceToken;
        this.deviceType = deviceType;
    }
}
