/*
 * Shows quick-search strings, writing each one into the row's tv_quick_search_name view; the list
 * can be supplied at construction or left to the base adapter's default.
 */
package com.mc.browser.adapter;

import android.content.Context;
import android.widget.TextView;

import com.mc.browser.R;
import com.mc.browser.adapter.base.CommonAdapter;
import com.mc.browser.adapter.base.ViewHolder;

import java.util.List;

public class QuickSearchAdapter extends CommonAdapter<String> {

    /**
     * Overwritten on each bind, so it only holds the view of the last bound row.
     */
    private TextView mTextViewQuickSearch;

    public QuickSearchAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public QuickSearchAdapter(Context context, int layoutId, List<String> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, String quickSearch, int position) {
        mTextViewQuickSearch = holder.getConvertView().findViewById(R.id.tv_quick_search_name);
        mTextViewQuickSearch.setText(quickSearch);
    }
}
