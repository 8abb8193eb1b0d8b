/*
 * Binds a Message to a comment-praise row: nickname, avatar, comment and reply text with HTML
 * entities decoded, and a formatted creation time. It claims any Message as its row type, as
 * MessageViewDelegate also does.
 */
package com.mc.browser.viewdelegate;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.mc.browser.R;
import com.mc.browser.adapter.base.ViewHolder;
import com.mc.browser.bean.Message;
import com.mc.browser.utils.DefaultFormat;
import com.mc.browser.utils.GlideUtils;
import com.mc.browser.utils.JsThemeUtils;

import java.util.Date;

public class CommentPraiseViewDelegate extends CommonItemViewDelegate{

	public CommentPraiseViewDelegate(Context context) {
		super(context);
	}

	@Override
	public int getItemViewLayoutId() {
		return R.layout.comment_praise_item_layout;
	}

	@Override
	public boolean isForViewType(Object response, int position) {
		return response instanceof Message;
	}

	@Override
	public void convert(ViewHolder holder, Object commentPraise, int position) {
		// The cast cannot fail for items accepted by isForViewType, which only admits Message
		// instances.
		Message comment = (Message) commentPraise;//评论点赞响应体
		TextView textView = holder.getView(R.id.tv_name);
		ImageView imgPortrait = holder.getView(R.id.img_avatar);
		TextView tvContent = holder.getView(R.id.tv_content);
		TextView tvReply = holder.getView(R.id.tv_comment);
		TextView tvTime = holder.getView(R.id.tv_time);

		textView.setText(comment.getNickName());
		GlideUtils.loadPortrait(imgPortrait, comment.getHeadUrl());
		String strComment = comment.getComment();
		tvContent.setText(replaceEscapes(strComment));
		String replyComment = comment.getReplyComment();
		tvReply.setText(replaceEscapes(replyComment));
		// getCreateTime is passed to new Date, which reads it as milliseconds since the epoch.
		String date = DefaultFormat.dateTimeToString(new Date(comment.getCreateTime()));
		// Night mode dims the avatar to 45% opacity.
		if (JsThemeUtils.isNightMode(imgPortrait.getContext())) {
			imgPortrait.setAlpha(0.45F);
		}
		tvTime.setText(date);
	}

	/**
	 * Text must not be null, since replaceAll is called on it directly.
	 */
	private String replaceEscapes(String text) {
		// &amp; is replaced last so only one level is decoded: "&amp;lt;" becomes "&lt;", not "<".
		// The patterns hold no regex metacharacters, so replaceAll matches them literally.
		return text.replaceAll("&lt;", "<")
				.replaceAll("&gt;", ">").replaceAll("&quot;", "\"")
				.replaceAll("&#x27;", "'").replaceAll("&amp;", "&");
	}
}
