/*
 * Binds each news item whose type equals the newspaper-text constant into one row: the title, a
 * pinned badge, the trimmed abstract and a line that joins the source with a page number. The
 * adapter calls isForViewType to pick this delegate. initView then stores the row's views in
 * fields, and convert fills those fields for each item, so initView must run before convert.
 */
package com.mc.browser.news.itemdelegate;

import android.view.View;
import android.widget.TextView;

import com.bilibili.magicasakura.widgets.TintTextView;
import com.mc.browser.R;
import com.mc.browser.adapter.base.ViewHolder;
import com.mc.browser.bean.News;
import com.mc.browser.config.Constants;

public class NewspaperTextDelegate extends NewsItemDelegate {
    private TextView mTvContent;
    protected TintTextView mTvTitle;
    protected TintTextView mTvNewsSource;
    private TextView mTvTop;

    @Override
    public int getItemViewLayoutId() {
        return R.layout.tab_newspager_fragment_text_item;
    }

    @Override
    public boolean isForViewType(News.NewsItem item, int position) {
        return item.getType() == Constants.TYPE_NEWSPAPER_TEXT;
    }

    @Override
    public void convert(ViewHolder holder, News.NewsItem news, int position) {
        super.convert(holder, news, position);
        mTvTitle.setText(news.getTitle());
        // The badge shows only when getNewsTop returns exactly 1. Any other value sets it to GONE,
        // so it takes no space.
        mTvTop.setVisibility(news.getNewsTop() == 1 ? View.VISIBLE : View.GONE);
        // The abstract must be non-null here, because trim is called on it directly.
        mTvContent.setText(news.getNewsAbstract().trim());
        // The selected state follows the item's read flag and is set again on every bind, so a
        // recycled row does not keep the previous item's state.
        mTvContent.setSelected(news.isNewsRead);
        mTvNewsSource.setText(setNewsSourcePageNumber(mTvTitle.getContext(), news));
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mTvContent = view.findViewById(R.id.tv_content);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvNewsSource = view.findViewById(R.id.tv_news_source);
        mTvTop = view.findViewById(R.id.tv_top);
    }

    @Override
    public TintTextView getView() {
        return mTvTitle;
    }
}
