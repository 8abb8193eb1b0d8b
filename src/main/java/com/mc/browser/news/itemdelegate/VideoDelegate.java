/*
 * Binds the large-video row for a list built with view type 20; TYPE_BIG_VIDEO items match only in
 * that case. convert sets up the player, duration, mobile-data hint, source, comment count, top
 * label and thumbnail. Unlike ReCommentVideoDelegate, a missing video does not end the bind early:
 * both branches fall through to the shared writes. The thumbnail tap is rewired on each bind to
 * open the item in WebViewActivity.
 */
package com.mc.browser.news.itemdelegate;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bilibili.magicasakura.widgets.TintTextView;
import com.mc.browser.R;
import com.mc.browser.adapter.base.ViewHolder;
import com.mc.browser.bean.News;
import com.mc.browser.config.Constants;
import com.mc.browser.ui.WebViewActivity;
import com.mc.browser.utils.FileUtil;
import com.mc.browser.utils.GlideUtils;
import com.mc.browser.utils.NetworkUtils;
import com.mc.browser.utils.ResUtil;
import com.mc.browser.utils.SpUtil;
import com.mc.browser.utils.TimesUtils;
import com.mc.browser.view.CustomJZVideoPlayerStandard;

/**
 * @todo 视频
 */
public class VideoDelegate extends NewsItemDelegate {
    private TextView mTvNewsSource;
    private TextView mTvComment;
    private TextView mTvTop;
    private TintTextView mTvVideoTitle;
    private CustomJZVideoPlayerStandard mVideoView;
    private Context mContext;
    private int mViewType = -1;

    public VideoDelegate(Context context, int viewType) {
        mContext = context;
        mViewType = viewType;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.tab_news_fragment_video_item;
    }

    @Override
    public boolean isForViewType(News.NewsItem item, int position) {
        return isVideoViewType(item);
    }

    private boolean isVideoViewType(News.NewsItem item) {
        boolean isNewsType = mViewType == 20;
        if (isNewsType) {
            if (item.getType() == Constants.TYPE_BIG_VIDEO) {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public void convert(ViewHolder holder, News.NewsItem news, int position) {
        super.convert(holder, news, position);
        News.NewsContentVideo newsContentVideo = news.getNewsContentVideo();
        mTvVideoTitle.setText(news.getTitle());
        // The title is written and then hidden, so the row shows no title view; the player
        // receives the title through setUp instead.
        mTvVideoTitle.setVisibility(View.GONE);
        // These empty defaults stay when there is no video, so the duration label shows an empty
        // string and the thumbnail URL is the suffix alone.
        String videoTime = "";
        String videoImgUrl = "";
        if (newsContentVideo != null && newsContentVideo.getFileUrl() != null) {
            mVideoView.setAuthAccessCodeAndUrl(newsContentVideo.getAuthAccess(), newsContentVideo.getAuthAccessUrl());
            mVideoView.setUp(newsContentVideo.getFileUrl(), 1, news.getTitle());
            videoTime = TimesUtils.secToTime(newsContentVideo.getDurationTime());
            // A missing video image becomes an empty string rather than null, so the concatenation
            // for the thumbnail never produces the text "null".
            videoImgUrl = newsContentVideo.getVideoImage() == null ? "" : newsContentVideo.getVideoImage().getImageUrl();
            setNeedMbText(newsContentVideo);
        } else {
            mVideoView.setUp(null, 1, news.getTitle());
            mVideoView.mTvRemindNeedMB.setVisibility(View.GONE);
            mVideoView.mTvRemindNeedMBbg.setVisibility(View.GONE);
        }
        mVideoView.mTvVideoTime.setVisibility(View.VISIBLE);
        mVideoView.mTvVideoTime.setText(videoTime);
        mTvNewsSource.setText(news.getNewsSource());
        mTvComment.setText(String.valueOf(news.getCommentCount()));
        // Only a getNewsTop value of exactly 1 shows the top label.
        mTvTop.setVisibility(news.getNewsTop() == 1 ? View.VISIBLE : View.GONE);
        GlideUtils.loadWithRoundCorner(mVideoView.thumbImageView, videoImgUrl + getImageUrlSuffix(205), (int) ResUtil.getDimens(R.dimen.text_dp_3));
        setAlpha(mVideoView.thumbImageView);
        setThumbsOnClick(news);
    }

    /**
     * Each bind replaces the thumbnail's click listener with one that captures the current item,
     * so a recycled row opens the item it now shows. The method does nothing when the player or
     * its thumbnail is missing.
     */
    private void setThumbsOnClick(final News.NewsItem news) {
        if (mVideoView == null || mVideoView.thumbImageView == null) {
            return;
        }
        mVideoView.thumbImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.launchActivity(mContext, news);
            }
        });
    }

    /**
     * This follows the same rule as in ReCommentVideoDelegate. The size hint text is always set.
     * The hint and its background are visible only when SpUtil.initNoAllowPlayWithoutWifi is true,
     * a network is connected and that network is not Wi-Fi.
     */
    private void setNeedMbText(News.NewsContentVideo newsContentVideo) {
        String mb = FileUtil.FormatMBFileSize(newsContentVideo.getVideoSize());
        String formatMb = mVideoView.getContext().getResources().getString(R.string.str_no_wifi_need_mb, mb);
        mVideoView.mTvRemindNeedMB.setText(formatMb);
        if (SpUtil.initNoAllowPlayWithoutWifi(mVideoView.getContext()) && NetworkUtils.isNetworkConnected(mVideoView.getContext()) && !NetworkUtils.isWifi(mVideoView.getContext())) {
            mVideoView.mTvRemindNeedMB.setVisibility(View.VISIBLE);
            mVideoView.mTvRemindNeedMBbg.setVisibility(View.VISIBLE);
        } else {
            mVideoView.mTvRemindNeedMB.setVisibility(View.GONE);
            mVideoView.mTvRemindNeedMBbg.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView(View view) {
        mTvVideoTitle = view.findViewById(R.id.video_title);
        mVideoView = view.findViewById(R.id.video_player);
        mTvNewsSource = view.findViewById(R.id.tv_news_source);
        mTvComment = view.findViewById(R.id.tv_comment);
        mTvTop = view.findViewById(R.id.tv_top);
    }

    @Override
    public TintTextView getView() {
        return mTvVideoTitle;
    }
}
