/*
 * Shows the user's messages: once the logged-in user is loaded, it fetches the comment list with
 * that user's token and adds the first entry to a RecyclerView adapter. After that entry is added,
 * it asks whether any comment got a response and shows a red point on the holder reported through
 * onMessageHolder. Tapping the item opens CommentPraiseActivity with all fetched messages, marks
 * them read and clears the red point. The two LiveData fields carry the user and the list between
 * these callbacks.
 */
package com.mc.browser.ui;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mc.browser.R;
import com.mc.browser.adapter.MessageAdapter;
import com.mc.browser.adapter.base.ViewHolder;
import com.mc.browser.bean.Message;
import com.mc.browser.dao.User;
import com.mc.browser.repository.CommentRepository;
import com.mc.browser.repository.UserRepository;
import com.mc.browser.viewdelegate.MessageViewDelegate;

import java.util.ArrayList;

public class MessageActivity extends BaseActivity implements MessageViewDelegate.Listener{

    private RecyclerView mRecyclerView;
    private MessageAdapter mAdapter;
    /**
     * Holder of the comment row, handed over by onMessageHolder; red-point updates are skipped
     * while it is null.
     */
    private ViewHolder mCommentViewHolder;

    private CommentRepository mCommentRepository = new CommentRepository();
    private MutableLiveData<Message.ResponseList> mCommentResponseMld;
    private MutableLiveData<User> mUserMld;

    public static void startActivity(Context context){
        startActivity(context, -1);
    }

    public static void startActivity(Context context, int requestCode){
        Intent intent = new Intent(context, MessageActivity.class);
        if(!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A result is requested only for a positive code from an Activity context; otherwise a
        // plain start is used.
        if(requestCode > 0 && (context instanceof Activity)){
            ((Activity) context).startActivityForResult(intent, requestCode);
        }else {
            context.startActivity(intent);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitle(getString(R.string.my_message));
    }

    @Override
    protected void initView() {
        mRecyclerView = findViewById(R.id.message_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new MessageAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        // The comment fetch waits for a non-null login user; with no user, nothing is requested
        // and the no-data view stays as laid out.
        mUserMld = new UserRepository().getLoginUser();
        mUserMld.observe(this, new Observer<User>() {
            @Override
            public void onChanged(@Nullable User user) {
                if(user != null) {
                    getCommentList(user);
                }
            }
        });
    }

    private void getCommentList(User user){
        // Kept in a field because onClickCommentResponseItem later reads the full result list from
        // it.
        mCommentResponseMld = mCommentRepository.getCommentList(user.token, 0);
        mCommentResponseMld.observe(this, new Observer<Message.ResponseList>() {
            @Override
            public void onChanged(@Nullable Message.ResponseList responseList) {
                // A null response, a non-zero code or a missing adapter shows the no-data view and
                // stops.
                if(responseList == null || responseList.code != 0 || mAdapter == null)
                    {
                        findViewById(R.id.tv_message_no_data).setVisibility(View.VISIBLE);
                        return;
                    }

                //暂时只读取并有一条评论信息
                if(responseList.size() > 0) {
                    // Only the first result goes into the adapter; the full list stays in
                    // mCommentResponseMld.
                    mAdapter.addData(responseList.getResult().get(0));
                    /**是否有评论被赞情况 - 红点显示*/
                    refreshCommentHasResponse();
                    // After the add, the no-data view follows whether the adapter now holds any
                    // data.
                    if(mAdapter.getDatas().size() == 0)
                    {
                        findViewById(R.id.tv_message_no_data).setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        findViewById(R.id.tv_message_no_data).setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void refreshCommentHasResponse(){
        // The check needs the current user's token, so without a loaded user nothing is requested.
        if(mUserMld == null || mUserMld.getValue() == null){
            return;
        }

        User user = mUserMld.getValue();
        MutableLiveData<Message.HasResponse.Response> commentResMld = mCommentRepository.getHasCommentResponse(user.token);
        commentResMld.observe(this, new Observer<Message.HasResponse.Response>() {
            @Override
            public void onChanged(@Nullable Message.HasResponse.Response hasResponseResponse) {
                if(mCommentViewHolder == null){
                    return;
                }
                // The red point shows only when the response and its data both exist and isFalg()
                // returns true.
                MessageViewDelegate.showRedPoint(mCommentViewHolder, hasResponseResponse != null && hasResponseResponse.getData() != null && hasResponseResponse.getData().isFalg());
            }
        });
    }

    @Override
    public void onMessageHolder(ViewHolder holder, Message message) {
        mCommentViewHolder = holder;
    }

    @Override
    public void onClickCommentResponseItem() {
        // Passes a copy of the fetched list to the next screen, then marks messages read for the
        // current user and hides the red point.
        CommentPraiseActivity.startActivity(this, new ArrayList<Message>(mCommentResponseMld.getValue().getResult()));
        if(mUserMld != null && mUserMld.getValue() != null) {
            mCommentRepository.setMessageRead(mUserMld.getValue().token);
        }
        if(mCommentViewHolder != null) {
            MessageViewDelegate.showRedPoint(mCommentViewHolder, false);
        }
    }

    /**通知activity日夜间模式切换 相关资源变化刷新*/
    @Override
    public void changeDayOrNightTheme(int currentTheme, boolean isNight) {
        //先将window中上一次切换资源的View设置不可见，再重建界面
        if(getWindow() != null && getWindow().getDecorView() != null){
            getWindow().getDecorView().setVisibility(View.GONE);
        }
        recreate();
    }
}
