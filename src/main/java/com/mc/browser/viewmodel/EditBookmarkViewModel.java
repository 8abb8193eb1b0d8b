/*
 * Signals bookmark refreshes through one Boolean LiveData, shared by every caller that passes the
 * same activity to the static factory.
 */
package com.mc.browser.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

public class EditBookmarkViewModel extends AndroidViewModel {

    private final MutableLiveData<Boolean> mRefresh = new MutableLiveData<>();

    public MutableLiveData<Boolean> getRefresh() {
        return mRefresh;
    }

    /**
     * Observers react to each set, so setting the same value again still triggers them.
     */
    public void setRefresh(Boolean editBookmark) {
        this.mRefresh.setValue(editBookmark);
    }

    /**
     * Needed in this exact form because the default provider factory instantiates AndroidViewModel
     * subclasses with the Application argument.
     */
    public EditBookmarkViewModel(@NonNull Application application) {
        super(application);
    }

    public static EditBookmarkViewModel geteditBookmarkViewModel(FragmentActivity activity) {
        EditBookmarkViewModel editBookmarkViewModel = ViewModelProviders.of(activity).get(EditBookmarkViewModel.class);
        return editBookmarkViewModel;
    }

}
