/*
 * Relays WebViewPlayVideo values to observers through one LiveData; with no factory here, sharing
 * depends on callers requesting it from the same provider scope.
 */
package com.mc.browser.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.mc.browser.viewmodel.bean.WebViewPlayVideo;

public class WebViewPlayVideoViewModel extends ViewModel {
    private final MutableLiveData<WebViewPlayVideo> mWebViewPlayVideoLiveData = new MutableLiveData<>();


    public MutableLiveData<WebViewPlayVideo> getWebViewPlayVideoLiveData() {
        return mWebViewPlayVideoLiveData;
    }

    /**
     * Replaces the stored value and notifies active observers synchronously.
     */
    public void setWebViewPlayVideoLiveData(WebViewPlayVideo backToHome) {
        mWebViewPlayVideoLiveData.setValue(backToHome);
    }
}
