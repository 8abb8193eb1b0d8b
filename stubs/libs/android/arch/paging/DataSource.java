/*
 * Stand-in for android.arch.paging.DataSource (Android Architecture Components paging). No
 * served paging artifact has the pre-1.0 LivePagedListProvider that the app's HistoryRecordDao
 * returns, so the paging types HistoryRecordDao and HistoryRecordDao_Impl need to compile are
 * written here: DataSource, PositionalDataSource (the base of Room 1.1.1's own
 * LimitOffsetDataSource) and LivePagedListProvider. Nothing calls QueryAllHistory, so nothing
 * pages.
 */
package android.arch.paging;

public abstract class DataSource<Key, Value> {
}
