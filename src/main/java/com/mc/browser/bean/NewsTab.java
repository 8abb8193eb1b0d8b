/*
 * Holds one news tab entry: its id, disable flag, name, type and sort position. These are public
 * fields with getters, and only name and newsType have setters. The nested list type binds NewsTab
 * as the element type of BaseResponseList.
 */
package com.mc.browser.bean;

public class NewsTab {

    public long id;
    public int isDisable;
    public String name;
    public int newsType;
    public int sort;

    public long getId() {
        return id;
    }

    public int getIsDisable() {
        return isDisable;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewsType(int newsType) {
        this.newsType = newsType;
    }

    public int getNewsType() {
        return newsType;
    }

    public int getSort() {
        return sort;
    }

    @Override
    public String toString() {
        return "NewsTab{" +
                "id=" + id +
                ", isDisable=" + isDisable +
                ", name='" + name + '\'' +
                ", newsType=" + newsType +
                ", sort=" + sort +
                '}';
    }

    /**
     * Exists only to fix the generic parameter, so the list base class carries NewsTab items.
     */
    public static class ResponseNewsTabList extends BaseResponseList<NewsTab> {
    }
}
