package com.mc.browser.stackview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the cards of a {@link UCStackView}. It keeps its own copy of the items, so a card the
 * stack closes is removed here whatever the caller does with its list.
 */
public abstract class StackAdapter<T> extends RecyclerView.Adapter<UCStackView.ViewHolder> {

    protected Context mContext;
    protected LayoutInflater mInflater;
    private final List<T> mItems = new ArrayList<>();

    public StackAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void updateData(List<T> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    T removeItem(int position) {
        T item = mItems.remove(position);
        notifyItemRemoved(position);
        // Later cards move up one place; their bound positions must follow.
        notifyItemRangeChanged(position, mItems.size() - position);
        return item;
    }

    protected abstract UCStackView.ViewHolder onCreateView(ViewGroup parent, int viewType);

    public abstract void bindView(T item, int position, UCStackView.ViewHolder viewHolder);

    @NonNull
    @Override
    public UCStackView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        UCStackView.ViewHolder holder = onCreateView(parent, viewType);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params == null) {
            params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        params.height = UCStackView.cardHeight(parent);
        holder.itemView.setLayoutParams(params);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull UCStackView.ViewHolder holder, int position) {
        bindView(getItem(position), position, holder);
    }
}
