/*
 * Carries a URL for a new window plus the caller's fromOpenNewWindow flag, both fixed at
 * construction.
 */
package com.mc.browser.bean;

public class CreateNewWindow {
    public CreateNewWindow(String newWindowUrl, boolean fromOpenNewWindow) {
        mNewWindowUrl = newWindowUrl;
        mFromOpenNewWindow = fromOpenNewWindow;
    }

    public String mNewWindowUrl;
    public boolean mFromOpenNewWindow;
}
