/*
 * Reuses NormalPicDelegate for newspaper small-picture items. It adds an abstract text under the
 * title and replaces the source line with one that carries the display date and the page number.
 */
package com.mc.browser.news.itemdelegate;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mc.browser.R;
import com.mc.browser.adapter.base.ViewHolder;
import com.mc.browser.bean.News;
import com.mc.browser.config.Constants;

public class NewspaperSmallPicDelegate extends NormalPicDelegate {
    private TextView mTvContent;

    public NewspaperSmallPicDelegate(Context context) {
        super(context);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.tab_newspager_fragment_small_pic_item;
    }

    @Override
    public boolean isForViewType(News.NewsItem item, int position) {
        return item.getType() == Constants.TYPE_NEWSPAPER_SMALL_PIC;
    }

    @Override
    public void convert(ViewHolder holder, News.NewsItem news, int position) {
        super.convert(holder, news, position);
        mTvContent.setText(news.getNewsAbstract());
        // The abstract mirrors the title's read state through its selected flag.
        mTvContent.setSelected(news.isNewsRead);
        // Runs after super.convert, so this page-number line is what the inherited source view
        // ends up showing.
        mTvNewsSource.setText(setNewsSourcePageNumber(mTvContent.getContext(), news));
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mTvContent = view.findViewById(R.id.tv_content);
    }

}
