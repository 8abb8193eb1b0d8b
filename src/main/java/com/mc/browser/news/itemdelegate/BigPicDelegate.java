/*
 * Binds a news row that shows the first of an item's content pictures large, with a title, a
 * source-and-comment line, a picture-count label and a pinned marker. The base convert runs
 * initView first, so every field here points at the current row's views before it is filled.
 * BigSinglePicDelegate reuses this binding and changes only which items it claims.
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

import java.util.List;

public class BigPicDelegate extends NewsItemDelegate {
    private Context mContext;
    private ImageView mImgBigImage;
    private TintTextView mTvNewsSource;
    private TintTextView mTvVideoTitle;
    private TintTextView mTvImageSize;
    private TextView mTvTop;

    public BigPicDelegate(Context context) {
        super();
        this.mContext = context;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.tab_news_fragment_big_image_item;
    }

    @Override
    public boolean isForViewType(News.NewsItem item, int position) {
        return item.getType() == Constants.TYPE_BIG_PICS_LIST_NEWS;
    }

    @Override
    public void convert(ViewHolder holder, News.NewsItem news, int position) {
        super.convert(holder, news, position);
        List<News.NewsContentPicture> pictureUrlList = news.getNewsContentPictures();
        mTvVideoTitle.setText(news.getTitle());
        mTvNewsSource.setText(setNewsSourceTime(mContext, news));

        // Null and empty lists are treated alike: the image request is cleared so a recycled view
        // does not keep the previous row's picture, and the count label is hidden. With three
        // pictures, the label shows 3 formatted through the big_imgae_size string.
        if (pictureUrlList != null && !pictureUrlList.isEmpty()) {
            GlideUtils.loadWithRoundCorner(mImgBigImage, pictureUrlList.get(0).getImageUrl() + getImageUrlSuffix(225), (int) ResUtil.getDimens(R.dimen.text_dp_3));
            mTvImageSize.setVisibility(View.VISIBLE);
            String imageSizeHint = mContext.getString(R.string.big_imgae_size, pictureUrlList.size());
            mTvImageSize.setText(imageSizeHint);
        } else {
            Glide.with(mImgBigImage).clear(mImgBigImage);
            mTvImageSize.setVisibility(View.GONE);
        }

        // Only a newsTop value of exactly 1 shows the pinned marker; any other value hides it.
        mTvTop.setVisibility(news.getNewsTop() == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initView(View view) {
        mImgBigImage = view.findViewById(R.id.img_big_image);
        mTvNewsSource = view.findViewById(R.id.tv_news_source);
        mTvVideoTitle = view.findViewById(R.id.tv_big_image_title);
        mTvImageSize = view.findViewById(R.id.tv_image_size);
        mTvTop = view.findViewById(R.id.tv_top);
        // Applied on every bind and set to 1.0 by day, so a recycled view never keeps the night
        // dimming.
        setAlpha(mImgBigImage);
    }

    @Override
    public TintTextView getView() {
        return mTvVideoTitle;
    }

}
