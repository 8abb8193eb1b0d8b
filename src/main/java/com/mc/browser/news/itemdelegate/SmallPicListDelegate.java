/*
 * Small-picture list news reuses NormalPicDelegate's layout and binding unchanged; only the
 * matching is narrowed, to items of type TYPE_SMALL_PICS_LIST_NEWS.
 */
package com.mc.browser.news.itemdelegate;

import android.content.Context;

import com.mc.browser.bean.News;
import com.mc.browser.config.Constants;

public class SmallPicListDelegate extends NormalPicDelegate {
    public SmallPicListDelegate(Context context) {
        super(context);
    }

    @Override
    public boolean isForViewType(News.NewsItem item, int position) {
        return item.getType() == Constants.TYPE_SMALL_PICS_LIST_NEWS;
    }
}
