/*
 * Binds small-picture news items into a row with a title, a source-and-time line, a pinned badge
 * and one rounded thumbnail. The Context passed to the constructor is kept and used to build the
 * source line. initView stores the views and applies setAlpha to the picture. convert then fills
 * them for each item and decides whether to clear or load the thumbnail.
 */
package com.mc.browser.news.itemdelegate;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import com.bilibili.magicasakura.widgets.TintTextView;
import com.bumptech.glide.Glide;
import com.mc.browser.R;
import com.mc.browser.adapter.base.ViewHolder;
import com.mc.browser.bean.News;
import com.mc.browser.config.Constants;
import com.mc.browser.utils.GlideUtils;
import com.mc.browser.utils.ResUtil;

public class NormalPicDelegate extends NewsItemDelegate {
    private Context mContext;
    protected TintTextView mTvTitle;
    protected AppCompatImageView mImgNewsPic;
    protected TintTextView mTvNewsSource;
    protected TintTextView mTvTop;

    public NormalPicDelegate(Context context) {
        mContext = context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.tab_news_fragment_small_pic_item;
    }

    @Override
    public boolean isForViewType(News.NewsItem item, int position) {
        return isSmallPicType(item);
    }

    /**
     * isForViewType delegates to this method, so overriding it changes which items the delegate
     * claims. It matches only items whose type equals the small-news constant, and it takes no
     * position argument.
     */
    public boolean isSmallPicType(News.NewsItem item) {
        return item.getType() == Constants.TYPE_SMALL_NEWS;
    }

    @Override
    public void convert(ViewHolder holder, News.NewsItem news, int position) {
        super.convert(holder, news, position);
        mTvTitle.setText(news.getTitle());
        mTvNewsSource.setText(setNewsSourceTime(mContext, news));
        mTvTop.setVisibility(news.getNewsTop() == 1 ? View.VISIBLE : View.GONE);
        // A null or empty image list clears the picture and returns here, so no image load is started for this row.
        if (news.getImages() == null || news.getImages().isEmpty()) {
            Glide.with(mImgNewsPic).clear(mImgNewsPic);
            return;
        }
        // Only the first image is shown. The suffix for size 88 is appended to its URL. The corner
        // radius comes from the text_dp_3 dimension, cast to int, so any fractional pixel is
        // dropped.
        GlideUtils.loadWithRoundCorner(mImgNewsPic, news.getImages().get(0).getImageUrl() + getImageUrlSuffix(88),
                (int) ResUtil.getDimens(R.dimen.text_dp_3));
    }

    @Override
    public void initView(View view) {
        mTvTitle = view.findViewById(R.id.tv_title);
        mImgNewsPic = view.findViewById(R.id.img_news_pic);
        mTvNewsSource = view.findViewById(R.id.tv_news_source);
        mTvTop = view.findViewById(R.id.tv_top);
        setAlpha(mImgNewsPic);
    }

    @Override
    public TintTextView getView() {
        return mTvTitle;
    }
}
