/*
 * Binds an international big-picture row from the item's images list rather than its content
 * pictures, showing the first image large with a title, a source-and-comment line and a pinned
 * marker. The picture-count label in the shared layout is always hidden. The base convert calls
 * initView first, so the fields refer to the current row's views.
 */
package com.mc.browser.news.itemdelegate;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.magicasakura.widgets.TintTextView;
import com.bumptech.glide.Glide;
import com.mc.browser.R;
import com.mc.browser.adapter.base.ViewHolder;
import com.mc.browser.bean.News;
import com.mc.browser.config.Constants;
import com.mc.browser.utils.GlideUtils;
import com.mc.browser.utils.ResUtil;

public class InternationalBigPicDelegate extends NewsItemDelegate {
    private Context mContext;
    private ImageView mImgBigImage;
    private TintTextView mTvNewsSource;
    private TintTextView mTvVideoTitle;
    private TintTextView mTvImageSize;
    private TextView mTvTop;

    public InternationalBigPicDelegate(Context context) {
        super();
        this.mContext = context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.tab_international_news_fragment_big_image_item;
    }

    @Override
    public boolean isForViewType(News.NewsItem item, int position) {
        return item.getType() == Constants.TYPE_INTERNATIONAL_BIG_PIC;
    }

    @Override
    public void convert(ViewHolder holder, News.NewsItem news, int position) {
        super.convert(holder, news, position);
        news.getNewsContentPictures();
        mTvVideoTitle.setText(news.getTitle());
        mTvNewsSource.setText(setNewsSourceTime(mContext, news));

        // Hidden on every bind, since this row type never shows a picture count.
        mTvImageSize.setVisibility(View.GONE);
        // A newsTop of exactly 1 shows the pinned marker; anything else hides it.
        mTvTop.setVisibility(news.getNewsTop() == 1 ? View.VISIBLE : View.GONE);

        // When there are no images, no load is requested and the previous row's picture is cleared.
        if (news.getImages() != null && !news.getImages().isEmpty()) {
            // Only the first image is shown, and 225 dp becomes the pixel height in the resize
            // suffix.
            GlideUtils.loadWithRoundCorner(mImgBigImage, news.getImages().get(0).getImageUrl() + getImageUrlSuffix(225), (int) ResUtil.getDimens(R.dimen.text_dp_3));
        } else {
            Glide.with(mImgBigImage).clear(mImgBigImage);
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mImgBigImage = view.findViewById(R.id.img_big_image);
        mTvNewsSource = view.findViewById(R.id.tv_news_source);
        mTvVideoTitle = view.findViewById(R.id.tv_big_image_title);
        mTvImageSize = view.findViewById(R.id.tv_image_size);
        mTvTop = view.findViewById(R.id.tv_top);
        // Night mode dims the image to 0.45 alpha, and day mode restores 1.0.
        setAlpha(mImgBigImage);
    }

    @Override
    public TintTextView getView() {
        return mTvVideoTitle;
    }

}
