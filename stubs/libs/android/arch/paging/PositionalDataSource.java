/*
 * Stand-in for android.arch.paging.PositionalDataSource (Android Architecture Components paging):
 * the type and abstract members Room 1.1.1's LimitOffsetDataSource implements, which
 * HistoryRecordDao_Impl subclasses. See DataSource for why these exist.
 */
package android.arch.paging;

public abstract class PositionalDataSource<T> extends DataSource<Integer, T> {

    public static class LoadInitialParams {
    }

    public static class LoadRangeParams {
    }

    public abstract static class LoadInitialCallback<T> {
    }

    public abstract static class LoadRangeCallback<T> {
    }

    public abstract void loadInitial(LoadInitialParams params, LoadInitialCallback<T> callback);

    public abstract void loadRange(LoadRangeParams params, LoadRangeCallback<T> callback);
}
