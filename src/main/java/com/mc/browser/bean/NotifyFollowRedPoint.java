/*
 * Wraps one boolean show flag, set in the constructor and changeable later through setShow or the
 * public field.
 */
package com.mc.browser.bean;

public class NotifyFollowRedPoint {
    public boolean isShow;

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public NotifyFollowRedPoint(boolean isShow) {
        this.isShow = isShow;
    }
}
