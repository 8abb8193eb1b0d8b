/*
 * Stand-in for android.arch.paging.DataSource (Android Architecture Components paging). No
 * served paging artifact has the pre-1.0 LivePagedListProvider that the app's HistoryRecordDao
 * returns, so the paging types HistoryRecordDao and HistoryRecordDao_Impl need to compile are
 * written here: DataSource, PositionalDataSource (the base of Room 1.1.1's own
 * LimitOffsetDataSource) and LivePagedListProvider. Nothing calls QueryAllHistory, so nothing
 * pages.
 */
package android.arch.paging;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A snapshot source of paged data; once invalidated it stays invalid.
 */
public abstract class DataSource<Key, Value> {

    private final AtomicBoolean mInvalid = new AtomicBoolean(false);

    public void invalidate() {
        mInvalid.set(true);
    }

    public boolean isInvalid() {
        return mInvalid.get();
    }
}
