/*
 * Reuses NormalPicDelegate's binding for international small-picture items with their own layout,
 * then dims the translate tag according to night mode.
 */
package com.mc.browser.news.itemdelegate;

import android.content.Context;
import android.widget.TextView;

import com.mc.browser.R;
import com.mc.browser.adapter.base.ViewHolder;
import com.mc.browser.bean.News;
import com.mc.browser.config.Constants;

public class InternationalSmallPicDelegate extends NormalPicDelegate {

    public InternationalSmallPicDelegate(Context context) {
        super(context);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.tab_international_news_fragment_small_pic_item;
    }

    @Override
    public boolean isForViewType(News.NewsItem item, int position) {
        return item.getType() == Constants.TYPE_INTERNATIONAL_SMALL_PIC;
    }

    @Override
    public void convert(ViewHolder holder, News.NewsItem news, int position) {
        super.convert(holder, news, position);
        // The tag is looked up on each bind rather than kept in a field; the layout must contain
        // tv_translate_tag, because setAlpha reads its context.
        TextView translateTag = holder.getConvertView().findViewById(R.id.tv_translate_tag);
        setAlpha(translateTag);
    }
}
