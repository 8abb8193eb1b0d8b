/*
 * Plain mutable holder for one newspaper entry: a name, news type, paper number, tabs type, an int
 * default marker and a boolean telling whether it was added to tabs. Every field is private, with
 * a matching getter and setter and no other logic, so a value that is set comes back unchanged.
 */
package com.mc.browser.bean;

public class NewspaperResponse {

    private boolean hasAddToTabs;
    /**
     * Unlike hasAddToTabs this is an int, and the class gives its values no meaning.
     */
    private int hasDefault;
    private String name;
    private int newsType;
    private int paperNumber;
    private int tabsType;

    public boolean isHasAddToTabs() {
        return hasAddToTabs;
    }

    public void setHasAddToTabs(boolean hasAddToTabs) {
        this.hasAddToTabs = hasAddToTabs;
    }

    public int getHasDefault() {
        return hasDefault;
    }

    public void setHasDefault(int hasDefault) {
        this.hasDefault = hasDefault;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNewsType() {
        return newsType;
    }

    public void setNewsType(int newsType) {
        this.newsType = newsType;
    }

    public int getPaperNumber() {
        return paperNumber;
    }

    public void setPaperNumber(int paperNumber) {
        this.paperNumber = paperNumber;
    }

    public int getTabsType() {
        return tabsType;
    }

    public void setTabsType(int tabsType) {
        this.tabsType = tabsType;
    }
}
