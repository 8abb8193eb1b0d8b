/*
 * Matches the refresh marker row of the news list: only items flagged isRefresh whose display type
 * is DISPLAY_TYPE_REFRESH use this layout, and no item data is bound to it.
 */
package com.mc.browser.news.itemdelegate;

import com.mc.browser.R;
import com.mc.browser.adapter.base.ItemViewDelegate;
import com.mc.browser.adapter.base.ViewHolder;
import com.mc.browser.bean.News;
import com.mc.browser.config.Constants;

public class RefreshItemDelegate implements ItemViewDelegate<News.NewsItem> {

    @Override
    public int getItemViewLayoutId() {
        return R.layout.tab_news_fragment_refresh_item;
    }

    @Override
    public boolean isForViewType(News.NewsItem item, int position) {
        if (item.isRefresh() && item.getDisplayType() == Constants.DISPLAY_TYPE_REFRESH) {
            return true;
        }
        return false;
    }

    /**
     * Nothing is bound here, so the row shows its layout as inflated.
     */
    @Override
    public void convert(ViewHolder holder, News.NewsItem newsItem, int position) {

    }
}
