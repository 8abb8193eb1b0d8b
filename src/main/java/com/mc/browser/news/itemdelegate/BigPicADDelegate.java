/*
 * Binds a big-picture advertisement row. The item's promotion supplies the title, the secondary
 * title and the image. Tapping the close control opens a feedback dialog placed at that control,
 * and the chosen feedback is passed to the RemoveADItem callback with the row position and the
 * promotion id. Each bind runs initView through the base convert, so the row's views are looked up
 * before they are filled. Because getView returns null, these rows get no read-state highlighting,
 * and the image suffix is sized with the constructor context instead.
 */
package com.mc.browser.news.itemdelegate;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bilibili.magicasakura.widgets.TintTextView;
import com.mc.browser.R;
import com.mc.browser.adapter.base.ViewHolder;
import com.mc.browser.bean.News;
import com.mc.browser.bean.NewsPromotion;
import com.mc.browser.config.Constants;
import com.mc.browser.fragment.ADFeedbackDialog;
import com.mc.browser.interfaces.RemoveADItem;
import com.mc.browser.utils.DensityUtil;
import com.mc.browser.utils.GlideUtils;
import com.mc.browser.utils.ResUtil;

public class BigPicADDelegate extends NewsItemDelegate {
    private ImageView mImgBigImage;
    private TintTextView mTvNewsSource;
    private TintTextView mTvBigPicAdTitle;
    private TintTextView mTvCloseAd;
    /**
     * Receives removal requests and may be null, in which case feedback choices are ignored.
     */
    private RemoveADItem mRemoveADItem;
    private Context mContext;

    public BigPicADDelegate(Context context, RemoveADItem removeADItem) {
        super();
        mContext = context;
        this.mRemoveADItem = removeADItem;
    }


    @Override
    public int getItemViewLayoutId() {
        return R.layout.tab_news_fragment_big_image_ad_item;
    }

    @Override
    public boolean isForViewType(News.NewsItem item, int position) {
        return item.getType() == Constants.TYPE_BIG_PIC_AD;
    }

    @Override
    public void convert(final ViewHolder holder, News.NewsItem newsItem, final int position) {
        super.convert(holder, newsItem, position);

        // Only items that carry a promotion are filled; without one, nothing in the row is set.
        if (newsItem.getNewsPromotion() != null) {
            // It is final so the nested listeners can capture it, and position is final for the
            // same reason.
            final NewsPromotion newsPromotion = newsItem.getNewsPromotion();
            mTvBigPicAdTitle.setText(newsPromotion.getTitle());
            mTvNewsSource.setText(newsPromotion.getViceTitle());
            // A height of 225 dp is converted to pixels for the resize suffix; for example, a
            // conversion to 450 px makes the URL end in resize,h_450.
            GlideUtils.loadWithRoundCorner(mImgBigImage, newsPromotion.getImageUrl() + getImageUrlSuffix(225), (int) ResUtil.getDimens(R.dimen.text_dp_3));

            mTvCloseAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Screen coordinates of the tapped view: x goes into location[0] and y into
                    // location[1].
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    //show feedback dialog at the close button
                    ADFeedbackDialog adFeedbackDialog = new ADFeedbackDialog(mContext, location[0], location[1]);
                    adFeedbackDialog.show();
                    // The listener is attached after show(), and the type it reports is forwarded
                    // unchanged.
                    adFeedbackDialog.setFeedBackOnClickListener(new ADFeedbackDialog.FeedBackOnClickListener() {
                        @Override
                        public void OnFeedBackListener(int type) {
                            if (mRemoveADItem != null) {
                                // The position captured at bind time identifies the row to drop.
                                mRemoveADItem.onRemoveAd(position, newsPromotion.getNewsPromotionId(), type);
                            }
                        }
                    });
                }
            });
        }
    }

    // getView() is null here, so the context comes from the constructor
    @Override
    public String getImageUrlSuffix(int dip) {
        return "?x-oss-process=image/resize,h_" + DensityUtil.dip2px(mContext, dip);
    }

    @Override
    public void initView(View convertView) {
        super.initView(convertView);
        mImgBigImage = convertView.findViewById(R.id.img_big_image);
        mTvNewsSource = convertView.findViewById(R.id.tv_news_source);
        mTvBigPicAdTitle = convertView.findViewById(R.id.tv_big_image_title);
        mTvCloseAd = convertView.findViewById(R.id.tv_close_ad);
    }

    @Override
    public TintTextView getView() {
        return null;
    }
}
