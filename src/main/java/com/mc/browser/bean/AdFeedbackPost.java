/*
 * Request body pairing an id with a boxed type code, both set once by the constructor.
 */
package com.mc.browser.bean;

public class AdFeedbackPost {

    public AdFeedbackPost(String id, Integer type) {
        this.id = id;
        this.type = type;
    }

    public String id;
    public Integer type;
}
