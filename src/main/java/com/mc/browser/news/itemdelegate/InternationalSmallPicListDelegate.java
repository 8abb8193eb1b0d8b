/*
 * Binds an international small-picture row: a title, a source-and-comment line, a pinned marker,
 * the first content picture as a thumbnail, and a count of all pictures. The class takes no
 * Context, so strings are resolved through the translate tag's context instead. The base convert
 * calls initView before the body runs, so the fields and the tag lookup refer to the row being
 * bound.
 */
package com.mc.browser.news.itemdelegate;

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

public class InternationalSmallPicListDelegate extends NewsItemDelegate {
    private ImageView mImgNewsPic;
    private TintTextView mTvNewsSource;
    private TintTextView mTvTitle;
    private TextView mTvTop;
    private TintTextView mTvImageSize;

    public InternationalSmallPicListDelegate() {
        super();
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.tab_international_news_fragment_small_pic_item;
    }

    @Override
    public boolean isForViewType(News.NewsItem item, int position) {
        return item.getType() == Constants.TYPE_INTERNATIONAL_SMALL_PIC_LIST;
    }

    @Override
    public void convert(ViewHolder holder, News.NewsItem news, int position) {
        super.convert(holder, news, position);
        // The tag view must exist in the layout, since its context is used below for both the
        // source line and the count string.
        TextView translateTag = holder.getConvertView().findViewById(R.id.tv_translate_tag);
        setAlpha(translateTag);
        mTvTitle.setText(news.getTitle());
        mTvNewsSource.setText(setNewsSourceTime(translateTag.getContext(), news));
        mTvTop.setVisibility(news.getNewsTop() == 1 ? View.VISIBLE : View.GONE);

        List<News.NewsContentPicture> pictureUrlList = news.getNewsContentPictures();

        if (pictureUrlList != null && !pictureUrlList.isEmpty()) {
            // Thumbnails request a height of 88 dp, against 225 dp for the big-picture rows.
            GlideUtils.loadWithRoundCorner(mImgNewsPic, pictureUrlList.get(0).getImageUrl() + getImageUrlSuffix(88), (int) ResUtil.getDimens(R.dimen.text_dp_3));
            String imageSizeHint = translateTag.getContext().getString(R.string.big_imgae_size, pictureUrlList.size());
            mTvImageSize.setText(imageSizeHint);
            mTvImageSize.setVisibility(View.VISIBLE);
        } else {
            // Clearing drops the image a recycled row still shows when this item has no pictures.
            Glide.with(mImgNewsPic).clear(mImgNewsPic);
            mTvImageSize.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView(final View view) {
        super.initView(view);
        mTvTitle = view.findViewById(R.id.tv_title);
        mImgNewsPic = view.findViewById(R.id.img_news_pic);
        mTvNewsSource = view.findViewById(R.id.tv_news_source);
        mTvTop = view.findViewById(R.id.tv_top);
        mTvImageSize = view.findViewById(R.id.tv_image_size);
        // Dimmed only at night; day mode resets alpha to 1.0.
        setAlpha(mImgNewsPic);
    }

    @Override
    public TintTextView getView() {
        return mTvTitle;
    }

}
