/*
 * Stand-in for android.arch.paging.DataSource (Android Architecture Components paging). No
 * served paging artifact has the pre-1.0 LivePagedListProvider that the app's HistoryRecordDao
 * returns, so the paging types it needs are written here: DataSource, PositionalDataSource (the
 * base of Room 1.1.1's own LimitOffsetDataSource), PagedList and LivePagedListProvider.
 */
package android.arch.paging;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A snapshot source of paged data. Once invalidated it stays invalid and tells its callbacks, so
 * the owner can build a new source over the changed data.
 */
public abstract class DataSource<Key, Value> {

    public interface InvalidatedCallback {
        void onInvalidated();
    }

    private final AtomicBoolean mInvalid = new AtomicBoolean(false);

    private final CopyOnWriteArrayList<InvalidatedCallback> mOnInvalidatedCallbacks =
            new CopyOnWriteArrayList<>();

    public void addInvalidatedCallback(InvalidatedCallback onInvalidatedCallback) {
        mOnInvalidatedCallbacks.add(onInvalidatedCallback);
    }

    public void removeInvalidatedCallback(InvalidatedCallback onInvalidatedCallback) {
        mOnInvalidatedCallbacks.remove(onInvalidatedCallback);
    }

    /**
     * Only the first call notifies the callbacks.
     */
    public void invalidate() {
        if (mInvalid.compareAndSet(false, true)) {
            for (InvalidatedCallback callback : mOnInvalidatedCallbacks) {
                callback.onInvalidated();
            }
        }
    }

    public boolean isInvalid() {
        return mInvalid.get();
    }
}
