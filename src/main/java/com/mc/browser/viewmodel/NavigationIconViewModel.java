/*
 * Exposes navigation icon data loaded through NavigationIconRepository, scoped to the activity by
 * the static factory. Callers must invoke getFetchData before reading the LiveData.
 */
package com.mc.browser.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.FragmentActivity;

import com.mc.browser.bean.NavigationIcon;
import com.mc.browser.repository.NavigationIconRepository;

public class NavigationIconViewModel extends ViewModel {

    private NavigationIconRepository mNavigationIconRepository;
    private LiveData<NavigationIcon> mSecondColumnsNavigationIconLiveData;

    public static NavigationIconViewModel getNavigationIconViewModel(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(NavigationIconViewModel.class);
    }

    /**
     * Returns null until getFetchData has run at least once.
     */
    public LiveData<NavigationIcon> getSecondColumnsNavigationIconLiveData() {
        return mSecondColumnsNavigationIconLiveData;
    }

    /**
     * Each call builds a new repository and replaces the LiveData, so observers attached to the
     * earlier LiveData are not moved to the new one.
     */
    public void getFetchData() {
        mNavigationIconRepository = new NavigationIconRepository();
        mSecondColumnsNavigationIconLiveData = mNavigationIconRepository.getGetSecondColumnsNavigationIcon();
    }
}
