/*
 * Request body holding feedback text and contact details, set by the constructor and public
 * afterwards.
 */
package com.mc.browser.bean;

public class FeedbackPost {

    public FeedbackPost(String feedbackContent, String contactInformation) {
        this.feedbackContent = feedbackContent;
        this.contactInformation = contactInformation;
    }

    // 反馈内容
    public String feedbackContent;
    // 联系方式
    public String contactInformation;
}
