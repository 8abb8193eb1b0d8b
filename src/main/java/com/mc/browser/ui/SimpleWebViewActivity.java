package com.mc.browser.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mc.browser.R;
import com.mc.browser.bean.News;
import com.mc.browser.bean.QuestionAnswer;
import com.mc.browser.fragment.OurNewsWebViewFragment;

/**
 * Shows one page of our own content as a plain web page: a news item's page (the comments of a
 * picture gallery, from BigPictureFragment) or a question's answer (from QAItemAdapter). Unlike
 * WebViewActivity it never switches to the video or picture screens, whatever the item's type.
 */
public class SimpleWebViewActivity extends BaseActivity {

    private static final String NEWS_ITEM = "news_item";
    private static final String QUESTION_ANSWER = "question_answer";
    private static final String QUESTION_TITLE = "question_title";

    public static void startActivity(Context context, News.NewsItem newsItem) {
        Intent intent = new Intent(context, SimpleWebViewActivity.class);
        intent.putExtra(NEWS_ITEM, newsItem);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, QuestionAnswer questionAnswer, String title) {
        Intent intent = new Intent(context, SimpleWebViewActivity.class);
        intent.putExtra(QUESTION_ANSWER, questionAnswer);
        intent.putExtra(QUESTION_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            loadFragment();
        }
    }

    /**
     * An answer wins over a news item. Without a URL nothing is added and the page stays empty.
     */
    private void loadFragment() {
        Intent intent = getIntent();
        QuestionAnswer questionAnswer = intent.getParcelableExtra(QUESTION_ANSWER);
        News.NewsItem newsItem = intent.getParcelableExtra(NEWS_ITEM);
        OurNewsWebViewFragment fragment = null;
        if (questionAnswer != null && !TextUtils.isEmpty(questionAnswer.getAnswerDetailUrl())) {
            fragment = OurNewsWebViewFragment.newInstance(questionAnswer.getAnswerDetailUrl(), questionAnswer,
                    intent.getStringExtra(QUESTION_TITLE));
        } else if (newsItem != null && !TextUtils.isEmpty(newsItem.getNewsUrl())) {
            fragment = OurNewsWebViewFragment.newInstance(newsItem.getNewsUrl(), newsItem);
        }
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_content, fragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_simple_web_view;
    }
}
