/*
 * Holds the collection list in a ViewModel as LiveData that is created lazily on the first get or
 * set, so observers attached through getCollections and lists pushed through setCollections share
 * one instance.
 */
package com.mc.browser.collection;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.mc.browser.dao.Collection;

import java.util.List;

public class CollectionModel extends ViewModel {
    private MutableLiveData<List<Collection>> mCollections;

    public MutableLiveData<List<Collection>> getCollections() {
        if (mCollections == null) {
            mCollections = new MutableLiveData<>();
        }
        return mCollections;
    }

    public void setCollections(List<Collection> list) {
        if (mCollections == null) {
            mCollections = new MutableLiveData<>();
        }
        mCollections.setValue(list);
    }

}
