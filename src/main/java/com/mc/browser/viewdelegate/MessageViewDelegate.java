/*
 * Binds a Message to a message row, showing the sender's nickname in a formatted status line. If
 * the Context given at construction implements Listener, it is handed each holder and message
 * before the row is filled. showRedPoint lets callers toggle the red dot separately.
 */
package com.mc.browser.viewdelegate;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mc.browser.R;
import com.mc.browser.adapter.base.ViewHolder;
import com.mc.browser.bean.Message;
import com.mc.browser.utils.JsThemeUtils;
import com.mc.browser.utils.ResUtil;

public class MessageViewDelegate extends CommonItemViewDelegate {
	public MessageViewDelegate(Context context) {
		super(context);
	}

	public static void showRedPoint(ViewHolder holder, boolean show) {
		// GONE rather than INVISIBLE, so the hidden dot takes no layout space.
		holder.getView(R.id.tv_red_point)
				.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public int getItemViewLayoutId() {
		return R.layout.message_item_layout;
	}

	@Override
	public boolean isForViewType(Object response, int position) {
		return response instanceof Message;
	}

	@Override
	public void convert(ViewHolder holder, Object item, int position) {
		Message message = (Message) item;
		// The host runs first, so any status text it sets is overwritten below.
		if (mContext != null && mContext instanceof Listener) {
			((Listener) mContext).onMessageHolder(holder, message);
		}
		ImageView imgMessage = holder.getView(R.id.img_message);
		TextView tvRedPoint = holder.getView(R.id.tv_red_point);
		// Night mode dims the message icon to 45% opacity.
		if (JsThemeUtils.isNightMode(imgMessage.getContext())) {
			imgMessage.setAlpha(0.45F);
		}

		TextView txtStatus = holder.getView(R.id.tv_message_status);
		txtStatus.setText(String.format(ResUtil.getString(R.string.comment_format), message.getNickName()));
	}

	public interface Listener {
		void onMessageHolder(ViewHolder holder, Message message);
		void onClickCommentResponseItem();
	}
}
