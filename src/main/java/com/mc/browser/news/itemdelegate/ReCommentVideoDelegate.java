/*
 * Binds the large-video row of a news list. An item is accepted only when it is TYPE_BIG_VIDEO and
 * the delegate was built for view type 0, 7 or 8. convert fills the title, then either empties the
 * player or gives it auth data and the file URL, the duration, the mobile-data hint, a
 * source-and-time line and a rounded thumbnail. initView sets the view fields, and convert and
 * setNeedMbText reuse them.
 */
package com.mc.browser.news.itemdelegate;

import android.view.View;
import android.widget.TextView;

import com.bilibili.magicasakura.widgets.TintTextView;
import com.mc.browser.R;
import com.mc.browser.adapter.base.ViewHolder;
import com.mc.browser.bean.News;
import com.mc.browser.config.Constants;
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
public class ReCommentVideoDelegate extends NewsItemDelegate {
    private TintTextView mTvVideoTitle;
    private CustomJZVideoPlayerStandard mVideoView;
    private TextView mTvNewsSource;
    private int mViewType = -1;

    /**
     * The view type passed in decides which lists this delegate serves; in this class it is set
     * only here.
     */
    public ReCommentVideoDelegate(int viewType) {

        mViewType = viewType;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.tab_fragment_news_recomment_video_item;
    }

    @Override
    public boolean isForViewType(News.NewsItem item, int position) {
        return isVideoViewType(item);
    }

    /**
     * Both conditions must hold. Built with 7 and given a TYPE_BIG_VIDEO item, it returns true.
     * Built with 20, it returns false for any item, so it never overlaps VideoDelegate, which
     * accepts only 20.
     */
    private boolean isVideoViewType(News.NewsItem item) {
        boolean isNewsType = mViewType == 0 || mViewType == 7 || mViewType == 8;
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
        mTvVideoTitle.setText(news.getTitle());
        News.NewsContentVideo newsContentVideo = news.getNewsContentVideo();
        // Without video content or a file URL, the player is emptied and its data-usage label
        // hidden. Duration, source line and thumbnail keep whatever they showed before.
        if (newsContentVideo == null || newsContentVideo.getFileUrl() == null) {
            mVideoView.setUp(null, 1);
            mVideoView.mTvRemindNeedMB.setVisibility(View.GONE);
            mVideoView.mTvRemindNeedMBbg.setVisibility(View.GONE);
            return;
        }
        // The auth code and URL go to the player before the file URL is set up.
        mVideoView.setAuthAccessCodeAndUrl(newsContentVideo.getAuthAccess(), newsContentVideo.getAuthAccessUrl());
        mVideoView.setUp(newsContentVideo.getFileUrl(), 1);
        String videoTime = TimesUtils.secToTime(newsContentVideo.getDurationTime());
        // A missing video image gives null, and the check below then skips the thumbnail load
        // rather than requesting a URL made of the suffix alone.
        String videoImgUrl = newsContentVideo.getVideoImage() == null ? null : newsContentVideo.getVideoImage().getImageUrl();
        mVideoView.mTvVideoTime.setVisibility(View.VISIBLE);
        mVideoView.mTvVideoTime.setText(videoTime);
        setNeedMbText(newsContentVideo);
        mTvNewsSource.setText(setNewsSourceTime(mTvVideoTitle.getContext(), news));
        if (videoImgUrl != null) {
            GlideUtils.loadWithRoundCorner(mVideoView.thumbImageView, videoImgUrl + getImageUrlSuffix(205), (int) ResUtil.getDimens(R.dimen.text_dp_3));
        }
        // This runs on every bind with a video, including binds where no thumbnail was loaded.
        setAlpha(mVideoView.thumbImageView);
    }

    /**
     * The hint text always holds the formatted video size. The hint and its background show only
     * when SpUtil.initNoAllowPlayWithoutWifi returns true, a network is connected and that network
     * is not Wi-Fi; any other case hides both.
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
    }

    @Override
    public TintTextView getView() {
        return mTvVideoTitle;
    }
}
