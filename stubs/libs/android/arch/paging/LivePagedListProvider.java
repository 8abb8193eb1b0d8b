/*
 * Stand-in for android.arch.paging.LivePagedListProvider (Android Architecture Components paging,
 * pre-1.0 API), the return type of HistoryRecordDao.QueryAllHistory(). See DataSource for why
 * these exist; only the type and the member HistoryRecordDao_Impl overrides are here.
 */
package android.arch.paging;

public abstract class LivePagedListProvider<Key, Value> {

    protected abstract DataSource<Key, Value> createDataSource();
}
