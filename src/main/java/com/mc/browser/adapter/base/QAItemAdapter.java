/*
 * Drives a question-and-answer list through two ItemViewDelegates: QAHeaderDelegate binds Question
 * items as the header row, and QADelegate binds each QuestionAnswer item as an answer row. Both
 * delegates receive the same listener as a plain Object and call it only when it implements
 * Listener. The adapter also scans its item list to add a delta to one answer's comment count, and
 * to find the last answer and its numeric id. The header ties its collection button to a
 * MutableLiveData from ViewUtils.collectionView: the LiveData sets the button icon, and a click
 * writes the change through DataSave and flips the value.
 */
package com.mc.browser.adapter.base;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.mc.browser.BaseApplication;
import com.mc.browser.R;
import com.mc.browser.bean.News;
import com.mc.browser.bean.Question;
import com.mc.browser.bean.QuestionAnswer;
import com.mc.browser.common.view.ShowAllSpan;
import com.mc.browser.common.view.ShowAllTextView;
import com.mc.browser.dao.Collection;
import com.mc.browser.dao.DataSave;
import com.mc.browser.ui.SimpleWebViewActivity;
import com.mc.browser.utils.GlideUtils;
import com.mc.browser.utils.LogUtil;
import com.mc.browser.utils.ResUtil;
import com.mc.browser.utils.ToastUtils;
import com.mc.browser.utils.ViewUtils;

import java.util.Date;
import java.util.List;

public class QAItemAdapter extends MultiItemTypeAdapter {

    /**
     * Callbacks for sharing and collecting; the delegates call these only after an instanceof
     * Listener check, so any other listener object is ignored.
     */
    public interface Listener{
        void onClickShareQA(Question bean);
        void onClickShareQAAnswers(QuestionAnswer item);
        void onClickCollectionQA(Question bean);
    }

    /**
     * Each item goes to the delegate whose isForViewType matches it: QuestionAnswer items to
     * QADelegate and Question items to QAHeaderDelegate; both delegates share the listener and the
     * news item.
     */
    public QAItemAdapter(Context context, Object listener, News.NewsItem newsItem){
        super(context);
        addItemViewDelegate(new QADelegate(context,listener, newsItem));
        addItemViewDelegate(new QAHeaderDelegate(context,listener, newsItem));
    }

    /**
     * Returns false to the base class hook; answer-row clicks are set by QADelegate itself on
     * holder.itemView during convert.
     */
    @Override
    protected boolean dealItemListener() {
        return false;
    }

    //更新答案的评论数量
    public void updateCommentNum(String answerId, int likeNum){
        // An empty id is logged and the method returns before scanning, so no row is touched.
        if (TextUtils.isEmpty(answerId)){
            LogUtil.e("answerId is empty");
            return;
        }
        // Linear scan that stops at the first answer with a matching id; likeNum is added as a
        // delta, so a count of 5 with likeNum -1 becomes 4, and only that one position is redrawn.
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            Object e = mDatas.get(i);
            if (e instanceof QuestionAnswer){
                QuestionAnswer answer = (QuestionAnswer) e;
                if (answerId.equals(answer.getNewsContentAnswerId())){
                    answer.setCommentCount(answer.getCommentCount() + likeNum);
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Walks backwards from the end and returns the first QuestionAnswer it meets; returns null for
     * an empty list or one that holds only Question items.
     */
    public QuestionAnswer getLastQuestionAnswer(){
        int count = getItemCount();
        if (count <= 0){
            return null;
        }
        QuestionAnswer questionAnswer = null;
        for (int i = count - 1; i >= 0; i--) {
            Object e = mDatas.get(i);
            if (e instanceof QuestionAnswer){
                questionAnswer = (QuestionAnswer) e;
                break;
            }
        }
        return questionAnswer;
    }

    /**
     * Parses the last answer's id as a long: "123" gives 123, while no answer, an empty id or a
     * non-numeric id all fall through to 0 after the exception is printed.
     */
    public long getLastQuestionAnswerId(){
        QuestionAnswer lastQuestionAnswer = getLastQuestionAnswer();
        if (lastQuestionAnswer != null && !TextUtils.isEmpty(lastQuestionAnswer.getNewsContentAnswerId())){
            try {
                return Long.parseLong(lastQuestionAnswer.getNewsContentAnswerId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Binds one answer row. The view fields are looked up again on every convert, so they always
     * point at the row bound last; the click handlers capture the final item, so each row's clicks
     * act on its own answer.
     */
    public static class QADelegate implements ItemViewDelegate{
        private Context mContext;
        private ImageView mImgNotInterest;
        private TextView mTvQaUsername;
        private ShowAllTextView mTvQaAnswer;
        private TextView mTvQaComment;
        private TextView mTvQaLike;
        private TextView mTvQaShare;
        private ImageView mImgQaAvatar;
        private LinearLayout mLLAnwsers;
        private ImageView mImgAnswer1;
        private ImageView mImgAnswer2;
        private ImageView mImgAnswer3;
        /**
         * Held as Object and cast to Listener only behind an instanceof check.
         */
        private Object mListener;
        private News.NewsItem mNewsItem;

        public QADelegate(Context context,Object listener, News.NewsItem newsItem){
            mContext = context;
            mListener = listener;
            mNewsItem = newsItem;
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.qa_rv_answer_item;
        }

        @Override
        public boolean isForViewType(Object item, int position) {
            return item instanceof QuestionAnswer;
        }

        @Override
        public void convert(ViewHolder holder, Object t, int position) {
            // Must run first: every field used below is refreshed from this holder's convert view.
            initView(holder.getConvertView());
            final QuestionAnswer item = (QuestionAnswer) t;
            // Casting null succeeds, so a null item returns here with the views looked up but left
            // holding whatever the recycled row showed.
            if (item == null) return;

            mTvQaAnswer.setMyText(item.getContentAbstract());
            QuestionAnswer.NewsQuestionAnswerUser newsContentAnswers = item.getNewsQuestionAnswerUser();
            // With a user, an empty nickname falls back to the anonymous string and the avatar is
            // circle-cropped, with GlideUtils' shared options applied after the crop; without a
            // user, both the name and the default avatar drawable are set explicitly.
            if (newsContentAnswers != null){
                String nickName = newsContentAnswers.getNickName();
                if (TextUtils.isEmpty(nickName)){
                    nickName = mTvQaUsername.getContext().getString(R.string.anonymous_user);
                }
                mTvQaUsername.setText(nickName);
                Glide.with(mContext)
                        .load(newsContentAnswers.getAvatarUrl())
                        .apply(new RequestOptions().circleCrop())
                        .apply(GlideUtils.initRequestOption())
                        .into(mImgQaAvatar);
            }else{
                mTvQaUsername.setText(mTvQaUsername.getContext().getString(R.string.anonymous_user));
                mImgQaAvatar.setImageResource(R.drawable.img_qa_default_bg);
            }

            // Both counts are written as text even though the like view is hidden right after.
            mTvQaComment.setText(String.valueOf(item.getCommentCount()));
            mTvQaLike.setText(String.valueOf(item.getLikeCount()));
            //隐藏点赞数
            mTvQaLike.setVisibility(View.GONE);
            //网络图片加载
            showAnswerImgs(item);

            //分享答案
            mTvQaShare.setOnClickListener(new View.OnClickListener() {
                // Listeners are replaced on every bind, so a recycled view never keeps the
                // previous answer's handler.
                @Override
                public void onClick(View v) {
                    onClickShare(item);
                }
            });

            //点击进入q&a答案详情页面
            mTvQaAnswer.setOnAllSpanClickListener(new ShowAllSpan.OnAllSpanClickListener() {
                @Override
                public void onClickShowAll(View view) {
                    onClickItem(item);
                }
            });
            //item 点击进入答案详情
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickItem(item);
                }
            });
        }

        /**
         * Fills up to three image slots. For example, two images load slots 1 and 2 and make slot
         * 3 INVISIBLE, which keeps its space; any images past the third are ignored, and GONE on
         * the container removes the whole strip when there are no images. The corner radius is the
         * text_dp_2 dimension truncated to int.
         */
        private void showAnswerImgs(QuestionAnswer item) {
            List<QuestionAnswer.ContentImage> imageUrls = item.getImages();
            if (imageUrls == null || imageUrls.size() == 0){
                mLLAnwsers.setVisibility(View.GONE);
            }else if (imageUrls.size() == 1){
                GlideUtils.loadWithRoundCorner(mImgAnswer1, imageUrls.get(0).getImageUrl(), (int) ResUtil.getDimens(R.dimen.text_dp_2));
                mImgAnswer2.setVisibility(View.INVISIBLE);
                mImgAnswer3.setVisibility(View.INVISIBLE);
                mLLAnwsers.setVisibility(View.VISIBLE);
            }else if (imageUrls.size() == 2){
                GlideUtils.loadWithRoundCorner(mImgAnswer1, imageUrls.get(0).getImageUrl(), (int) ResUtil.getDimens(R.dimen.text_dp_2));
                GlideUtils.loadWithRoundCorner(mImgAnswer2, imageUrls.get(1).getImageUrl(), (int) ResUtil.getDimens(R.dimen.text_dp_2));
                mImgAnswer2.setVisibility(View.VISIBLE);
                mImgAnswer3.setVisibility(View.INVISIBLE);
                mLLAnwsers.setVisibility(View.VISIBLE);
            }else if (imageUrls.size() >= 3){
                mImgAnswer2.setVisibility(View.VISIBLE);
                mImgAnswer3.setVisibility(View.VISIBLE);
                GlideUtils.loadWithRoundCorner(mImgAnswer1, imageUrls.get(0).getImageUrl(), (int) ResUtil.getDimens(R.dimen.text_dp_2));
                GlideUtils.loadWithRoundCorner(mImgAnswer2, imageUrls.get(1).getImageUrl(), (int) ResUtil.getDimens(R.dimen.text_dp_2));
                GlideUtils.loadWithRoundCorner(mImgAnswer3, imageUrls.get(2).getImageUrl(), (int) ResUtil.getDimens(R.dimen.text_dp_2));
                mLLAnwsers.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Also resets per-row state on every bind: the not-interest icon is hidden and the answer
         * text is capped at 9 lines.
         */
        private void initView(View convertView) {
            mImgNotInterest = convertView.findViewById(R.id.img_not_interest);
            mImgNotInterest.setVisibility(View.GONE);
            mTvQaUsername = convertView.findViewById(R.id.tv_qa_username);
            mTvQaAnswer = convertView.findViewById(R.id.tv_qa_answer);
            mTvQaAnswer.setMaxShowLines(9);
            mLLAnwsers = convertView.findViewById(R.id.ll_answer_pics);
            mTvQaComment = convertView.findViewById(R.id.tv_qa_comment);
            mTvQaLike = convertView.findViewById(R.id.tv_qa_like);
            mTvQaShare = convertView.findViewById(R.id.tv_qa_share);
            mImgQaAvatar = convertView.findViewById(R.id.img_qa_avatar);
            mImgAnswer1 = convertView.findViewById(R.id.img_answer_1);
            mImgAnswer2 = convertView.findViewById(R.id.img_answer_2);
            mImgAnswer3 = convertView.findViewById(R.id.img_answer_3);
        }

        //this is listener methods
        private void onClickShare(QuestionAnswer item) {
            // Only a Listener implementation receives the share callback; any other object makes
            // the click a no-op.
            if (mListener != null && mListener instanceof QAItemAdapter.Listener){
                ((Listener) mListener).onClickShareQAAnswers(item);
            }
        }

        /**
         * Opens the web detail page only when the answer has a non-empty detail URL; it passes the
         * answer with the title of mNewsItem, so mNewsItem must be non-null whenever such a click
         * can happen.
         */
        private void onClickItem(QuestionAnswer item) {
            if (item != null && !TextUtils.isEmpty(item.getAnswerDetailUrl())){
                QuestionAnswer.NewsQuestionAnswerUser newsQuestionAnswerUser = item.getNewsQuestionAnswerUser();
                SimpleWebViewActivity.startActivity(mContext, item,mNewsItem.getTitle());
            }
        }

    }

    /**
     * Binds the question header row: image, title, answer and collection counts, plus share,
     * collect and report buttons.
     */
    public static class QAHeaderDelegate implements ItemViewDelegate{
        private Context mContext;
        //question_item
        private LinearLayout mLlQuestion;
        private TextView mTvQaTitle;
        private ImageView mImgQaPic;
        private TextView mTvAnswerCount;
        private TextView mTvCollectionCount;
        //about_question
        private LinearLayout mLlAboutQuestion;
        private TextView mTvCollectionQuestion;
        private TextView mTvReportQuestion;
        private TextView mTvShareQuestion;
        private Object mListener;
        private News.NewsItem mNewsItem;
        //收藏按钮LiveData
        private MutableLiveData<Boolean> mCollectionMutableLiveData;

        public QAHeaderDelegate(Context context,Object listener, News.NewsItem newsItem){
            this.mContext = context;
            this.mListener = listener;
            this.mNewsItem = newsItem;
        }

        @Override
        public int getItemViewLayoutId() {
            return R.layout.qa_rv_head_view;
        }

        @Override
        public boolean isForViewType(Object item, int position) {
            return item instanceof Question;
        }

        @Override
        public void convert(ViewHolder holder, Object t, int position) {
            initView(holder);
            final Question bean = (Question) t;
            // The picture shows only when the question has images, using the first one; otherwise
            // the view is GONE and an empty URL is still handed to the loader.
            int questionImageSize = bean.newsContentQuestionImagesSize();
            mImgQaPic.setVisibility(questionImageSize>0?View.VISIBLE:View.GONE);
            String imageUrl = "";
            if (questionImageSize > 0){
                List<QuestionAnswer.ContentImage> news_content_question_images = bean.getNewsContentQuestionImages();
                imageUrl = news_content_question_images.get(0).getImageUrl();
            }
            GlideUtils.loadWithRoundCorner(mImgQaPic, imageUrl, (int) ResUtil.getDimens(R.dimen.text_dp_2));
            mTvQaTitle.setText(bean.getTitle());
            // The counts are formatted into the count_answer and count_collection string
            // resources.
            mTvAnswerCount.setText(mContext.getString(R.string.count_answer,bean.getQaCount()));
            mTvCollectionCount.setText(mContext.getString(R.string.count_collection,bean.getCollectCount()));

            mTvShareQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The news item's share URL is copied into the question bean before the
                    // callback, so the listener receives a bean carrying it.
                    if (mListener != null && mListener instanceof Listener){
                        bean.setShareUrl(mNewsItem.getShareUrl());
                        ((Listener) mListener).onClickShareQA(bean);
                    }
                }
            });

            mTvCollectionQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A Listener must be attached for the toggle to run, but the toggle itself
                    // goes through questionCollection rather than the onClickCollectionQA
                    // callback.
                    if (mListener != null && mListener instanceof Listener){
                        questionCollection(bean);
                    }
                }
            });

            mTvReportQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In this code, reporting only shows the success toast.
                    ToastUtils.showToast(BaseApplication.getInstance(),R.string.report_success);
                }
            });

        }

        /**
         * Every bind also calls questionCollectionListener, which swaps in a fresh LiveData from
         * ViewUtils.collectionView and attaches a new observeForever observer to it.
         */
        private void initView(ViewHolder holder){
            mLlQuestion = holder.itemView.findViewById(R.id.ll_question);
            mTvQaTitle = holder.itemView.findViewById(R.id.tv_qa_title);
            mImgQaPic = holder.itemView.findViewById(R.id.img_qa_pic);
            mTvAnswerCount = holder.itemView.findViewById(R.id.tv_answer_count);
            mTvCollectionCount = holder.itemView.findViewById(R.id.tv_collection_count);
            mLlAboutQuestion = holder.itemView.findViewById(R.id.ll_about_question);
            mTvCollectionQuestion = holder.itemView.findViewById(R.id.tv_collection_question);
            mTvReportQuestion = holder.itemView.findViewById(R.id.tv_report_question);
            mTvShareQuestion = holder.itemView.findViewById(R.id.tv_share_question);
            questionCollectionListener();
        }

        //qa收藏item
        private void questionCollection(Question bean) {
            // The collection timestamp is milliseconds since the epoch.
            long collectionSecondTime = new Date().getTime();
            String collectionUrl = "";
            // Uses the first question image as the cover URL and an empty string when there are
            // none.
            if (bean.getNewsContentQuestionImages().size() > 0){
                List<QuestionAnswer.ContentImage> news_content_question_images = bean.getNewsContentQuestionImages();
                collectionUrl = news_content_question_images.get(0).getImageUrl();
            }
            News.NewsContentVideo video = mNewsItem.getNewsContentVideo();
            // The news id must parse as a long, or Long.parseLong throws NumberFormatException
            // before anything is saved; the video duration is 0 when the news item has no video.
            Collection collection = new Collection(
                    Long.parseLong(bean.getNewsId()),
                    collectionSecondTime,
                    bean.getTitle(),
                    bean.getNewsSource(),
                    collectionUrl,
                    0,
                    mNewsItem.getNewsType(),
                    video != null ? video.getDurationTime() : 0);
            //在数据库中新增或删除这条收藏
            insertOrDeleteData(collection);
        }

        //注册qa新闻详情按钮收藏 --->QAItemAdapter
        private void questionCollectionListener() {
            // Without a news item or button, no LiveData is registered and no observer is added.
            if (mNewsItem == null || mTvCollectionQuestion == null){
                return;
            }
            //注册收藏LiveData
            mCollectionMutableLiveData = ViewUtils.collectionView(mNewsItem.getNewsId());
            //根据收藏状态更新收藏按钮图标
            mCollectionMutableLiveData.observeForever(new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean isCollection) {
                    LogUtil.d("isCollection:" + isCollection);
                    mTvCollectionQuestion.setCompoundDrawablesWithIntrinsicBounds(
                            isCollection ? R.drawable.img_news_collection : R.drawable.img_news_uncollection,
                            0, 0, 0);
                }
            });
        }

        /**
         * Toggles from the current LiveData value: null does nothing, true saves with mode 2 and
         * sets false, and false saves with mode 0 and sets true. setValue then notifies the
         * observer, which updates the icon.
         */
        private void insertOrDeleteData(Collection collection){
            if (mCollectionMutableLiveData.getValue() == null) {
                return;
            }
            if (mCollectionMutableLiveData.getValue()) {
                //本地数据库删除
                DataSave.singleton().saveCollection(collection,2);
                //取消收藏状态
                mCollectionMutableLiveData.setValue(false);
            } else {
                //本地数据库新增
                DataSave.singleton().saveCollection(collection,0);
                //设为收藏状态
                mCollectionMutableLiveData.setValue(true);
            }
        }

    }


}
