package com.mc.browser.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mc.browser.R;
import com.mc.browser.adapter.base.MultiItemTypeAdapter;
import com.mc.browser.dao.SearchHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history rows: the searched text and a delete icon, whose taps go to the item child click
 * listener.
 * <p>
 * SearchActivity drives it as a BaseQuickAdapter. SearchDialogFragment drives it with the calls of
 * the own MultiItemTypeAdapter (setData, getDatas and its listeners); those are mapped onto the
 * same rows here.
 */
public class SearchHistoryAdapter extends BaseQuickAdapter<SearchHistory, BaseViewHolder> {

    public SearchHistoryAdapter(int layoutResId, List<SearchHistory> data) {
        super(layoutResId, data);
    }

    public SearchHistoryAdapter(Context context, int layoutResId) {
        super(layoutResId, new ArrayList<SearchHistory>());
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchHistory item) {
        helper.setText(R.id.tv_search_history, item.searchInfo);
        helper.addOnClickListener(R.id.img_delete_search_history);
    }

    public void setData(List<SearchHistory> data) {
        setNewData(data);
    }

    public List<SearchHistory> getDatas() {
        return getData();
    }

    public void setOnItemClickListener(final MultiItemTypeAdapter.OnItemClickListener listener) {
        setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                listener.onItemClick(view, holderOf(view), getItem(position), position);
            }
        });
    }

    public void setOnItemLongClickListener(final MultiItemTypeAdapter.OnItemLongClickListener listener) {
        setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                return listener.onItemLongClick(view, holderOf(view), getItem(position), position);
            }
        });
    }

    private static RecyclerView.ViewHolder holderOf(View itemView) {
        if (itemView.getParent() instanceof RecyclerView) {
            return ((RecyclerView) itemView.getParent()).getChildViewHolder(itemView);
        }
        return null;
    }
}
