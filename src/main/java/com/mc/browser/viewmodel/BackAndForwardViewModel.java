/*
 * Holds a single Boolean LiveData that one component sets and others observe; setValue must run on
 * the main thread and notifies active observers.
 */
package com.mc.browser.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

public class BackAndForwardViewModel extends ViewModel {
    private MutableLiveData<Boolean> backAndForward = new MutableLiveData<>();

    public MutableLiveData<Boolean> getBackAndForward() {
        return backAndForward;
    }

    public void setBackAndForward(Boolean aBoolean) {
        backAndForward.setValue(aBoolean);
    }

}
