/*
 * Relays clicks on bookmark items and history items through two separate LiveData fields, so the
 * list that was clicked and the screen that reacts need not reference each other. The static
 * factory scopes the instance to the activity, which is how both sides hold the same object and
 * see the same values.
 */
package com.mc.browser.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.FragmentActivity;

import com.mc.browser.dao.Bookmark;
import com.mc.browser.dao.HistoryRecord;

public class BookmarkHistoryOnClickViewModel extends ViewModel {
    private MutableLiveData<Bookmark> mBookmarkOnClickLiveData = new MutableLiveData<>();
    private MutableLiveData<HistoryRecord> mHistoryOnClickLiveData = new MutableLiveData<>();

    public static BookmarkHistoryOnClickViewModel getBookmarkHistoryItemOnClickViewModel(FragmentActivity activity) {
        // ViewModelProviders returns the existing instance for this activity if one was already
        // created, and keeps it across configuration changes.
        BookmarkHistoryOnClickViewModel bookmarkHistoryOnClick = ViewModelProviders.of(activity).get(BookmarkHistoryOnClickViewModel.class);
        return bookmarkHistoryOnClick;
    }

    public MutableLiveData<Bookmark> getBookmarkOnClickLiveData() {
        return mBookmarkOnClickLiveData;
    }

    /**
     * setValue delivers synchronously to active observers and must be called on the main thread.
     */
    public void setBookmarkOnClickLiveData(Bookmark bookmark) {
        this.mBookmarkOnClickLiveData.setValue(bookmark);
    }

    public MutableLiveData<HistoryRecord> getHistoryOnClickLiveData() {
        return mHistoryOnClickLiveData;
    }

    public void setHistoryOnClickLiveData(HistoryRecord historyRecord) {
        this.mHistoryOnClickLiveData.setValue(historyRecord);
    }
}
