/*
 * Lists hot follow topics with a follow toggle per row. Each row's follow state comes from
 * comparing its status with HAS_FOLLOW, which sets the background's selected state, the button
 * text and the leading icon. Taps on the background are not handled here; they are passed to the
 * HotFollowOnClick registered through setHotFollowOnClick.
 */
package com.mc.browser.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mc.browser.R;
import com.mc.browser.adapter.base.CommonAdapter;
import com.mc.browser.adapter.base.ViewHolder;
import com.mc.browser.bean.FollowResponse;
import com.mc.browser.config.Constants;

/**
 * 热点跟踪
 */
public class HotFollowEventAdapter extends CommonAdapter<FollowResponse> {
    /**
     * Stays null until setHotFollowOnClick is called, and while null, taps are silently dropped.
     */
    public HotFollowOnClick mHotFollowOnClick;

    public void setHotFollowOnClick(HotFollowOnClick hotFollowOnClick) {
        this.mHotFollowOnClick = hotFollowOnClick;
    }


    public HotFollowEventAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void convert(ViewHolder holder, final FollowResponse followResponse, int position) {
        TextView tvTitle = holder.getConvertView().findViewById(R.id.tv_title);  //标题
        TextView tvTitleContent = holder.getConvertView().findViewById(R.id.tv_news_content);  //副标题
        TextView tvFollow = holder.getConvertView().findViewById(R.id.tv_follow);  //关注
        RelativeLayout rlFollowBg = holder.getConvertView().findViewById(R.id.rl_follow_bg);
        ImageView imgFollowNews = holder.getConvertView().findViewById(R.id.img_follow_news);
        setAlpha(imgFollowNews);
        tvTitle.setText(followResponse.getTitle());
        tvTitleContent.setText(followResponse.getViceTitle());

        // Any status other than HAS_FOLLOW is treated as not followed.
        boolean isFollow = followResponse.getStatus() == Constants.HAS_FOLLOW;
        rlFollowBg.setSelected(isFollow);

        if (isFollow) {
            tvFollow.setText(R.string.hot_has_follow);
            // Each branch sets its own drawable, so a recycled row never keeps the plus icon from
            // a previous unfollowed item.
            tvFollow.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            tvFollow.setText(R.string.hot_follow);
            tvFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_add_hot_follow_bg, 0, 0, 0);
            tvFollow.setCompoundDrawablePadding((int) holder.getConvertView().getContext().getResources().getDimension(R.dimen.text_dp_2));
        }
        // The listener captures this row's item, so rebinding a recycled view redirects taps to
        // the new item.
        rlFollowBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHotFollowOnClick != null) {
                    mHotFollowOnClick.onFollowOnClick(followResponse);
                }
            }
        });
    }

    /**
     * Called with the tapped row's item; the receiver is expected to change the follow state and
     * refresh the list.
     */
    public interface HotFollowOnClick {
        void onFollowOnClick(FollowResponse followResponse);
    }
}
