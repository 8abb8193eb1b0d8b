/*
 * Broadcasts RefreshView values to observers across the activity; the static factory returns the
 * activity-scoped instance, so fragments calling it with the same activity share one LiveData.
 */
package com.mc.browser.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.FragmentActivity;

import com.mc.browser.viewmodel.bean.RefreshView;

public class RefreshViewModel extends ViewModel {
    private MutableLiveData<RefreshView> mRefreshViewLiveData = new MutableLiveData<>();

    public static RefreshViewModel getRefreshViewModel(FragmentActivity activity) {
        RefreshViewModel refreshViewModel = ViewModelProviders.of(activity).get(RefreshViewModel.class);
        return refreshViewModel;
    }

    public MutableLiveData<RefreshView> getRefreshViewLiveData() {
        return mRefreshViewLiveData;
    }

    /**
     * Replaces the stored value and notifies active observers on the main thread; inactive
     * observers see only the latest value later.
     */
    public void setRefreshViewLiveData(RefreshView refreshView) {
        this.mRefreshViewLiveData.setValue(refreshView);
    }
}
