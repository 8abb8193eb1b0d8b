/*
 * Holds one boolean, isPlayVideoFullScreen, set by the constructor and read or changed either
 * through the public field or through the getter and setter pair.
 */
package com.mc.browser.viewmodel.bean;

/**
 * webview play video
 */
public class WebViewPlayVideo  {

    public boolean isPlayVideoFullScreen;

    public WebViewPlayVideo(boolean isPlayVideoFullScreen) {
        this.isPlayVideoFullScreen = isPlayVideoFullScreen;
    }

    public boolean isPlayVideoFullScreen() {
        return isPlayVideoFullScreen;
    }

    public void setPlayVideoFullScreen(boolean playVideoFullScreen) {
        isPlayVideoFullScreen = playVideoFullScreen;
    }
}
