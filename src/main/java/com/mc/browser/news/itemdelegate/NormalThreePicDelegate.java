/*
 * Binds three-picture news items: a title, a source-and-time line, a pinned badge and a row of
 * three rounded thumbnails. initView stores the views and applies setAlpha to each thumbnail.
 * convert fills in the text and then calls setImageView, which either hides the picture row or
 * loads the first three images into it. Subclasses reuse the protected view fields and may
 * override isThreePicType, which changes the match rule through isForViewType. The QA variant does
 * exactly that.
 */
package com.mc.browser.news.itemdelegate;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bilibili.magicasakura.widgets.TintTextView;
import com.mc.browser.R;
import com.mc.browser.adapter.base.ViewHolder;
import com.mc.browser.bean.News;
import com.mc.browser.config.Constants;
import com.mc.browser.utils.GlideUtils;
import com.mc.browser.utils.ResUtil;

import java.util.List;

public class NormalThreePicDelegate extends NewsItemDelegate {
    public Context mContext;
    protected TextView mTvTop;
    protected TintTextView mTvTitle;
    protected TintTextView mTvNewsSource;
    protected ImageView mImgSmallOne;
    protected ImageView mImgSmallTwo;
    protected ImageView mImgSmallThree;
    /**
     * This is the container that setImageView shows or hides as a whole. It is private, so
     * subclasses look up their own reference to the same view.
     */
    private LinearLayout mLLThree;

    public NormalThreePicDelegate(Context context) {
        mContext = context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.tab_news_fragment_three_image_item;
    }

    @Override
    public boolean isForViewType(News.NewsItem item, int position) {
        return isThreePicType(item);
    }

    /**
     * Matches only items whose type equals the three-pictures constant. isForViewType calls this
     * method, so an override replaces the rule for both.
     */
    public boolean isThreePicType(News.NewsItem item) {
        return item.getType() == Constants.TYPE_THREE_PICS_NEWS;
    }

    @Override
    public void convert(ViewHolder holder, News.NewsItem newsItem, int position) {
        super.convert(holder, newsItem, position);
        mTvTitle.setText(newsItem.getTitle());
        mTvNewsSource.setText(setNewsSourceTime(mContext, newsItem));
        mTvTop.setVisibility(newsItem.getNewsTop() == 1 ? View.VISIBLE : View.GONE);
        setImageView(newsItem);
    }

    @Override
    public void initView(View view) {
        mImgSmallOne = view.findViewById(R.id.img_small_1);
        mImgSmallTwo = view.findViewById(R.id.img_small_2);
        mImgSmallThree = view.findViewById(R.id.img_small_3);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvNewsSource = view.findViewById(R.id.tv_news_source);
        mLLThree = view.findViewById(R.id.ll_pics);
        mTvTop = view.findViewById(R.id.tv_top);
        setAlpha(mImgSmallOne);
        setAlpha(mImgSmallTwo);
        setAlpha(mImgSmallThree);
    }

    /**
     * Shows all three pictures or none. A null list, or one with fewer than three entries, hides
     * the whole row; for example, two images give GONE and no loads. Three or more entries load
     * indexes 0, 1 and 2 with the size-88 suffix and ignore the rest.
     */
    protected void setImageView(News.NewsItem newsItem) {
        List<News.SmallImage> newsThreePics = newsItem.getImages();
        if (newsThreePics == null || newsThreePics.size() < 3) {
            mLLThree.setVisibility(View.GONE);
        } else { // 加载多图
            GlideUtils.loadWithRoundCorner(mImgSmallOne, newsItem.getImages().get(0).getImageUrl() + getImageUrlSuffix(88),
                    (int) ResUtil.getDimens(R.dimen.text_dp_3));
            GlideUtils.loadWithRoundCorner(mImgSmallTwo, newsItem.getImages().get(1).getImageUrl() + getImageUrlSuffix(88),
                    (int) ResUtil.getDimens(R.dimen.text_dp_3));
            GlideUtils.loadWithRoundCorner(mImgSmallThree, newsItem.getImages().get(2).getImageUrl() + getImageUrlSuffix(88),
                    (int) ResUtil.getDimens(R.dimen.text_dp_3));
            // The row is set back to VISIBLE on each successful bind, because an earlier item with
            // too few images may have hidden this recycled row.
            mLLThree.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public TintTextView getView() {
        return mTvTitle;
    }


}
