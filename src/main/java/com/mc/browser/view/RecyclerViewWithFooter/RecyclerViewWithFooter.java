/*
 * setAdapter wraps the caller's adapter in LoadMoreAdapter, which adds one extra row and uses
 * mState to choose between the footer and the empty view. setLoading, setEnd and setEmpty change
 * mState and rebind every row through notifyDataSetChanged. The scroll listener runs
 * checkLoadMore, which calls onLoadMore when the last adapter position is visible.
 * mIsGetDataForNet is shared by that check, the state setters and the observer on the wrapped
 * adapter; the observer clears it when rows arrive, so the next time the footer shows it can ask
 * for another page.
 */
package com.mc.browser.view.RecyclerViewWithFooter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mc.browser.R;

import java.util.List;

/**
 * RecyclerView whose adapter is wrapped in a {@link LoadMoreAdapter}: one extra row after the
 * caller's rows shows the footer (loading / end text), or the {@link EmptyItem} when the list is
 * empty and {@link #setEmpty()} was called. Scrolling the footer into view while loading asks the
 * {@link OnLoadMoreListener} for the next page, once until the data changes.
 */
public class RecyclerViewWithFooter extends RecyclerView {

    /**
     * Values of mState; the default footer gives LOADING and END their own look and shows any
     * other value, PULL_TO_LOAD included, as the pull-to-load text.
     */
    public static final int STATE_PULL_TO_LOAD = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_END = 2;
    public static final int STATE_EMPTY = 3;

    /**
     * onCreateViewHolder tests these two before it delegates, so a wrapped adapter that returned
     * the same value would get the footer or empty view instead of its own row.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;
    private static final int TYPE_EMPTY = Integer.MIN_VALUE + 2;

    /**
     * True from the moment onLoadMore is called until the page arrives (the wrapped adapter
     * reports a change, or a caller resets it), so one footer sighting asks for one page.
     */
    public boolean mIsGetDataForNet;

    /**
     * Starts in LOADING, so once an adapter and a listener are set, scrolling to the footer loads
     * the next page without any call to setLoading.
     */
    private int mState = STATE_LOADING;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Each footer and empty holder uses these shared objects, and their text and icon fields are
     * read at bind time, so a change shows after the next full rebind.
     */
    private FootItem mFootItem = new DefaultFootItem();
    private EmptyItem mEmptyItem = new DefaultEmptyItem();

    public RecyclerViewWithFooter(Context context) {
        this(context, null);
    }

    public RecyclerViewWithFooter(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewWithFooter(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Checks after each scroll toward the end (dy > 0) and again when scrolling stops, so a
        // fling that comes to rest on the footer still triggers a load.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy 0 comes from layout passes, not from the user.
                if (dy > 0) checkLoadMore();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) checkLoadMore();
            }
        });
    }

    public void setVerticalLinearLayout() {
        RecyclerViewUtils.setVerticalLinearLayout(this);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Passing null clears the list without a wrapper; otherwise getAdapter returns the new
        // LoadMoreAdapter, not the adapter passed in.
        super.setAdapter(adapter == null ? null : new LoadMoreAdapter(adapter));
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    /**
     * More pages exist: the footer shows the loading text and reaching it loads the next page.
     */
    public void setLoading() {
        // Clearing the flag lets the footer ask for the next page the next time it shows, even if
        // the wrapped adapter has not reported a change.
        mIsGetDataForNet = false;
        setState(STATE_LOADING);
    }

    /**
     * No more pages: the footer shows endText (an empty text leaves a blank footer).
     */
    public void setEnd(CharSequence endText) {
        mIsGetDataForNet = false;
        // Kept on the shared foot item, so the same text is shown until the next setEnd.
        mFootItem.endText = endText;
        setState(STATE_END);
    }

    /**
     * Shows the empty item while the wrapped adapter has no rows; with rows, no footer is shown.
     */
    public void setEmpty() {
        // Unlike the other two setters this leaves mIsGetDataForNet as it is; checkLoadMore does
        // nothing outside LOADING in any case.
        setState(STATE_EMPTY);
    }

    public void setEmpty(String text, int drawableRes) {
        // Written before the state change so the rebind that setEmpty triggers already shows them;
        // in DefaultEmptyItem a drawableRes of -1 hides the icon.
        mEmptyItem.mEmptyText = text;
        mEmptyItem.mEmptyIconRes = drawableRes;
        setEmpty();
    }

    public EmptyItem getEmptyItem() {
        return mEmptyItem;
    }

    private void setState(int state) {
        mState = state;
        // getAdapter returns the LoadMoreAdapter, so this rebinds the extra row in its new state
        // along with all the caller's rows; with no adapter yet, the state is only stored.
        Adapter adapter = getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void checkLoadMore() {
        // Loads only in LOADING, only while no request is pending, and only when a listener is
        // set.
        if (mState != STATE_LOADING || mIsGetDataForNet || mOnLoadMoreListener == null) return;
        if (!(getLayoutManager() instanceof LinearLayoutManager) || getAdapter() == null) return;
        // The last visible position includes a row that is only partly on screen. Example: 20
        // caller rows make 21 adapter rows, and last == 20 == 21 - 1 calls onLoadMore.
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (last != NO_POSITION && last == getAdapter().getItemCount() - 1) {
            // Set before the call, so if the listener causes a scroll right away, the check it
            // runs returns early instead of asking twice.
            mIsGetDataForNet = true;
            mOnLoadMoreListener.onLoadMore();
        }
    }

    /**
     * Wraps the caller's adapter; the caller's rows keep their positions and the extra row is the
     * last one.
     */
    public class LoadMoreAdapter extends Adapter<ViewHolder> {
        public Adapter mAdapter;

        LoadMoreAdapter(Adapter adapter) {
            mAdapter = adapter;
            mAdapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    // A full change counts as the page arriving: the flag is cleared and every
                    // row, the extra row included, is rebound.
                    mIsGetDataForNet = false;
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                    // The caller's rows keep the same positions in the wrapper, so ranges pass
                    // through unchanged.
                    notifyItemRangeChanged(positionStart, itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    // Inserted rows also count as the requested page arriving.
                    mIsGetDataForNet = false;
                    // In the empty state the extra row comes and goes with the data.
                    if (mState == STATE_EMPTY) notifyDataSetChanged();
                    else notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    if (mState == STATE_EMPTY) notifyDataSetChanged();
                    else notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    // A move is passed on as a full change, and the flag is left as it is.
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * Outside EMPTY there is always a footer row; in EMPTY the extra row is the empty view and
         * exists only while the caller has no rows. Example: EMPTY with 0 rows gives a count of 1,
         * and EMPTY with 5 rows gives 5 with no footer.
         */
        private boolean hasExtraRow() {
            return mState != STATE_EMPTY || mAdapter.getItemCount() == 0;
        }

        @Override
        public int getItemCount() {
            return mAdapter.getItemCount() + (hasExtraRow() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < mAdapter.getItemCount()) {
                return mAdapter.getItemViewType(position);
            }
            // Any position after the caller's rows is the extra row, and its type follows mState,
            // which is why a state change needs the full rebind that setState does.
            return mState == STATE_EMPTY ? TYPE_EMPTY : TYPE_FOOTER;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                return new ExtraHolder(mFootItem.onCreateView(parent));
            } else if (viewType == TYPE_EMPTY) {
                View view = mEmptyItem.onCreateView(parent);
                // The empty view is given the list's full width and height, so its centered
                // content sits in the middle of the list.
                view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                return new ExtraHolder(view);
            }
            return mAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Sends the two-argument bind to the payload version, so extra rows are handled in one
            // place.
            onBindViewHolder(holder, position, java.util.Collections.emptyList());
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            // This class binds the extra rows itself from the current state, and they never reach
            // the caller's adapter; the view type chooses between the empty view and the footer.
            if (holder instanceof ExtraHolder) {
                if (holder.getItemViewType() == TYPE_EMPTY) {
                    mEmptyItem.onBindData(holder.itemView);
                } else {
                    mFootItem.onBindData(holder.itemView, mState);
                }
                return;
            }
            // The position is passed on unchanged, which works because the caller's rows come
            // first.
            mAdapter.onBindViewHolder(holder, position, payloads);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            // Lifecycle calls for extra rows end here, so the caller's adapter only sees holders
            // it created.
            if (!(holder instanceof ExtraHolder)) mAdapter.onViewRecycled(holder);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            if (!(holder instanceof ExtraHolder)) mAdapter.onViewAttachedToWindow(holder);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            if (!(holder instanceof ExtraHolder)) mAdapter.onViewDetachedFromWindow(holder);
        }
    }

    private static class ExtraHolder extends ViewHolder {
        ExtraHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Footer with a spinner shown while loading and a single line of text.
     */
    private static class DefaultFootItem extends FootItem {

        @Override
        public View onCreateView(ViewGroup parent) {
            Context context = parent.getContext();
            LinearLayout layout = new LinearLayout(context);
            layout.setGravity(Gravity.CENTER);
            // 12 dp converted to pixels with the screen density, e.g. 36 px at density 3.
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            layout.setPadding(padding, padding, padding, padding);
            layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            layout.addView(progressBar);
            TextView textView = new TextView(context);
            textView.setPadding(padding, 0, 0, 0);
            layout.addView(textView);
            return layout;
        }

        @Override
        public void onBindData(View view, int mode) {
            LinearLayout layout = (LinearLayout) view;
            Context context = view.getContext();
            TextView textView = (TextView) layout.getChildAt(1);
            // The child indexes follow the order onCreateView adds the views in; the spinner shows
            // only while loading.
            layout.getChildAt(0).setVisibility(mode == STATE_LOADING ? VISIBLE : GONE);
            CharSequence text;
            if (mode == STATE_LOADING) {
                text = loadingText != null ? loadingText : context.getString(R.string.footer_loading);
            } else if (mode == STATE_END) {
                // endText may be null or empty, which leaves the footer blank.
                text = endText;
            } else {
                // A null custom text falls back to an app string resource; an empty non-null text
                // is kept as it is.
                text = pullToLoadText != null ? pullToLoadText : context.getString(R.string.footer_pull_to_load);
            }
            textView.setText(text);
        }
    }
}
