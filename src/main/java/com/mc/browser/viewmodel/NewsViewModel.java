/*
 * Holds the selected news item and a forward-enabled flag for one fragment; the factory scopes it
 * to the fragment passed in, not to the activity.
 */
package com.mc.browser.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.Fragment;

import com.mc.browser.bean.News;

public class NewsViewModel extends ViewModel {
    private MutableLiveData<News.NewsItem> mNewsItemLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> mForwardEnabled = new MutableLiveData<>();

    /**
     * A different fragment gets a different instance, so sharing these values requires passing the
     * same fragment.
     */
    public static NewsViewModel getNewsViewModel(Fragment fragment) {
        return ViewModelProviders.of(fragment).get(NewsViewModel.class);
    }

    /**
     * No setter exists for the item; callers set it through the returned MutableLiveData.
     */
    public MutableLiveData<News.NewsItem> getNewsItemLiveData() {
        return mNewsItemLiveData;

    }

    public MutableLiveData<Boolean> getForwardEnabled() {
        return mForwardEnabled;
    }

    public void setForwardEnabled(Boolean forwardEnabled) {
        mForwardEnabled.setValue(forwardEnabled);
    }
}
