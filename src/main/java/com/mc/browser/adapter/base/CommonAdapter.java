package com.mc.browser.adapter.base;

import android.content.Context;
import android.view.View;

import com.mc.browser.utils.JsThemeUtils;

import java.util.List;

/**
 * Adapter whose rows all share one layout, bound by convert.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    protected int mLayoutId;

    public CommonAdapter(Context context, int layoutId) {
        this(context, layoutId, null);
    }

    public CommonAdapter(Context context, final int layoutId, List<T> datas) {
        super(context);
        mLayoutId = layoutId;
        if (datas != null) {
            mDatas = datas;
        }
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    protected abstract void convert(ViewHolder holder, T t, int position);

    /**
     * Dims a row's picture in night mode; rows are reused, so day mode sets it back.
     */
    public void setAlpha(View view) {
        view.setAlpha(JsThemeUtils.isNightMode(view.getContext()) ? 0.45f : 1.0f);
    }
}
