/*
 * Shows a paged list of comment and praise messages for the logged-in user. The launcher puts the
 * first batch of messages in the intent, and initView shows them before any request is made. Later
 * pages are fetched from CommentRepository with the user's token. A fetch runs when a non-null
 * login user is emitted and each time the list footer asks for more. mPageNo is shared between
 * fetches and only moves forward after a non-empty, successful page.
 */
package com.mc.browser.ui;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mc.browser.R;
import com.mc.browser.adapter.MessageListAdapter;
import com.mc.browser.adapter.base.MultiItemTypeAdapter;
import com.mc.browser.bean.Message;
import com.mc.browser.dao.User;
import com.mc.browser.repository.CommentRepository;
import com.mc.browser.repository.UserRepository;
import com.mc.browser.view.RecyclerViewWithFooter.OnLoadMoreListener;
import com.mc.browser.view.RecyclerViewWithFooter.RecyclerViewWithFooter;

import java.util.ArrayList;
import java.util.List;

public class CommentPraiseActivity extends BaseActivity
        implements OnLoadMoreListener {

    private static final String TAG = CommentPraiseActivity.class.getSimpleName();
    private RecyclerViewWithFooter mRecyclerview;
    private CommentRepository mCommentRepository = new CommentRepository();
    private List<Message> mMessages;
    private MessageListAdapter mAdapter;
    public static final String KEY_COMMENT_RESPONSE_PAGE0 = "key_comment_response_page0";
    /**
     * Next page to request. It starts at 1 because the messages passed in the intent are already
     * shown, and it only grows after a successful page that holds at least one item.
     */
    private int mPageNo = 1;
    private MutableLiveData<User> mUserMld; // 登录的用户

    /**
     * Passing -1 as the request code means the activity is always started normally, never for a
     * result.
     */
    public static void startActivity(Context context, ArrayList<Message> messageResponse) {
        startActivity(context, -1, messageResponse);
    }

    public static void startActivity(Context context, int requestCode, ArrayList<Message> messageResponse) {
        Intent intent = new Intent(context, CommentPraiseActivity.class);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Message[] crs = new Message[messageResponse.size()];
        messageResponse.toArray(crs);
        intent.putParcelableArrayListExtra(KEY_COMMENT_RESPONSE_PAGE0, messageResponse);
        // A result is requested only when the code is positive and the context is an Activity that
        // can receive it; every other case starts the activity normally.
        if(requestCode > 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_comment_praise;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The first page is read before super.onCreate, so mMessages is already in place for
        // initView, which hands it to the adapter.
        Intent intent = getIntent();
        if(intent != null) {
            mMessages = intent.getParcelableArrayListExtra(KEY_COMMENT_RESPONSE_PAGE0);
        }

        super.onCreate(savedInstanceState);

        initTitleBar();

        UserRepository userRepository = new UserRepository();
        mUserMld = userRepository.getLoginUser();
        // Each non-null user emission triggers a fetch, so the first request waits until a
        // logged-in user is known. A null user, meaning logged out, loads nothing.
        mUserMld.observe(this, new Observer<User>() {
            @Override
            public void onChanged(@Nullable User user) {
                if (user != null) {
                    loadMore();
                }
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitle(R.string.comment_praise);
    }

    @Override
    protected void initView() {
        super.initView();
        mRecyclerview = findViewById(R.id.comment_message_recyclerview);
        mRecyclerview.setVerticalLinearLayout();
        mRecyclerview.setOnLoadMoreListener(this);
        mRecyclerview.setAdapter(mAdapter = new MessageListAdapter(this));
        mRecyclerview.setEnd("");
        // Intent messages are shown straight away, with no request; a missing or empty list leaves
        // the adapter empty until the first fetch returns.
        if(mMessages != null && !mMessages.isEmpty()) {
            mAdapter.addData(mMessages);
        }

        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {
                WebViewActivity.launchActivity(CommentPraiseActivity.this, (Message) o);
            }
        });
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    private void loadMore() {
        // Without a logged-in user there is no token to send, so the footer's load request is
        // ignored.
        if(mUserMld.getValue() == null) {
            return;
        }
        mCommentRepository.getCommentList(mUserMld.getValue().token, mPageNo).observe(this, new Observer<Message.ResponseList>() {
            @Override
            public void onChanged(@Nullable Message.ResponseList responseList) {
                // A null response or a nonzero code puts the error text in the footer. For
                // example, a page 1 reply with 10 items appends them, sets mPageNo to 2 and puts
                // the footer back to loading, so the next scroll asks for page 2. An empty page
                // puts the no-more-data text in the footer.
                if (responseList == null || responseList.code != 0) {
                    mRecyclerview.setEnd(getString(R.string.get_server_data_error));
                } else if (responseList.size() > 0) {
                    mPageNo++;
                    mAdapter.addData(responseList.getResult());
                    mRecyclerview.setLoading();
                } else {
                    mRecyclerview.setEnd(getString(R.string.no_more_data));
                }
            }
        });
    }

    @Override
    public void changeDayOrNightTheme(int currentTheme, boolean isNight) {
        // The decor view is hidden before recreate() rebuilds the activity with the new theme.
        if (getWindow() != null && getWindow().getDecorView() != null) {
            getWindow().getDecorView().setVisibility(View.GONE);
        }
        recreate();
    }
}
