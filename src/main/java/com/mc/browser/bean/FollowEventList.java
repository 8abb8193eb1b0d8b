/*
 * One followed event entry: ids, title and abstract as public fields, with no behavior.
 */
package com.mc.browser.bean;

public class FollowEventList {

    public long attentionId;
    public long id;
    public String newsAbstract;
    public long newsId;
    public String title;

}
