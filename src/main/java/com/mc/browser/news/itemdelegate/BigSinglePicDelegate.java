/*
 * Reuses the big-picture binding, layout and views for items of type TYPE_BIG_NEWS instead of the
 * picture-list type.
 */
package com.mc.browser.news.itemdelegate;

import android.content.Context;

import com.mc.browser.bean.News;
import com.mc.browser.config.Constants;

public class BigSinglePicDelegate extends BigPicDelegate {

    public BigSinglePicDelegate(Context context) {
        super(context);
    }

    @Override
    public boolean isForViewType(News.NewsItem item, int position) {
        return item.getType() == Constants.TYPE_BIG_NEWS;
    }

}
