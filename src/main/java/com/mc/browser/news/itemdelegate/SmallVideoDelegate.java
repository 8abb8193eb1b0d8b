/*
 * Binds a small-video news row that shows a thumbnail, title and source line. Items of type
 * TYPE_SMALL_VIDEO match whatever view type the delegate was built with. initView stores the views
 * and passes the thumbnail to setAlpha once. convert fills the views only when video data with a
 * file URL is present.
 */
package com.mc.browser.news.itemdelegate;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bilibili.magicasakura.widgets.TintTextView;
import com.mc.browser.R;
import com.mc.browser.adapter.base.ViewHolder;
import com.mc.browser.bean.News;
import com.mc.browser.config.Constants;
import com.mc.browser.utils.GlideUtils;
import com.mc.browser.utils.ResUtil;

public class SmallVideoDelegate extends NewsItemDelegate {
    private TintTextView mTvTitle;
    private ImageView mImgSmallVideoView;
    private Context mContext;
    private TintTextView mTvNewsSource;
    private int mViewType = -1;

    public SmallVideoDelegate(Context context, int viewType) {
        mContext = context;
        mViewType = viewType;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.tab_news_fragment_small_video_item;
    }

    @Override
    public boolean isForViewType(News.NewsItem item, int position) {
        return isSmallVideoViewType(item);
    }

    private boolean isSmallVideoViewType(News.NewsItem item) {
        if (item.getType() == Constants.TYPE_SMALL_VIDEO) {
            return true;
        }
        return false;
    }

    @Override
    public void convert(ViewHolder holder, News.NewsItem news, int position) {
        super.convert(holder, news, position);
        News.NewsContentVideo newsContentVideo = news.getNewsContentVideo();
        // Without video content or a file URL, the method returns before touching any view, so a
        // reused row keeps the title, source and image it showed before.
        if (newsContentVideo == null || newsContentVideo.getFileUrl() == null) {
            return;
        }
        mTvTitle.setText(news.getTitle());
        mTvNewsSource.setText(setNewsSourceTime(mContext, news));
        // A missing video image means no thumbnail load. Otherwise the image URL gets the
        // getImageUrlSuffix suffix and is loaded with rounded corners.
        if (newsContentVideo.getVideoImage() != null)
            GlideUtils.loadWithRoundCorner(mImgSmallVideoView, newsContentVideo.getVideoImage().getImageUrl() + getImageUrlSuffix(88), (int) ResUtil.getDimens(R.dimen.text_dp_3));
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mTvTitle = view.findViewById(R.id.tv_title);
        mImgSmallVideoView = view.findViewById(R.id.small_video_player);
        mTvNewsSource = view.findViewById(R.id.tv_news_source);
        setAlpha(mImgSmallVideoView);
    }

    @Override
    public TintTextView getView() {
        return mTvTitle;
    }
}
