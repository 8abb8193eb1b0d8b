/*
 * Binds question-and-answer items that show one small picture: a title, a formatted answer count
 * and the first image of the item's Q&A content. An item is claimed only when its news type is the
 * QA constant and both its content type and display type are 0. initView stores the views and
 * applies setAlpha to the picture. convert fills the title and the count, then either clears the
 * picture or loads it.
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
import com.mc.browser.common.view.PaintUtils;
import com.mc.browser.config.Constants;
import com.mc.browser.utils.GlideUtils;
import com.mc.browser.utils.LogUtil;
import com.mc.browser.utils.ResUtil;

import java.util.List;

@Deprecated
public class QASmallPicDelegate extends NewsItemDelegate {
    private TintTextView mTvTitle;
    private ImageView mImgQAPic;
    private TextView mTvQACount;

    public QASmallPicDelegate() {
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.tab_news_fragment_qa_small_pic_item;
    }

    @Override
    public boolean isForViewType(News.NewsItem item, int position) {
        return isQASmallPicType(item);
    }

    /**
     * All three conditions must hold. For example, a QA item with display type 2 fails here, and
     * display type 2 is what QAThreePicItemDelegate matches.
     */
    public boolean isQASmallPicType(News.NewsItem item) {
        final int displayType = item.getDisplayType();
        final int contentType = item.getContentType();
        final int newsType = item.getNewsType();
        boolean isNewsType = newsType == Constants.NEWS_TYPE_QA;
        boolean isContentType = contentType == 0;
        return isNewsType && isContentType && displayType == 0 ;
    }

    @Override
    public void convert(ViewHolder holder, News.NewsItem newsItem, int position) {
        super.convert(holder, newsItem, position);
        // The title view is looked up through the holder's item view on each bind, not through the
        // mTvTitle field.
        TextView tvTitle = holder.itemView.findViewById(R.id.tv_title);
        tvTitle.setText(newsItem.getTitle());
        News.NewsContentQuestionsAnswer newsContentQuestionsAnswer = newsItem.getNewsContentQuestionsAnswer();
        // The count is formatted with the qa_count string before the image check, so it is set
        // even when the method returns early.
        mTvQACount.setText(mImgQAPic.getContext().getString(R.string.qa_count, newsItem.getQaCount()));
        // Null content, a null image list or an empty list clears whatever picture the recycled
        // row still shows, then stops.
        if (newsContentQuestionsAnswer == null || newsContentQuestionsAnswer.getImages() == null || newsContentQuestionsAnswer.getImages().isEmpty()) {
            Glide.with(mImgQAPic).clear(mImgQAPic);
            return;
        }
        List<News.NewsQuestionAnswerImage> images = newsContentQuestionsAnswer.getImages();
        News.NewsQuestionAnswerImage newsQuestionAnswerImage = images.get(0);
        // The URL gets no size suffix here, and the radius comes from text_dp_2.
        GlideUtils.loadWithRoundCorner(mImgQAPic, newsQuestionAnswerImage.getImageUrl(), (int)ResUtil.getDimens(R.dimen.text_dp_2));
    }

    @Override
    public void initView(View view) {
        mTvTitle = view.findViewById(R.id.tv_title);
        mImgQAPic = view.findViewById(R.id.img_qa_pic);
        mTvQACount = view.findViewById(R.id.tv_qa_count);
        setAlpha(mImgQAPic);
    }

    @Override
    public TintTextView getView() {
        return mTvTitle;
    }

    /**
     * Estimates the line count as text width divided by measured view width, plus one. For
     * example, 500 px of text in a 240 px view gives 500 / 240 = 2, so 3 lines. An exact multiple
     * still adds one: 480 gives 3. A view not yet measured (width 0 or less) logs an error and
     * reports 1.
     */
    private int getTitleLineCount(TextView tvTitle, News.NewsItem item) {
        int titleWidth = tvTitle.getMeasuredWidth();
        if (titleWidth <= 0) {
            LogUtil.e("mTvTitle.getWidth <= 0");
            return 1;
        }
        int strWidth = PaintUtils.getTheTextNeedWidth(tvTitle.getPaint(), item.getTitle());
        return (strWidth / titleWidth) + 1;
    }
}
