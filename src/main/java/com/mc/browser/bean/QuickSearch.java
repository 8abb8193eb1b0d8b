/*
 * Holds a list of quick search strings behind a getter and setter.
 */
package com.mc.browser.bean;

import java.util.List;

public class QuickSearch {

    private List<String> quickSearch;

    public List<String> getQuickSearch() {
        return quickSearch;
    }

    public void setQuickSearch(List<String> quickSearch) {
        this.quickSearch = quickSearch;
    }

    @Override
    public String toString() {
        // Calls toString on the list directly, so a null list throws NullPointerException here
        // instead of printing null.
        return "QuickSearch{" +
                "quickSearch=" + quickSearch.toString() +
                '}';
    }
}
