package com.mc.browser.bean;

/**
 * Extra data kept as JSON in Collection.sourceJson: the video length in seconds.
 */
public class CollectionJsonParam {

    private int durationTime;

    public CollectionJsonParam(int durationTime) {
        this.durationTime = durationTime;
    }

    public int getDurationTime() {
        return durationTime;
    }
}
