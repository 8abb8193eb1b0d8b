/*
 * Base class for the news row delegates. Its convert looks up the row's views through initView,
 * then marks the view from getView as selected when the item has been read; subclasses fill the
 * rest after calling super.convert. It also builds the source lines shown under titles, the
 * image-resize suffix added to picture URLs, and the night-mode dimming. getImageUrlSuffix needs
 * getView to return a view, so delegates whose getView returns null override it.
 */
package com.mc.browser.news.itemdelegate;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bilibili.magicasakura.widgets.TintTextView;
import com.bumptech.glide.request.RequestOptions;
import com.mc.browser.R;
import com.mc.browser.adapter.base.ItemViewDelegate;
import com.mc.browser.adapter.base.ViewHolder;
import com.mc.browser.bean.News;
import com.mc.browser.utils.DefaultFormat;
import com.mc.browser.utils.DensityUtil;
import com.mc.browser.utils.JsThemeUtils;

import java.util.Date;

public abstract class NewsItemDelegate implements ItemViewDelegate<News.NewsItem> {

    /**
     * The placeholder drawable is used both while an image loads and when the load fails.
     */
    protected RequestOptions initRequestOption() {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.img_placeholder)
                .error(R.drawable.img_placeholder);
        return options;
    }

    protected String setNewsSourceTime(Context context, News.NewsItem news) {
        // The comment count is always present; when the source is non-empty, it comes first with
        // the blank string between the two.
        String commentStr = context.getString(R.string.comment_count, news.getCommentCount());
        StringBuffer stringBuffer = new StringBuffer();
        if (TextUtils.isEmpty(news.getNewsSource())) {
            stringBuffer.append(commentStr);
        } else {
            stringBuffer.append(news.getNewsSource());
            stringBuffer.append(context.getString(R.string.blank));
            stringBuffer.append(commentStr);
        }
        return stringBuffer.toString();
    }

    protected String setNewsSourcePageNumber(Context context, News.NewsItem news) {
        // getDisplayTime is passed to Date as milliseconds since the epoch.
        String newReleaseTime = DefaultFormat.yyyyDotMMDotdd(new Date(news.getDisplayTime()));
        StringBuilder stringBuffer = new StringBuilder();
        // Without a source, the line is date, blank, page number; with one, the source and another
        // blank come first.
        if (TextUtils.isEmpty(news.getNewsSource())) {
            stringBuffer.append(newReleaseTime);
            stringBuffer.append(context.getString(R.string.blank));
            stringBuffer.append(news.getPageNumber());
        } else {
            stringBuffer.append(news.getNewsSource());
            stringBuffer.append(context.getString(R.string.blank));
            stringBuffer.append(newReleaseTime);
            stringBuffer.append(context.getString(R.string.blank));
            stringBuffer.append(news.getPageNumber());
        }
        return stringBuffer.toString();
    }

    @Override
    public void convert(ViewHolder holder, News.NewsItem newsItem, int position) {
        initView(holder.getConvertView());
        changeTextColorByReadNews(newsItem);
    }

    public abstract TintTextView getView();

    public void initView(View view) {
    }

    public String getImageUrlSuffix(int dip) {
        // Converts the requested height from dp to pixels using the title view's context; for
        // example, 225 dp converted to 450 px gives a suffix ending in resize,h_450.
        return "?x-oss-process=image/resize,h_" + DensityUtil.dip2px(getView().getContext(), dip);
    }

    public void setAlpha(View view) {
        if (JsThemeUtils.isNightMode(view.getContext())) {
            // Both branches set alpha explicitly, so a recycled view does not keep the other
            // mode's value.
            view.setAlpha(0.45f);
        } else {
            view.setAlpha(1.0f);
        }
    }

    public void changeTextColorByReadNews(News.NewsItem newsItem) {
        // Delegates with no title view skip read-state marking.
        if (getView() == null) {
            return;
        }
        getView().setSelected(newsItem.isNewsRead);
    }

}
