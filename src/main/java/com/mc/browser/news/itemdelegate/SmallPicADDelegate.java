/*
 * Shows a small-picture ad row on top of NormalPicDelegate's binding. It matches TYPE_SMALL_PIC_AD
 * items, lets the parent bind first, then overwrites the title, subtitle and picture from the
 * item's promotion. The close label opens ADFeedbackDialog at the label's screen position. The tag
 * chosen there goes, with the row position and the promotion id, to the RemoveADItem callback.
 */
package com.mc.browser.news.itemdelegate;

import android.content.Context;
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

/**
 * @todo 单图 小图
 */
public class SmallPicADDelegate extends NormalPicDelegate {
    private Context mContext;
    private TextView mTvCloseAd;
    private RemoveADItem mRemoveADItem;

    public SmallPicADDelegate(Context context, RemoveADItem removeADItem) {
        super(context);
        mContext = context;
        mRemoveADItem = removeADItem;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.tab_news_fragment_small_pic_ad_item;
    }

    @Override
    public boolean isForViewType(News.NewsItem item, int position) {
        return item.getType() == Constants.TYPE_SMALL_PIC_AD;
    }

    @Override
    public void convert(ViewHolder holder, final News.NewsItem newsItem, final int position) {
        // The parent binding runs first, so the promotion text and picture set below replace
        // whatever it wrote.
        super.convert(holder, newsItem, position);
        // Without a promotion, the row keeps the parent's binding and the close label keeps
        // whatever listener it had.
        if (newsItem.getNewsPromotion() != null) {
            final NewsPromotion newsPromotion = newsItem.getNewsPromotion();
            mTvTitle.setText(newsPromotion.getTitle());
            mTvNewsSource.setText(newsPromotion.getViceTitle());
            GlideUtils.loadWithRoundCorner(mImgNewsPic, newsPromotion.getImageUrl() + getImageUrlSuffix(88), (int) ResUtil.getDimens(R.dimen.text_dp_3));
            mTvCloseAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int[] location = new int[2];
                    // The screen coordinates of the close label's top-left corner decide where the
                    // dialog is placed.
                    v.getLocationOnScreen(location);
                    int x = location[0];
                    int y = location[1];
                    ADFeedbackDialog adFeedbackDialog = new ADFeedbackDialog(mContext, x, y);
                    adFeedbackDialog.show();
                    adFeedbackDialog.setFeedBackOnClickListener(new ADFeedbackDialog.FeedBackOnClickListener() {
                        @Override
                        public void OnFeedBackListener(int tag) {
                            // The callback may be null; the position passed is the one captured
                            // when the row was bound.
                            if (mRemoveADItem != null) {
                                mRemoveADItem.onRemoveAd(position, newsPromotion.getNewsPromotionId(), tag);
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mTvCloseAd = view.findViewById(R.id.tv_close_ad);
    }
}
