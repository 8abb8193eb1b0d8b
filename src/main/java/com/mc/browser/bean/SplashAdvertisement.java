package com.mc.browser.bean;

/**
 * One splash-screen advertisement (screenAdvertising/getAdvertisingList): the picture to show and
 * the page opened when it is tapped.
 */
public class SplashAdvertisement {

    private String imageUrl;
    private String linkUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
