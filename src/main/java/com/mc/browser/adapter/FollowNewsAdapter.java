/*
 * Lists the topics a user follows, using two delegates chosen by the item's isEmptyData flag. Real
 * items show a title, a subtitle and a "latest news" marker, and read items are shown with
 * selected styling instead. The empty placeholder item shows a no-data message with a link that
 * opens HotFollowEventActivity. Both delegates dim their views in night mode.
 */
package com.mc.browser.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mc.browser.R;
import com.mc.browser.adapter.base.ItemViewDelegate;
import com.mc.browser.adapter.base.MultiItemTypeAdapter;
import com.mc.browser.adapter.base.ViewHolder;
import com.mc.browser.bean.FollowResponse;
import com.mc.browser.config.Constants;
import com.mc.browser.ui.HotFollowEventActivity;
import com.mc.browser.utils.JsThemeUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 关注界面的adapter
 */
public class FollowNewsAdapter extends MultiItemTypeAdapter<FollowResponse> {
    public FollowNewsAdapter(Context context) {
        super(context);
        // The two isForViewType checks are exact opposites, so every item matches exactly one
        // delegate.
        addItemViewDelegate(new FollowEventDelegate());
        addItemViewDelegate(new NoDataDelegate());
    }

    private class FollowEventDelegate implements ItemViewDelegate<FollowResponse> {

        /**
         * These fields are overwritten on every bind and only ever refer to the row being
         * converted at that moment.
         */
        private TextView mTvLastNews;
        private ImageView mImgFollowNews;
        private TextView mTvTitle;
        private TextView mTvSubTitle;

        @Override
        public int getItemViewLayoutId() {
            return R.layout.tab_follow_news_fragment_text_item;
        }

        @Override
        public boolean isForViewType(FollowResponse item, int position) {
            return !item.isEmptyData();
        }

        @Override
        public void convert(ViewHolder holder, final FollowResponse followResponse, int position) {

            mTvTitle = holder.getConvertView().findViewById(R.id.tv_title);
            mTvSubTitle = holder.getConvertView().findViewById(R.id.tv_news_content);
            mTvLastNews = holder.getConvertView().findViewById(R.id.tv_latest_news);
            mImgFollowNews = holder.getConvertView().findViewById(R.id.img_follow_news);
            mTvTitle.setText(followResponse.getTitle());
            mTvSubTitle.setText(followResponse.getViceTitle());
            // Rows are recycled, so the marker is reset to visible and the selection is reset to
            // false before the read check can override them.
            mTvLastNews.setVisibility(View.VISIBLE);

            mImgFollowNews.setSelected(false);
            mTvTitle.setSelected(false);
            // A read item has its title and image selected so their selectors can restyle them,
            // and the latest-news marker is hidden.
            if (followResponse.getHasRead() == Constants.FOLLOW_HAS_READ) {
                mTvTitle.setSelected(true);
                mImgFollowNews.setSelected(true);
                mTvLastNews.setVisibility(View.GONE);
            }

            // Only the night branch sets alpha here; nothing in this method restores full opacity.
            if (JsThemeUtils.isNightMode( mTvTitle.getContext())) {
                mTvLastNews.setAlpha(0.4f);
                mImgFollowNews.setAlpha(0.4f);
            }
        }
    }
    private class NoDataDelegate implements ItemViewDelegate<FollowResponse> {
        private TextView mTvTitle;
        @Override
        public int getItemViewLayoutId() {
            return R.layout.tab_no_follow_news_fragment_text_item;
        }
        @Override
        public boolean isForViewType(FollowResponse item, int position) {
            return item.isEmptyData();
        }

        @Override
        public void convert(ViewHolder holder, final FollowResponse followResponse, int position) {
            mTvTitle = holder.getConvertView().findViewById(R.id.tv_no_data);// 无关注数据
            ImageView imgEmptyHot = holder.getConvertView().findViewById(R.id.img_empty_follow); //图标
            TextView tvHotFollowEvent = holder.getConvertView().findViewById(R.id.tv_go_hot_follow); //热门跟踪

            // A new listener is attached on each bind and replaces the one the recycled view held
            // before.
            tvHotFollowEvent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records an analytics event through MobclickAgent before navigating.
                    MobclickAgent.onEvent(v.getContext(),"104085");
                    //跳转  热门跟踪页面
                    Intent intent = new Intent(v.getContext(), HotFollowEventActivity.class);
                    v.getContext().startActivity(intent);
                }
            });

            if (JsThemeUtils.isNightMode( mTvTitle.getContext())) {
                mTvTitle.setAlpha(0.4f);
                imgEmptyHot.setAlpha(0.4f);
                tvHotFollowEvent.setAlpha(0.4f);
            }
        }
    }
}
