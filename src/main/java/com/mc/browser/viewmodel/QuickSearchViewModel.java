/*
 * Passes QuickSearchLiveData values from a setter to observers through one LiveData; the class is
 * marked deprecated.
 */
package com.mc.browser.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.mc.browser.viewmodel.bean.QuickSearchLiveData;

@Deprecated
public class QuickSearchViewModel extends ViewModel {
    private MutableLiveData<QuickSearchLiveData> quickSearchMutableLiveData = new MutableLiveData<>();

    public MutableLiveData<QuickSearchLiveData> getQuickSearchLiveData() {

        return quickSearchMutableLiveData;
    }

    /**
     * Must run on the main thread; each call notifies active observers even if the value is
     * unchanged.
     */
    public void setQuickSearchMutableLiveData(QuickSearchLiveData quickSearchLiveData) {
        quickSearchMutableLiveData.setValue(quickSearchLiveData);

    }
}
