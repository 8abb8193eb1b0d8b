/*
 * Shows a three-picture ad row using NormalThreePicDelegate's views. It matches TYPE_THREE_PICS_AD
 * items and fills the title, subtitle and three small images from the item's promotion. The close
 * label opens ADFeedbackDialog at the label's position in the window. The tag picked there is
 * passed, with the row position and the promotion id, to the RemoveADItem callback.
 */
package com.mc.browser.news.itemdelegate;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mc.browser.R;
import com.mc.browser.adapter.base.ViewHolder;
import com.mc.browser.bean.News;
import com.mc.browser.bean.NewsPromotion;
import com.mc.browser.config.Constants;
import com.mc.browser.fragment.ADFeedbackDialog;
import com.mc.browser.interfaces.RemoveADItem;
import com.mc.browser.utils.GlideUtils;
import com.mc.browser.utils.ResUtil;

public class ThreePicADDelegate extends NormalThreePicDelegate {

    private TextView mTvCloseAd;

    /**
     * This may be null; the feedback handler checks for null before calling it.
     */
    private RemoveADItem mRemoveADItem;

    public ThreePicADDelegate(Context context, RemoveADItem removeADItem) {
        super(context);
        mRemoveADItem = removeADItem;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.tab_news_fragment_three_image_ad_item;
    }

    @Override
    public boolean isForViewType(News.NewsItem item, int position) {
        return item.getType() == Constants.TYPE_THREE_PICS_AD;
    }

    @Override
    public void convert(ViewHolder holder, final News.NewsItem newsItem, final int position) {
        // Views are looked up here from the holder's convert view, and the parent's convert is not
        // called, so only the promotion data below reaches this row.
        initView(holder.getConvertView());
        if (newsItem.getNewsPromotion() != null) {
            final NewsPromotion newsPromotion = newsItem.getNewsPromotion();
            mTvTitle.setText(newsPromotion.getTitle());
            mTvNewsSource.setText(newsPromotion.getViceTitle());
            setImage(newsPromotion.getImageUrl());
            mTvCloseAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int[] location = new int[2];

                    // The dialog is placed using the close label's window coordinates, not screen
                    // coordinates as in the small-picture ad.
                    v.getLocationInWindow(location);
                    int x = location[0];
                    int y = location[1];
                    ADFeedbackDialog adFeedbackDialog = new ADFeedbackDialog(mContext, x, y);
                    adFeedbackDialog.show();
                    adFeedbackDialog.setFeedBackOnClickListener(new ADFeedbackDialog.FeedBackOnClickListener() {
                        @Override
                        public void OnFeedBackListener(int tag) {
                            if (mRemoveADItem != null) {
                                mRemoveADItem.onRemoveAd(position, newsPromotion.getNewsPromotionId(), tag);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * The promotion image field holds comma-separated URLs, and at least three are needed. For
     * example, "a,b,c,d" loads a, b and c, while "a,b" loads nothing and leaves the three images
     * as they were.
     */
    private void setImage(String imageUrls) {
        if (TextUtils.isEmpty(imageUrls)) {
            return;
        }
        String[] splitUrl = imageUrls.split(",");
        if (splitUrl.length > 2) {
            GlideUtils.loadWithRoundCorner(mImgSmallOne, splitUrl[0] + getImageUrlSuffix(88), (int) ResUtil.getDimens(R.dimen.text_dp_3));
            GlideUtils.loadWithRoundCorner(mImgSmallTwo, splitUrl[1] + getImageUrlSuffix(88), (int) ResUtil.getDimens(R.dimen.text_dp_3));
            GlideUtils.loadWithRoundCorner(mImgSmallThree, splitUrl[2] + getImageUrlSuffix(88), (int) ResUtil.getDimens(R.dimen.text_dp_3));
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mTvCloseAd = view.findViewById(R.id.tv_close_ad);
    }
}
