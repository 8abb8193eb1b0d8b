/*
 * Binds navigation icon beans through CommonAdapter, which receives the context, row layout id and
 * list; the context and list are also kept in this class's own fields.
 */
package com.mc.browser.bookmarks.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;

import com.mc.browser.adapter.base.CommonAdapter;
import com.mc.browser.adapter.base.ViewHolder;
import com.mc.browser.bean.NavigationIcon;

import java.util.List;

public class BrowserRVAdapter extends CommonAdapter<NavigationIcon.NavigationIconBean> {

    protected AppCompatTextView mTvWebsiteTitle;
    protected AppCompatImageView mTvIcon;

    private Context mContext;
    private List<NavigationIcon.NavigationIconBean> mIconDatas;


    /**
     * datas is handed to CommonAdapter and also stored in mIconDatas.
     */
    public BrowserRVAdapter(Context context, int layoutId, List<NavigationIcon.NavigationIconBean> datas) {
        super(context, layoutId, datas);
        this.mIconDatas = datas;
        this.mContext = context;
    }

    @Override
    protected void convert(ViewHolder holder, NavigationIcon.NavigationIconBean navigationIconBean, int position) {
    }
}
