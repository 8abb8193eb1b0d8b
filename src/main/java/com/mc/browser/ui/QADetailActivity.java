/*
 * Shows one question and its answers: the question id arrives as a long extra, a QARepository is
 * asked for the first page, and results come back through a LiveData the activity observes. Each
 * non-null result with answers refreshes the header title and counts and appends the answers to
 * the adapter, while a result whose answer list is null marks the list as ended. Scrolling to the
 * footer requests the next page from the same repository, so later pages arrive through the same
 * observer.
 */
package com.mc.browser.ui;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.mc.browser.R;
import com.mc.browser.adapter.base.QAItemAdapter;
import com.mc.browser.bean.QAResponse;
import com.mc.browser.repository.QARepository;
import com.mc.browser.view.RecyclerViewWithFooter.OnLoadMoreListener;
import com.mc.browser.view.RecyclerViewWithFooter.RecyclerViewWithFooter;

import java.util.List;

public class QADetailActivity extends BaseActivity implements View.OnClickListener
        , OnLoadMoreListener {

    private QAItemAdapter mQAdapter;
    private RecyclerViewWithFooter mQARecycleView;
    private TextView mTvTitle;
    private TextView mTvAnswerCount, mTvCollectionCount;
    private TextView mTvCollection, mTvReport, mTvShare;

    private MutableLiveData<QAResponse.Result> mQaResponseMutableLiveData;
    private QARepository mQaRepository;
    public static final String QUESTION_ID = "questionId";
    private String mQuestionId;

    /**
     * Stores the id as a long; onCreate reads it with getLongExtra and falls back to -1 when it is
     * missing.
     */
    public static void startQaDetailActivity(Context context, long questionId) {
        Intent intent = new Intent(context, QADetailActivity.class);
        intent.putExtra(QUESTION_ID, questionId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long questionId = getIntent().getLongExtra(QUESTION_ID, -1);
        mQaRepository = new QARepository();
        // The request is made before the observer is added; a value already set on the LiveData is
        // still delivered when observation starts.
        mQaRepository.getQAData(questionId, false);
        mQaResponseMutableLiveData = mQaRepository.getQaResponseMutableLiveData();
        mQaResponseMutableLiveData.observeForever(new Observer<QAResponse.Result>() {
            @Override
            public void onChanged(@Nullable QAResponse.Result result) {
                if (result != null) {
                    List<QAResponse.Answers> answers = result.getNewsContentAnswers();
                    if (answers == null) {
                        //end recycleView
                        mQARecycleView.setEnd(getString(R.string.no_more_data));
                    } else {
                        // Header text is rewritten on every page, not just the first.
                        mTvTitle.setText(result.getTitle());
                        mTvAnswerCount.setText(getString(R.string.count_answer, result.getQaCount()));
                        mTvCollectionCount.setText(getString(R.string.count_collection, result.getCollectCount()));
                        //set answer Adapter
                        mQAdapter.addData(answers);
                    }
                }
            }
        });

    }

    private void initAdapter() {
        mQAdapter = new QAItemAdapter(this);
        mQARecycleView.setAdapter(mQAdapter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_qa;
    }

    @Override
    protected void initView() {
        initTitleBar();
        mTitleBar.setTitle(R.string.tab_question_answer);
        mQARecycleView = findViewById(R.id.rv_qa_answer);
        mQARecycleView.setVerticalLinearLayout();
        mQARecycleView.setOnLoadMoreListener(this);

        initHeadView();
        initAdapter();
    }

    private void initHeadView() {
        mTvTitle = findViewById(R.id.tv_qa_title);
        mTvAnswerCount = findViewById(R.id.tv_answer_count);
        mTvCollectionCount = findViewById(R.id.tv_collection_count);
        mTvCollection = findViewById(R.id.tv_collection_question);
        mTvReport = findViewById(R.id.tv_report_question);
        mTvShare = findViewById(R.id.tv_share_question);

    }

    @Override
    public void onLoadMore() {
        // Passes -1 with the flag true; the results reach the observer in onCreate and are
        // appended.
        mQaRepository.getQAData(-1, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }

    }
}
