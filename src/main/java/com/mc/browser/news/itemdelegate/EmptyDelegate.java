/*
 * Supplies a placeholder row for items whose display type, not their type, equals NEWS_TYPE_EMPTY.
 * Binding does nothing, so the row shows only its layout.
 */
package com.mc.browser.news.itemdelegate;

import com.mc.browser.R;
import com.mc.browser.adapter.base.ItemViewDelegate;
import com.mc.browser.adapter.base.ViewHolder;
import com.mc.browser.bean.News;
import com.mc.browser.config.Constants;

public class EmptyDelegate implements ItemViewDelegate<News.NewsItem> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.tab_news_fragment_empty_item;
    }

    @Override
    public boolean isForViewType(News.NewsItem item, int position) {
        return item.getDisplayType() == Constants.NEWS_TYPE_EMPTY;
    }

    @Override
    public void convert(ViewHolder holder, News.NewsItem newsItem, int position) {

    }

}
