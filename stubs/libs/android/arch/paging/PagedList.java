/*
 * Stand-in for android.arch.paging.PagedList (Android Architecture Components paging, pre-1.0
 * API), reduced to positional sources. See DataSource for why these exist.
 */
package android.arch.paging;

import android.arch.core.executor.ArchTaskExecutor;

import java.lang.ref.WeakReference;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list of known size whose items are loaded a page at a time from a PositionalDataSource.
 * Items not loaded yet read as null. loadAround loads the pages around a position on the IO
 * executor and applies them on the main thread, then tells the callbacks which range changed.
 * When the source is invalidated the list is detached and loads nothing more; the provider then
 * builds a new list.
 */
public class PagedList<T> extends AbstractList<T> {

    /**
     * Told, on the main thread, which positions a page load filled in.
     */
    public abstract static class Callback {
        public abstract void onChanged(int position, int count);
    }

    private final PositionalDataSource<T> mDataSource;
    private final int mPageSize;
    private final List<T> mItems;
    private final boolean[] mPageRequested;
    private final List<WeakReference<Callback>> mCallbacks = new ArrayList<>();
    private volatile boolean mDetached;

    private PagedList(PositionalDataSource<T> dataSource, int pageSize, int totalCount) {
        mDataSource = dataSource;
        mPageSize = pageSize;
        mItems = new ArrayList<>(Collections.<T>nCopies(totalCount, null));
        mPageRequested = new boolean[(totalCount + pageSize - 1) / pageSize];
    }

    /**
     * Loads the first pages (three pages' worth, from the page holding startPosition) on the
     * calling thread, which must not be the main thread for a database source.
     */
    static <T> PagedList<T> create(final PositionalDataSource<T> dataSource, int startPosition,
            final int pageSize) {
        final List<PagedList<T>> holder = new ArrayList<>(1);
        dataSource.loadInitial(
                new PositionalDataSource.LoadInitialParams(startPosition, pageSize * 3, pageSize, true),
                new PositionalDataSource.LoadInitialCallback<T>() {
                    @Override
                    public void onResult(List<T> data, int position, int totalCount) {
                        PagedList<T> list = new PagedList<>(dataSource, pageSize, totalCount);
                        list.fill(position, data);
                        holder.add(list);
                    }

                    @Override
                    public void onResult(List<T> data, int position) {
                        onResult(data, position, position + data.size());
                    }
                });
        // A source invalidated during the load reports nothing; an empty, detached list is
        // returned and the provider retries.
        PagedList<T> list = holder.isEmpty() ? new PagedList<T>(dataSource, pageSize, 0) : holder.get(0);
        if (dataSource.isInvalid()) {
            list.mDetached = true;
        }
        return list;
    }

    private void fill(int position, List<T> data) {
        for (int i = 0; i < data.size() && position + i < mItems.size(); i++) {
            mItems.set(position + i, data.get(i));
        }
        int firstPage = position / mPageSize;
        int lastPage = (position + data.size() - 1) / mPageSize;
        for (int page = firstPage; page <= lastPage && page < mPageRequested.length; page++) {
            mPageRequested[page] = true;
        }
    }

    @Override
    public T get(int index) {
        return mItems.get(index);
    }

    @Override
    public int size() {
        return mItems.size();
    }

    public boolean isDetached() {
        return mDetached;
    }

    /**
     * Loads the page holding index and its two neighbours, each once.
     */
    public void loadAround(int index) {
        int page = index / mPageSize;
        for (int p = Math.max(0, page - 1); p <= page + 1 && p < mPageRequested.length; p++) {
            if (!mPageRequested[p]) {
                mPageRequested[p] = true;
                loadPage(p);
            }
        }
    }

    private void loadPage(int page) {
        final int start = page * mPageSize;
        final int count = Math.min(mPageSize, mItems.size() - start);
        ArchTaskExecutor.getIOThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (mDetached || mDataSource.isInvalid()) {
                    mDetached = true;
                    return;
                }
                mDataSource.loadRange(new PositionalDataSource.LoadRangeParams(start, count),
                        new PositionalDataSource.LoadRangeCallback<T>() {
                            @Override
                            public void onResult(final List<T> data) {
                                ArchTaskExecutor.getMainThreadExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mDetached) {
                                            return;
                                        }
                                        fill(start, data);
                                        dispatchChanged(start, data.size());
                                    }
                                });
                            }
                        });
            }
        });
    }

    private void dispatchChanged(int position, int count) {
        for (int i = mCallbacks.size() - 1; i >= 0; i--) {
            Callback callback = mCallbacks.get(i).get();
            if (callback == null) {
                mCallbacks.remove(i);
            } else {
                callback.onChanged(position, count);
            }
        }
    }

    public void addWeakCallback(Callback callback) {
        mCallbacks.add(new WeakReference<>(callback));
    }

    public void removeWeakCallback(Callback callback) {
        for (int i = mCallbacks.size() - 1; i >= 0; i--) {
            Callback current = mCallbacks.get(i).get();
            if (current == null || current == callback) {
                mCallbacks.remove(i);
            }
        }
    }
}
