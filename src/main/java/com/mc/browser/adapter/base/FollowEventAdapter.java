/*
 * Binds each BaseBean row of a CommonAdapter list: for every bound row it looks up the title and
 * follow-time text views in the row's convert view and fills both from the bean's message field.
 */
package com.mc.browser.adapter.base;

import android.content.Context;
import android.widget.TextView;

import com.mc.browser.R;
import com.mc.browser.bean.BaseBean;

public class FollowEventAdapter extends CommonAdapter<BaseBean> {

    public FollowEventAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void convert(ViewHolder holder, BaseBean baseBean, int position) {
        initView(holder, baseBean);
    }

    private void initView(ViewHolder holder, BaseBean bean) {
        TextView tvTitle = holder.getConvertView().findViewById(R.id.tv_title);
        TextView tvFollowTime = holder.getConvertView().findViewById(R.id.tv_follow_time);
        tvTitle.setText(bean.message);
        tvFollowTime.setText(bean.message);
    }
}
