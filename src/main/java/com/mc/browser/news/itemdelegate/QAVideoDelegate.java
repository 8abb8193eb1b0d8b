/*
 * Binds a news row for a question-and-answer video. An item matches only when its news type is
 * NEWS_TYPE_QA, its content type is 20 and its display type is 1. convert writes the title and,
 * when the item carries a video, gives the player the file URL, shows the duration and loads a
 * rounded thumbnail. initView stores the row's views in fields that convert writes to, and getView
 * returns the title view.
 */
package com.mc.browser.news.itemdelegate;

import android.view.View;

import com.bilibili.magicasakura.widgets.TintTextView;
import com.mc.browser.R;
import com.mc.browser.adapter.base.ViewHolder;
import com.mc.browser.bean.News;
import com.mc.browser.config.Constants;
import com.mc.browser.utils.GlideUtils;
import com.mc.browser.utils.ResUtil;
import com.mc.browser.utils.TimesUtils;
import com.mc.browser.view.CustomJZVideoPlayerStandard;

@Deprecated
public class QAVideoDelegate extends NewsItemDelegate {
    private TintTextView mTvVideoTitle;
    private CustomJZVideoPlayerStandard mVideoView;
    private TintTextView mTvNewsSource;

    @Override
    public int getItemViewLayoutId() {
        return R.layout.tab_news_fragment_video_item;
    }

    @Override
    public boolean isForViewType(News.NewsItem item, int position) {
        return isQAVideoViewType(item);
    }

    /**
     * All three conditions must hold; for example, a QA item with content type 20 and display type
     * 2 returns false.
     */
    private boolean isQAVideoViewType(News.NewsItem item) {
        int contentType = item.getContentType();
        int displayType = item.getDisplayType();
        int newsType = item.getNewsType();
        boolean isNewsType = newsType == Constants.NEWS_TYPE_QA;
        boolean isContentType = contentType == 20;
        boolean isDisplayType = displayType == 1;
        if (isNewsType && isContentType && isDisplayType) {
            return true;
        }
        return false;
    }

    @Override
    public void convert(ViewHolder holder, News.NewsItem newsItem, int position) {
        super.convert(holder, newsItem, position);
        mTvVideoTitle.getContext();
        // The title is written before the video check, so an item without video data still shows
        // its title and the player is left untouched.
        mTvVideoTitle.setText(newsItem.getTitle());
        if (!isVideo(newsItem)) {
            return;
        }
        News.NewsContentQuestionsAnswer contentQuestionsAnswer = newsItem.getNewsContentQuestionsAnswer();
        News.NewsQuestionAnswerVideo newsQuestionAnswerVideo = contentQuestionsAnswer.getNewsQuestionAnswerVideo();
        mVideoView.setUp(newsQuestionAnswerVideo.getFileUrl(), 0);
        mVideoView.mTvVideoTime.setVisibility(View.VISIBLE);
        mVideoView.mTvVideoTime.setText(TimesUtils.secToTime(newsQuestionAnswerVideo.getDurationTime()));
        // The thumbnail is loaded with the text_dp_2 dimension as its corner radius and is skipped
        // when the video has no image.
        if (newsQuestionAnswerVideo.getVideoImage() != null)
            GlideUtils.loadWithRoundCorner(mVideoView.thumbImageView, newsQuestionAnswerVideo.getVideoImage(), (int) ResUtil.getDimens(R.dimen.text_dp_2));
    }

    /**
     * Checks every link of item, question-answer content and video, so the getter chain in convert
     * meets no null.
     */
    private boolean isVideo(News.NewsItem newsItem) {
        if (newsItem == null || newsItem.getNewsContentQuestionsAnswer() == null || newsItem.getNewsContentQuestionsAnswer().getNewsQuestionAnswerVideo() == null) {
            return false;
        }
        return true;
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
