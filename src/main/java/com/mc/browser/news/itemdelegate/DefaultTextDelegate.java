/*
 * Renders a news item as a title line plus a source-and-time line, and claims only items whose
 * content type, display type and news type match one of a fixed set of combinations. isForViewType
 * is the test that routes an item to this delegate, through isTextViewType. initView binds the two
 * text views. convert fills them after the base class has run. getView hands the title view back
 * to the base class.
 */
package com.mc.browser.news.itemdelegate;

import android.view.View;
import android.widget.TextView;

import com.bilibili.magicasakura.widgets.TintTextView;
import com.mc.browser.R;
import com.mc.browser.adapter.base.ViewHolder;
import com.mc.browser.bean.News;
import com.mc.browser.config.Constants;

/**
 * 无图或者单图文
 */

public class DefaultTextDelegate extends NewsItemDelegate {
    /**
     * Set by initView and read by convert and getView, so initView must have run before either of
     * them or they work on null.
     */
    private TintTextView mTvTitle;
    private TextView mTvSource;
    private int mViewType = -1;

    /**
     * The view type is stored only for one of the video checks in isTextViewType.
     */
    public DefaultTextDelegate(int viewType) {
        this.mViewType = viewType;
    }


    @Override
    public int getItemViewLayoutId() {
        return R.layout.tab_news_fragment_normal_text_item;
    }

    @Override
    public boolean isForViewType(News.NewsItem item, int position) {
        return isTextViewType(item);
    }

    private boolean isTextViewType(News.NewsItem item) {

        // For example, contentType 1 qualifies with displayType 0 or 2. contentType 2 with
        // displayType 3 qualifies unless newsType is NEWS_TYPE_PUNSTER. Any combination not listed
        // returns false.
        int contentType = item.getContentType();
        int displayType = item.getDisplayType();
        int newsType = item.getNewsType();

        if (contentType == 20
                && displayType == 2) {
            return true;
        } else if (contentType == 1
                && displayType == 2) {
            return true;
        } else if (contentType == 1
                && displayType == 0) {
            return true;
        } else if (contentType == 2
                && displayType == 3
                && newsType != Constants.NEWS_TYPE_PUNSTER) {
            return true;
        } else if (contentType == 20
                && displayType == 1
                && newsType == Constants.NEWS_TYPE_VIDEO
                && mViewType != 0
                && mViewType != 20) {
            return true;
        } else if (contentType == 20
                && displayType == 0) {
            return true;
        } else if (contentType == 20
                && displayType == 1
                && newsType == Constants.NEWS_TYPE_VIDEO) {
            return true;
        }
        return false;
    }


    @Override
    public void convert(ViewHolder holder, News.NewsItem newsItem, int position) {
        super.convert(holder, newsItem, position);
        mTvTitle.setText(newsItem.getTitle());

        // The context comes from the bound title view, because the delegate holds no context of
        // its own.
        mTvSource.setText(setNewsSourceTime(mTvTitle.getContext(), newsItem));

    }

    @Override
    public void initView(View itemView) {
        mTvTitle = itemView.findViewById(R.id.tv_text_title);
        mTvSource = itemView.findViewById(R.id.tv_news_source);

    }

    @Override
    public TintTextView getView() {
        return mTvTitle;
    }
}
