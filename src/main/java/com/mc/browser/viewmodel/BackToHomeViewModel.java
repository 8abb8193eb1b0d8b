/*
 * Carries BackToHome values through one LiveData: a caller sets a value with the setter, and
 * observers of the getter's LiveData receive it on the main thread.
 */
package com.mc.browser.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.mc.browser.viewmodel.bean.BackToHome;

public class BackToHomeViewModel extends ViewModel {
    /**
     * Starts with no value, so observers are not called until the setter first runs.
     */
    private final MutableLiveData<BackToHome> mBackToHomeLiveData = new MutableLiveData<>();


    public MutableLiveData<BackToHome> getBackToHomeLiveData() {
        return mBackToHomeLiveData;
    }

    public void setmBackToHomeLiveData(BackToHome backToHome) {
        mBackToHomeLiveData.setValue(backToHome);
    }
}
