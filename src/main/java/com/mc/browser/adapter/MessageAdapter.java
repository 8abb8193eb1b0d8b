/*
 * Shows messages with one delegate registered under VT_MESSAGE and acts as its own item click
 * listener. A click on a VT_MESSAGE row is forwarded to the hosting context when that context
 * implements MessageViewDelegate.Listener. Clicks on any other row type are ignored.
 */
package com.mc.browser.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mc.browser.adapter.base.MultiItemTypeAdapter;
import com.mc.browser.viewdelegate.MessageViewDelegate;

/**
 * 消息适配器
 */
public class MessageAdapter extends MultiItemTypeAdapter implements MultiItemTypeAdapter.OnItemClickListener {

    public MessageAdapter(Context context) {
        super(context);
        // Registers this adapter as the click listener, so onItemClick below receives every row
        // tap.
        setOnItemClickListener(this);
        addDelegate();
    }

    private void addDelegate() {
        addItemViewDelegate(ViewType.VT_MESSAGE, new MessageViewDelegate(mContext));
    }

    /**
     * 点击某一项的回调事件
     *
     * @param view       点击view
     * @param viewHolder Item的view holder
     * @param data       Item的数据
     * @param position   RecyclerView中的位置
     */
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, Object data, int position) {

        switch (viewHolder.getItemViewType()) {
            case ViewType.VT_MESSAGE:
                // If the context does not implement the listener interface, the tap does nothing.
                if (mContext != null) {
                    if (mContext instanceof MessageViewDelegate.Listener) {
                        ((MessageViewDelegate.Listener) mContext).onClickCommentResponseItem();
                    }
                }
                break;
        }
    }


    /**
     * Shared view-type keys; MessageListAdapter registers its delegate under
     * VT_MESSAGE_COMMENT_PRAISE.
     */
    public static class ViewType {
        public static final int VT_MESSAGE = 1;
        public static final int VT_MESSAGE_COMMENT_PRAISE = 2;
    }
}
