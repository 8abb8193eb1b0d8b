/*
 * Holds a URL together with a MoreFragment so both travel as one object. The no-argument
 * constructor leaves both null until the setters fill them, and each getter returns whatever was
 * last set.
 */
package com.mc.browser.bus;

import com.mc.browser.fragment.MoreFragment;

/**
 * 描述:更多界面事件
 */
public class MoreViewEvn {

    private String url;
    private MoreFragment moreFragment;

    public MoreViewEvn(){}

    public MoreViewEvn(String url, MoreFragment moreFragment) {
        this.url = url;
        this.moreFragment = moreFragment;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public MoreFragment getMoreFragment() {
        return moreFragment;
    }

    public void setMoreFragment(MoreFragment moreFragment) {
        this.moreFragment = moreFragment;
    }
}
