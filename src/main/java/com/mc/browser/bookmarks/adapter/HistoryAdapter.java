/*
 * Shows browsing history records in a RecyclerView with sticky date headers and an optional
 * checkbox on each row for multi-select. Selection is kept in a SparseBooleanArray keyed by
 * adapter position. It is filled by checkbox changes and by check(), and read back through
 * getSelectedItems or getCheckedItemPositions. Click, long-click and checkbox events go to
 * listeners that the handlers call directly, so each must be set before rows can be touched. Rows
 * whose updateDate strings are equal share a header whose id is that string's hash.
 */
package com.mc.browser.bookmarks.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.recyclerview.extensions.DiffCallback;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mc.browser.R;
import com.mc.browser.dao.HistoryRecord;
import com.mc.browser.utils.DefaultFormat;
import com.mc.browser.utils.GlideUtils;
import com.mc.browser.utils.JsThemeUtils;
import com.mc.browser.utils.ResUtil;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryItemHolder> implements StickyRecyclerHeadersAdapter {

    private static final String TAG = "HistoryAdapter";
    private ArrayList<HistoryRecord> mHistoryRecords;
    private Context mContext;

    /**
     * Controls checkbox visibility; it takes effect only when rows are bound again, so callers
     * must notify the adapter after changing it.
     */
    public boolean isShow = false;

    /**
     * Holds only true entries: unchecking deletes the key. Its size is therefore the number of
     * selected rows.
     */
    private SparseBooleanArray mCheckStates;

    /**
     * Items match by id, and their contents match when equals holds.
     */
    public static DiffCallback<HistoryRecord> DIFF_CALLBACK = new DiffCallback<HistoryRecord>() {
        @Override
        public boolean areItemsTheSame(@NonNull HistoryRecord oldItem, @NonNull HistoryRecord newItem) {
            return oldItem.id == newItem.id;
        }

        @Override
        public boolean areContentsTheSame(@NonNull HistoryRecord oldItem, @NonNull HistoryRecord newItem) {
            return oldItem.equals(newItem);
        }
    };
    protected OnItemClickListener mOnItemClickListener;
    protected OnItemLongClickListener mOnItemLongClickListener;
    private CheckBoxOnClickListener mCheckBoxOnClickListener;

    public HistoryAdapter(ArrayList<HistoryRecord> historyRecords, Context context) {
        mHistoryRecords = historyRecords;
        mContext = context;
        mCheckStates = new SparseBooleanArray(0);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.mOnItemLongClickListener = onItemLongClickListener;
    }

    public void setOnCheckBoxClickListener(CheckBoxOnClickListener checkBoxOnClickListener) {
        this.mCheckBoxOnClickListener = checkBoxOnClickListener;
    }

    /**
     * Returns adapter positions, not record ids, in ascending key order; they go stale if the list
     * is reordered or shrinks.
     */
    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList<>(mCheckStates.size());
        for (int i = 0; i < mCheckStates.size(); i++) {
            items.add(mCheckStates.keyAt(i));
        }
        return items;
    }

    @Override
    public HistoryItemHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_item_layout, parent, false);
        final HistoryItemHolder historyItemHolder = new HistoryItemHolder(view);

        // Attached once per holder. It fires only on a real state change, including one made by
        // setChecked in onBindViewHolder, which records the bound position and notifies the
        // listener again.
        historyItemHolder.mCbHistory.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The position is read at event time rather than captured, because the holder is
                // reused for other rows.
                int position = historyItemHolder.getAdapterPosition();
                if (isChecked) {
                    mCheckStates.put(position, isChecked);
                } else {
                    mCheckStates.delete(position);
                }
                mCheckBoxOnClickListener.setOnCheckBoxChange();
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = historyItemHolder.getAdapterPosition();
                mOnItemClickListener.onItemClick(view, historyItemHolder, mHistoryRecords.get(position), position);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = historyItemHolder.getAdapterPosition();
                // The listener's return value decides whether the long click is consumed.
                return mOnItemLongClickListener.setOnItemLongClickListener(view, historyItemHolder, mHistoryRecords.get(position), position);
            }
        });
        return historyItemHolder;
    }

    @Override
    public void onBindViewHolder(HistoryItemHolder holder, int position) {
        HistoryRecord historyRecord = mHistoryRecords.get(position);
        if (historyRecord == null) {
            return;
        }
        // An empty or null title falls back to the URL.
        String title = historyRecord.title;
        if (TextUtils.isEmpty(title)) {
            title = historyRecord.url;
        }

        holder.mTvTitle.setText(title);
        // A remote favicon is loaded with rounded corners; otherwise the bundled placeholder is
        // used.
        if (!TextUtils.isEmpty(historyRecord.iconUrl)) {
            GlideUtils.loadWithRoundCorner(holder.mFavIcon, historyRecord.iconUrl,
                    (int) ResUtil.getDimens(R.dimen.text_dp_2));
        } else {
            Glide.with(mContext).asDrawable().load(R.drawable.img_favicon).into(holder.mFavIcon);
        }

        if (JsThemeUtils.isNightMode(mContext)) {
            holder.mFavIcon.setAlpha(0.45f);
        }

        holder.mCbHistory.setVisibility(isShow ? View.VISIBLE : View.GONE);

        // Restores the stored selection, since a recycled holder may still show another row's
        // checkbox state.
        if (mCheckStates.get(position)) {
            holder.mCbHistory.setChecked(true);
        } else {
            holder.mCbHistory.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return mHistoryRecords.size();
    }

    /**
     * Toggles the selection. The rebind's setChecked then fires the checkbox listener with the
     * state just stored.
     */
    public void check(int position) {
        if (mCheckStates.get(position)) {
            mCheckStates.delete(position);
        } else {
            mCheckStates.put(position, true);
        }
        notifyItemChanged(position);
    }

    public SparseBooleanArray getCheckedItemPositions() {
        return mCheckStates;
    }

    /**
     * Rows returning the same id are grouped under one header; updateDate must be non-null.
     */
    @Override
    public long getHeaderId(int position) {
        String updateDate = mHistoryRecords.get(position).updateDate;
        return updateDate.hashCode();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_header, parent, false);

        // Anonymous subclass because RecyclerView.ViewHolder is abstract.
        final RecyclerView.ViewHolder viewHolder = new RecyclerView.ViewHolder(view) {
        };
        return viewHolder;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header layout's root view must be a TextView for this cast.
        TextView textView = (TextView) holder.itemView;
        String updateDate = mHistoryRecords.get(position).updateDate;
        // The raw date string is formatted for display here, while grouping uses the unformatted
        // string.
        textView.setText(DefaultFormat.parseHistoryUpdateTime(updateDate));
    }

    public static class HistoryItemHolder extends RecyclerView.ViewHolder{

        private AppCompatTextView mTvTitle;
        private AppCompatCheckBox mCbHistory;
        private AppCompatImageView mFavIcon;


        public HistoryItemHolder(View itemView) {
            super(itemView);

            mTvTitle = itemView.findViewById(R.id.tv_message_title);
            mCbHistory = itemView.findViewById(R.id.cb_select_history);
            mFavIcon = itemView.findViewById(R.id.img_history_favicon);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View v, RecyclerView.ViewHolder holder, HistoryRecord historyRecord, int pos);
    }

    public interface OnItemLongClickListener{
        boolean setOnItemLongClickListener(View v, RecyclerView.ViewHolder holder, HistoryRecord historyRecord, int pos);
    }

    /**
     * Called after every checkbox state change, so the host can refresh selection-dependent UI.
     */
    public interface CheckBoxOnClickListener{
        void setOnCheckBoxChange();
    }
}
