/*
 * Shows one question with its answers in a paged list, opened through createInstance, which packs
 * the question id and an optional news item into the arguments. onCreateView reads those
 * arguments, builds the list, starts the first load and registers with DataChangeListenerManager;
 * onDestroyView unregisters it again. A refresh loads the question itself, and only a successful
 * response then fetches the first page of answers; later pages are fetched by onLoadMore from the
 * last answer id the adapter holds. Both swipe-back and the title bar back button go through
 * qaBack, which resets the bottom bar, removes this fragment and may close the host activity.
 */
package com.mc.browser.ui;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mc.browser.R;
import com.mc.browser.adapter.base.QAItemAdapter;
import com.mc.browser.bean.News;
import com.mc.browser.bean.Question;
import com.mc.browser.bean.QuestionAnswer;
import com.mc.browser.bean.QuestionAnswerResponse;
import com.mc.browser.common.SimpleUMShareListener;
import com.mc.browser.config.Constants;
import com.mc.browser.fragment.ScreenshotShareDialog;
import com.mc.browser.manager.DataChangeListenerManager;
import com.mc.browser.repository.QARepository;
import com.mc.browser.utils.LogUtil;
import com.mc.browser.utils.NetworkUtils;
import com.mc.browser.view.RecyclerViewWithFooter.DefaultEmptyItem;
import com.mc.browser.view.RecyclerViewWithFooter.OnLoadMoreListener;
import com.mc.browser.view.RecyclerViewWithFooter.RecyclerViewWithFooter;
import com.mc.browser.view.TitleBar;
import com.mc.browser.view.swipeback.SwipeBackFragment;
import com.mc.browser.viewmodel.bean.BottomBarStyle;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class QADetailFragment extends SwipeBackFragment implements View.OnClickListener, OnLoadMoreListener,
        QAItemAdapter.Listener, TitleBar.BackOnClickListener, DataChangeListenerManager.Listener {

    /**
     * Argument keys written by createInstance and read back in onCreateView and initViews.
     */
    public static final String QUESTION_ID = "questionId";
    public static final String NEWS_ITEM = "news_item";
    public static final String NEWS_CONTENTANSWER_ID = "newsContentAnswerId";

    private QAItemAdapter mQAdapter;
    private RecyclerViewWithFooter mQARecycleView;
    private View mRootView;
    private QARepository mQaRepository;
    private long mQuestionId;
    @Deprecated
    private long mNewsContentAnswerId;
    private TitleBar mTitleBar;


    /**
     * Create new instance of QADetailFragment
     *
     * @param questionId       问题id
     * @param newsContentAnswerId 回答Id
     * @param newsItem         新闻实体类
     * @return {@link QADetailFragment}
     */
    public static QADetailFragment createInstance(long questionId,long newsContentAnswerId, @Nullable News.NewsItem newsItem ) {
        // Every key is written here, so onCreateView can read the bundle without a null check. The
        // news item may be null; initViews then passes null to the adapter.
        Bundle args = new Bundle();
        args.putLong(QUESTION_ID, questionId); //问题id
        args.putLong(NEWS_CONTENTANSWER_ID,newsContentAnswerId);
        args.putParcelable(NEWS_ITEM, newsItem);

        QADetailFragment fragment = new QADetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * 拖动 返回
     */
    @Override
    public void swipeBack() {
        qaBack();
    }

    /**
     * The bottom bar is reset before the fragment is removed. As a child fragment it is removed
     * directly; otherwise the back stack is popped at once. An activity other than BrowserActivity
     * exists only to host this screen, so it is finished as well.
     */
    private void qaBack() {
        //取消底部栏
        setBottomBarStyle(BottomBarStyle.DEFAULT_LAYOUT.ordinal());
        //移除当前Fragment
        if (getParentFragment() != null) {
            getParentFragment().getChildFragmentManager()
                    .beginTransaction()
                    .remove(this)
                    .commitAllowingStateLoss();
        } else {
            getFragmentManager().popBackStackImmediate();
        }
        FragmentActivity activity = getActivity();
        if (activity != null && !(activity instanceof BrowserActivity)) {
            activity.finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_qa, container, false);
        initViews();
        Bundle bundle = getArguments();
        // -1 is the sentinel for no question; with it, getQAs returns without any request.
        mQuestionId = bundle.getLong(QUESTION_ID, -1);
        mNewsContentAnswerId = bundle.getLong(NEWS_CONTENTANSWER_ID,-1);

        // The first load runs before the listener is registered, so comment-count changes that
        // arrive during that load still reach the adapter once it has data.
        getQAs(true);

        // Paired with removeListener in onDestroyView, so the manager does not keep calling a
        // fragment whose views are gone.
        DataChangeListenerManager.getInstance().addListener(this);
        return attachToSwipeBack(mRootView);
    }

    @Override
    public void onStart() {
        super.onStart();
        setStatusBarTextColor();
        setFitsSystemWindows(R.color.theme_color_primary_dark);
    }

    private void initViews() {
        mTitleBar = mRootView.findViewById(R.id.title_bar);
        mTitleBar.setTitle(R.string.tab_question_answer);
        mTitleBar.setBackOnClick(this);

        mQARecycleView = mRootView.findViewById(R.id.rv_qa_answer);
        mQARecycleView.setVerticalLinearLayout();
        mQARecycleView.setOnLoadMoreListener(this);
        // getArguments is checked here because initViews reads it on its own; a missing item
        // leaves sourceJson null.
        News.NewsItem sourceJson = null;
        if (getArguments() != null) {
            sourceJson = getArguments().getParcelable(NEWS_ITEM);
        }
        mQAdapter = new QAItemAdapter(getActivity(), this, sourceJson);
        mQARecycleView.setAdapter(mQAdapter);
        // The list starts in its empty state until the first response arrives.
        mQARecycleView.setEmpty();

        mQaRepository = new QARepository();
        errorViewOnClickListener();
    }

    /**
     * Only the default empty item has a reload callback. A tap on its error view repeats the full
     * refresh, question first and answers after.
     */
    private void errorViewOnClickListener() {
        if (mQARecycleView.getEmptyItem() instanceof DefaultEmptyItem) {
            DefaultEmptyItem defaultEmptyItem = (DefaultEmptyItem) mQARecycleView.getEmptyItem();
            defaultEmptyItem.setOnErrorViewOnClickListener(new DefaultEmptyItem.OnErrorViewOnClickListener() {
                @Override
                public void OnClickReLoad() {
                    getQAs(true);
                }
            });
        }
    }

    /**
     * The network check comes first, so with no connection the list shows the offline message and
     * neither branch runs. A refresh asks for the question and then answers from id 0. Load-more
     * skips the question and asks for answers after the adapter's last answer id.
     */
    private void getQAs(boolean refresh) {
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            mQARecycleView.setEmpty(getString(R.string.no_network_click_blank_reload), R.drawable.img_error_network);
            return;
        }
        if (mQuestionId == -1) return;
        if (refresh) {
            mQaRepository.getQAData(mQuestionId).observe(this, new Observer<Question.Response>() {
                @Override
                public void onChanged(@Nullable Question.Response response) {
                    // A null response, a non-zero code or missing data leaves the list as it was,
                    // and the answers are not requested.
                    if (response != null && response.code == 0 && response.getData() != null) {
                        mQAdapter.addData(response.getData());

                        //加载问答的answers
                        loadQuestionAnswer(mQuestionId,0L);
                    }

                }
            });
        } else {
            loadQuestionAnswer(mQuestionId, mQAdapter.getLastQuestionAnswerId());
        }
    }

    /**
     * newsContentAnswerId is the cursor: 0 means the first page, and any other value comes from
     * the adapter's last loaded answer. Each observed result is appended to the adapter.
     */
    private void loadQuestionAnswer(long questionId,long newsContentAnswerId) {
        mQaRepository.getQALoadData(questionId, newsContentAnswerId).observe(this, new Observer<QuestionAnswerResponse>() {
            @Override
            public void onChanged(@Nullable QuestionAnswerResponse qas) {
                if (qas != null && qas.getResult() != null && qas.getResult().data != null && qas.code == 0) {
                    mQAdapter.addData(qas.getResult().data);
                    //是否还能加载更多
                    if (qas.getResult().isEnd == Constants.IS_NOT_END) {
                        mQARecycleView.setLoading();
                    } else {
                        mQARecycleView.setEnd(getString(R.string.no_more_data));
                    }
                } else {
                    // A failed or empty response also ends paging, with the server-error text in
                    // the footer.
                    mQARecycleView.setEnd(getString(R.string.get_server_data_error));
                }
            }
        });
    }


    @Override
    public void onLoadMore() {
        getQAs(false);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onClickCollectionQA(Question news) {

    }

    /**
     * 分享 问答 话题
     */
    @Override
    public void onClickShareQA(Question news) {
        //问答话题截图分享
        ScreenshotShareDialog shareDialog = new ScreenshotShareDialog();
        shareDialog.show(getChildFragmentManager(), "Share");
        String share_message = getString(R.string.app_name);
        String url = "https://share.example/app";
        if (!TextUtils.isEmpty(news.getShareUrl())) { //有url优先使用url
            url = news.getShareUrl();
        }
        UMWeb web = new UMWeb(url);
        web.setTitle(news.getTitle());
        web.setDescription(news.getNewsAbstract());

        String imageUrl = null;
        if (news.newsContentQuestionImagesSize() > 0) {
            // Only the first question image becomes the thumbnail. The list is expected to hold
            // ContentImage items.
            QuestionAnswer.ContentImage image = news.getNewsContentQuestionImages().get(0);
            imageUrl = image.getImageUrl();
        }
        if (TextUtils.isEmpty(imageUrl)) {
            web.setThumb(new UMImage(getActivity(), R.mipmap.ic_launcher_share));
        } else {
            web.setThumb(new UMImage(getActivity(), imageUrl));
        }

        // shareWeb needs an AppCompatActivity; with any other host the dialog stays open but
        // nothing is shared. The message is the app name, a line break and the URL.
        Activity activity = getActivity();
        if (activity instanceof AppCompatActivity) {
            shareDialog.shareWeb((AppCompatActivity) activity, share_message + "\n " + url, url, web, new SimpleUMShareListener());
        }


    }

    /**
     * 分享 问答
     */
    @Override
    public void onClickShareQAAnswers(QuestionAnswer news) {
        // createInstance can return null, and then no dialog is shown.
        ScreenshotShareDialog shareDialog = ScreenshotShareDialog.createInstance(getActivity(), news);
        if (shareDialog != null) {
            //问答截图分享
            shareDialog.show(getChildFragmentManager(), "question_answer_share");
        }
    }

    @Override
    public void onLeftClick() {
        qaBack();
    }

    @Override
    public void onDataChanged(String action, Object who, Object newValue) {
        // Only the comment-sent action is handled. who must be the answer id as a String and
        // newValue a boxed int; a different type throws ClassCastException, and a null newValue
        // throws when unboxed.
        if (action.equals("action_qa_send_comment")) {
            if (mQAdapter != null) {
                String answerId = (String) who;
                int addComment = (int) newValue;
                LogUtil.d(" answerId:%s, addComment:%d", answerId, addComment);
                mQAdapter.updateCommentNum(answerId, addComment);
            } else {
                LogUtil.e("mQAdapter == null");
            }
        }
    }

    @Override
    public void onDestroyView() {
        DataChangeListenerManager.getInstance().removeListener(this);
        super.onDestroyView();
    }
}
