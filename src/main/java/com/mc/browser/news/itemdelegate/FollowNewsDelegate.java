/*
 * Supplies a text-only row whose single title view is looked up on each bind and used for
 * read-state highlighting and image URL sizing.
 */
package com.mc.browser.news.itemdelegate;

import android.view.View;

import com.bilibili.magicasakura.widgets.TintTextView;
import com.mc.browser.R;
import com.mc.browser.bean.News;

public class FollowNewsDelegate extends NewsItemDelegate {
    protected TintTextView mTvTitle;

    public FollowNewsDelegate() {
        super();
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.tab_follow_news_fragment_text_item;
    }

    @Override
    public boolean isForViewType(News.NewsItem item, int position) {
        return false;
    }

    @Override
    public void initView(final View convertView) {
        super.initView(convertView);
        mTvTitle = convertView.findViewById(R.id.tv_title);
    }

    @Override
    public TintTextView getView() {
        return mTvTitle;
    }
}
