/*
 * Lists comment and praise messages with a single CommentPraiseViewDelegate, registered under the
 * VT_MESSAGE_COMMENT_PRAISE key from MessageAdapter.ViewType, and sets no click handling of its
 * own.
 */
package com.mc.browser.adapter;

import android.content.Context;

import com.mc.browser.adapter.base.MultiItemTypeAdapter;
import com.mc.browser.viewdelegate.CommentPraiseViewDelegate;

public class MessageListAdapter extends MultiItemTypeAdapter {
    public MessageListAdapter(Context context) {
        super(context);
        addDelegate();
    }

    private void addDelegate() {
        addItemViewDelegate(MessageAdapter.ViewType.VT_MESSAGE_COMMENT_PRAISE, new CommentPraiseViewDelegate(mContext));
    }
}
