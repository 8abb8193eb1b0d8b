/*
 * Groups Boolean LiveData signals for the download screens, and the static factory scopes one
 * instance to the activity so fragments under it share the same signals. Each setter replaces the
 * current value and notifies active observers; inactive ones get only the latest value once they
 * become active.
 */
package com.mc.browser.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.FragmentActivity;

public class DownloadViewModel extends ViewModel {

    private final MutableLiveData<Boolean> mRefresh = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mComplete = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isSelectAll = new MutableLiveData<>();

    public static DownloadViewModel getDownloadViewModel(FragmentActivity activity) {

        // Repeated calls with the same activity return the same instance until that activity
        // finishes for good.
        ViewModelProvider modelProvider = ViewModelProviders.of(activity);
        return modelProvider.get(DownloadViewModel.class);
    }

    public MutableLiveData<Boolean> getLiveData() {
        return mLiveData;
    }

    public void setLiveData(Boolean aBoolean) {
        this.mLiveData.setValue(aBoolean);
    }

    public MutableLiveData<Boolean> getRefresh() {
        return mRefresh;
    }

    /**
     * Must be called on the main thread because setValue is used rather than postValue.
     */
    public void setRefresh(Boolean refresh) {
        this.mRefresh.setValue(refresh);
    }

    public MutableLiveData<Boolean> getComplete() {
        return mComplete;
    }

    public void setComplete(Boolean aBoolean) {
        this.mComplete.setValue(aBoolean);
    }


}
