/*
 * Shares two pieces of bottom bar state, an integer style and a Boolean flag, through LiveData
 * that views observe. There is no factory here, so callers must obtain it from the same
 * ViewModelProvider scope to share values.
 */
package com.mc.browser.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

public class BottomBarLayoutViewModel extends ViewModel {
    private final MutableLiveData<Integer> mBottomBarStyleMutableLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mBottomBarStyleContent = new MutableLiveData<>();

    public MutableLiveData<Integer> getBottomBarStyleMutableLiveData() {
        return mBottomBarStyleMutableLiveData;
    }

    /**
     * The int is boxed to Integer before it is stored.
     */
    public void setBottomBarStyle(int bottomBarStyle) {
        this.mBottomBarStyleMutableLiveData.setValue(bottomBarStyle);
    }

    public MutableLiveData<Boolean> getBottomBarStyleContent() {
        return mBottomBarStyleContent;
    }

    public void setBottomBarStyleContent(Boolean bottomBarStyle) {
        this.mBottomBarStyleContent.setValue(bottomBarStyle);

    }
}
