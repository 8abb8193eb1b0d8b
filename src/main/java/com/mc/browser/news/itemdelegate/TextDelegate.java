/*
 * Binds a text-only news row for items of type TYPE_TEXT_NEWS. initView looks up the title, source
 * and top label. convert writes the title and a source-and-time line, and sets the top label's
 * visibility.
 */
package com.mc.browser.news.itemdelegate;

import android.view.View;
import android.widget.TextView;

import com.bilibili.magicasakura.widgets.TintTextView;
import com.mc.browser.R;
import com.mc.browser.adapter.base.ViewHolder;
import com.mc.browser.bean.News;
import com.mc.browser.config.Constants;

public class TextDelegate extends NewsItemDelegate {
    private TintTextView mTvTitle;
    private TextView mTvSource;
    private TintTextView mTvTop;

    @Override
    public int getItemViewLayoutId() {
        return R.layout.tab_news_fragment_normal_text_item;
    }

    @Override
    public boolean isForViewType(News.NewsItem item, int position) {
        return isTextViewType(item);
    }

    private boolean isTextViewType(News.NewsItem item) {
        if (item.getType() == Constants.TYPE_TEXT_NEWS) {
            return true;
        }
        return false;
    }

    @Override
    public void convert(final ViewHolder holder, final News.NewsItem newsItem, int position) {
        super.convert(holder, newsItem, position);
        mTvTitle.setText(newsItem.getTitle());
        mTvSource.setText(setNewsSourceTime(mTvTitle.getContext(), newsItem));
        // Only a getNewsTop value of exactly 1 shows the label; 0, 2 or any other value hides it.
        mTvTop.setVisibility(newsItem.getNewsTop() == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Unlike the picture delegates, this does not call the superclass initView.
     */
    @Override
    public void initView(View view) {
        mTvTitle = view.findViewById(R.id.tv_text_title);
        mTvSource = view.findViewById(R.id.tv_news_source);
        mTvTop = view.findViewById(R.id.tv_text_top);
    }

    @Override
    public TintTextView getView() {
        return mTvTitle;
    }
}
