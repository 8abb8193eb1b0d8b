/*
 * Reuses the three-picture row for question-and-answer items with display type 2. The row shows
 * the title, an answer count in place of the source line, and the first three images from the
 * item's Q&A content. isThreePicType is overridden, so the inherited matching path selects items
 * by the QA rules. convert calls super.convert first, which runs the parent's own source text and
 * setImageView before this class overwrites them.
 */
package com.mc.browser.news.itemdelegate;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.mc.browser.R;
import com.mc.browser.adapter.base.ViewHolder;
import com.mc.browser.bean.News;
import com.mc.browser.config.Constants;
import com.mc.browser.utils.GlideUtils;
import com.mc.browser.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class QAThreePicItemDelegate extends NormalThreePicDelegate {
    /**
     * This holds the same ll_pics view that the parent also stores, in its own private field.
     */
    private LinearLayout mLLThreeQa;

    public QAThreePicItemDelegate(Context context) {
        super(context);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.tab_news_fragment_three_image_item;
    }

    /**
     * Same body as the parent's method: both route through the overridden isThreePicType.
     */
    @Override
    public boolean isForViewType(News.NewsItem item, int position) {
        return isThreePicType(item);
    }

    @Override
    public boolean isThreePicType(News.NewsItem item) {
        final int displayType = item.getDisplayType();
        final int contentType = item.getContentType();
        final int newsType = item.getNewsType();
        boolean isNewsType = newsType == Constants.NEWS_TYPE_QA;
        boolean isContentType = contentType == 0;
        return isNewsType && isContentType && displayType == 2;
    }

    @Override
    public void convert(ViewHolder holder, News.NewsItem newsItem, int position) {
        super.convert(holder, newsItem, position);
        mTvTitle.setText(newsItem.getTitle());
        // The count replaces the source line only when Q&A content exists. Otherwise the
        // source-and-time text set by super.convert stays.
        if (newsItem.getNewsContentQuestionsAnswer() != null) {
            mTvNewsSource.setText(mTvNewsSource.getContext().getString(R.string.qa_count, newsItem.getQaCount()));
        }
        setQAImageView(newsItem);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mLLThreeQa = view.findViewById(R.id.ll_pics);
    }

    /**
     * Null Q&A content returns without touching the row, so it keeps whatever the parent's
     * setImageView decided from the item's plain image list. Fewer than three QA images hides the
     * row; three or more load indexes 0 to 2 and show it.
     */
    private void setQAImageView(News.NewsItem newsItem) {
        if (newsItem.getNewsContentQuestionsAnswer() == null) {
            return;
        }
        List<News.NewsQuestionAnswerImage> newsThreePics = newsItem.getNewsContentQuestionsAnswer().getImages();
        if (newsThreePics == null || newsThreePics.size() < 3) {
            mLLThreeQa.setVisibility(View.GONE);
        } else { // 加载多图
            // QA image URLs are used as given, with no size suffix, and the radius comes from
            // text_dp_2.
            GlideUtils.loadWithRoundCorner(mImgSmallOne, newsThreePics.get(0).getImageUrl(),
                    (int) ResUtil.getDimens(R.dimen.text_dp_2));
            GlideUtils.loadWithRoundCorner(mImgSmallTwo, newsThreePics.get(1).getImageUrl(),
                    (int) ResUtil.getDimens(R.dimen.text_dp_2));
            GlideUtils.loadWithRoundCorner(mImgSmallThree, newsThreePics.get(2).getImageUrl(),
                    (int) ResUtil.getDimens(R.dimen.text_dp_2));
            mLLThreeQa.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Collects each image's URL in list order. The list passed in must not be null.
     */
    private List<String> getImageUrls(List<News.NewsQuestionAnswerImage> newsThreePics) {
        List<String> strings = new ArrayList<>();
        for (News.NewsQuestionAnswerImage aImg : newsThreePics) {
            strings.add(aImg.getImageUrl());
        }
        return strings;
    }


}
