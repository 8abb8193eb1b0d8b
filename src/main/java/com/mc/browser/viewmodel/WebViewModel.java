/*
 * Tracks whether forward navigation is available as a Boolean LiveData, scoped to the fragment
 * passed into the factory.
 */
package com.mc.browser.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.Fragment;

public class WebViewModel extends ViewModel {
    public static WebViewModel getWebViewModel(Fragment fragment) {
        return ViewModelProviders.of(fragment).get(WebViewModel.class);
    }

    private MutableLiveData<Boolean> mForwardStatus = new MutableLiveData<>();

    public MutableLiveData<Boolean> getForwardStatus() {
        return mForwardStatus;
    }

    /**
     * Must be called on the main thread; observers not yet started receive only the last value.
     */
    public void setForwardStatus(Boolean forwardStatus) {

        mForwardStatus.setValue(forwardStatus);
    }

}
