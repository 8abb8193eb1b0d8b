/*
 * Publishes an EditBookmarkHistory value describing button state to each observer that obtains the
 * model through the activity-scoped factory. Because it extends AndroidViewModel, the provider
 * builds it through the Application constructor below.
 */
package com.mc.browser.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.mc.browser.bean.EditBookmarkHistory;

public class EditBookmarkHistoryViewModel extends AndroidViewModel {
    private final MutableLiveData<EditBookmarkHistory> mButtonStatus = new MutableLiveData<>();

    /**
     * The default ViewModelProvider factory creates AndroidViewModel subclasses by passing the
     * Application here, so this public one-argument constructor must stay.
     */
    public EditBookmarkHistoryViewModel(@NonNull Application application) {
        super(application);
    }

    public static EditBookmarkHistoryViewModel geteditBookmarkHistoryViewModel(FragmentActivity activity) {
        EditBookmarkHistoryViewModel editBookmarkHistoryViewModel = ViewModelProviders.of(activity).get(EditBookmarkHistoryViewModel.class);
        return editBookmarkHistoryViewModel;
    }

    public MutableLiveData<EditBookmarkHistory> getButtonStatus() {
        return mButtonStatus;
    }

    /**
     * Replaces the current value; an observer that attaches later gets only the most recent one.
     */
    public void setButtonStatus(EditBookmarkHistory editBookmarkHistory) {
        this.mButtonStatus.setValue(editBookmarkHistory);
    }
}
