/*
 * Carries one public boolean, isBackToHome, set by the constructor and still writable afterwards.
 */
package com.mc.browser.viewmodel.bean;

public class BackToHome {
    public boolean isBackToHome;

    public BackToHome(boolean isBackToHome) {
        this.isBackToHome = isBackToHome;
    }
}
