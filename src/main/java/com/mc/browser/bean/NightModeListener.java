/*
 * Carries a single nullable Boolean night flag; getNight returns null until setNight is called.
 */
package com.mc.browser.bean;

public class NightModeListener {

    private Boolean isNight;

    public Boolean getNight() {
        return isNight;
    }

    public void setNight(Boolean night) {
        isNight = night;
    }
}
