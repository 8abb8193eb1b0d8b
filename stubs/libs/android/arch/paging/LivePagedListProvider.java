/*
 * Stand-in for android.arch.paging.LivePagedListProvider (Android Architecture Components paging,
 * pre-1.0 API), the return type of HistoryRecordDao.QueryAllHistory(). See DataSource for why
 * these exist.
 */
package android.arch.paging;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.support.annotation.Nullable;

/**
 * Makes a LiveData of PagedLists over a DataSource: the list is built on the IO executor, and
 * each time the source is invalidated (for Room, when its tables change) a new source and list
 * replace it. Only positional sources are paged; the key is the start position.
 */
public abstract class LivePagedListProvider<Key, Value> {

    protected abstract DataSource<Key, Value> createDataSource();

    public LiveData<PagedList<Value>> create(@Nullable final Key initialLoadKey, final int pageSize) {
        return new ComputableLiveData<PagedList<Value>>() {
            private DataSource<Key, Value> mDataSource;

            private final DataSource.InvalidatedCallback mCallback = new DataSource.InvalidatedCallback() {
                @Override
                public void onInvalidated() {
                    invalidate();
                }
            };

            @SuppressWarnings("unchecked")
            @Override
            protected PagedList<Value> compute() {
                int start = initialLoadKey instanceof Integer ? (Integer) initialLoadKey : 0;
                PagedList<Value> list;
                do {
                    if (mDataSource != null) {
                        mDataSource.removeInvalidatedCallback(mCallback);
                    }
                    mDataSource = createDataSource();
                    mDataSource.addInvalidatedCallback(mCallback);
                    list = PagedList.create((PositionalDataSource<Value>) mDataSource, start, pageSize);
                } while (list.isDetached());
                return list;
            }
        }.getLiveData();
    }
}
