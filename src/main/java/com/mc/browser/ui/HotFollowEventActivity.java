/*
 * Lists hot follow events one page at a time and lets a logged-in user follow or unfollow each
 * one. Data reaches the screen through getHotFollowEvent: a refresh replaces the adapter's list,
 * and a load-more appends to it, with mFollowPage tracking the next page to request. Login state
 * comes from a LiveData of the logged-in user. UserManager callbacks push new values into it, and
 * each value triggers a refresh. Follow and cancel requests update only the status of the matching
 * row in the adapter once the server reports success. Every network call is bound to the
 * activity's DESTROY event and delivers its results on the main thread.
 */
package com.mc.browser.ui;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.deckview.utils.SharedPreferencesUtil;
import com.mc.browser.R;
import com.mc.browser.adapter.HotFollowEventAdapter;
import com.mc.browser.bean.BaseBean;
import com.mc.browser.bean.BaseResponseList;
import com.mc.browser.bean.CancelHotFollow;
import com.mc.browser.bean.FollowResponse;
import com.mc.browser.bean.HotFollow;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.config.Constants;
import com.mc.browser.dao.User;
import com.mc.browser.manager.UserManager;
import com.mc.browser.network.HttpUtil;
import com.mc.browser.repository.UserRepository;
import com.mc.browser.utils.ToastUtils;
import com.mc.browser.view.RecyclerViewWithFooter.OnLoadMoreListener;
import com.mc.browser.view.RecyclerViewWithFooter.RecyclerViewUtils;
import com.mc.browser.view.RecyclerViewWithFooter.RecyclerViewWithFooter;
import com.mc.browser.view.TitleBar;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;

import java.util.List;

/**
 * Acts as a UserManager listener to follow login changes, and as the list's load-more listener to
 * fetch further pages.
 */
public class HotFollowEventActivity extends BaseActivity implements UserManager.UserListener,
        OnLoadMoreListener {

    private RecyclerViewWithFooter mRvHotFollowEvent;
    private HotFollowEventAdapter mHotFollowEventAdapter;
    /**
     * Holds the logged-in user, or null when nobody is logged in. A null value blocks follow
     * actions and leaves the account off list requests.
     */
    private MutableLiveData<User> mUserMutableLiveData;
    /**
     * Next page index to request, starting at 1. It advances after each page that does not end the
     * list and is reset on login and logout.
     */
    private int mFollowPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy.
        UserManager.getInstance().addListener(this);
        mUserMutableLiveData = new UserRepository().getLoginUser();
        // Every value this LiveData emits, whether from login, logout or a user update, reloads
        // the list through initData.
        mUserMutableLiveData.observeForever(new Observer<User>() {
            @Override
            public void onChanged(@Nullable User user) {
                initData();
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_hot_follow_event;
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleBar();
        mTitleBar.setLeftTextBackground(R.drawable.img_tab_manager_close);
        mTitleBar.setBackViewLeftMargin(R.dimen.text_dp_16);
        mTitleBar.setTitle(R.string.hot_follow_event_list);
        mRvHotFollowEvent = findViewById(R.id.rv_hot_follow_event);
        mRvHotFollowEvent.setOnLoadMoreListener(this);
        RecyclerViewUtils.setVerticalLinearLayout(mRvHotFollowEvent);
        mHotFollowEventAdapter = new HotFollowEventAdapter(this,
                R.layout.hot_follow_news_item);
        mRvHotFollowEvent.setAdapter(mHotFollowEventAdapter);
        mHotFollowEventAdapter.setHotFollowOnClick(new HotFollowEventAdapter.HotFollowOnClick() {
            @Override
            public void onFollowOnClick(FollowResponse followResponse) {
                // Follow and unfollow require a user. Without one, the login screen opens instead.
                if (mUserMutableLiveData.getValue() == null) {
                    ToastUtils.showToast(HotFollowEventActivity.this, R.string.login_first);
                    LoginActivity.startActivity(HotFollowEventActivity.this);
                    return;
                }
                // Stores a shared-preference flag whenever a logged-in user taps follow or
                // unfollow, whichever direction it goes.
                SharedPreferencesUtil.saveData(HotFollowEventActivity.this, "hot_follow", true);
                // The row's current status picks the action. A HAS_FOLLOW row is cancelled, and
                // any other status is followed. The follow request takes the user id cast to int,
                // while the cancel request takes the long.
                if (followResponse.getStatus() == Constants.HAS_FOLLOW) {
                    buriedPointStatistics(104087);
                    cancelFollow(mUserMutableLiveData.getValue().userId, followResponse.getNewsId());
                } else {
                    buriedPointStatistics(104086);
                    follow((int) mUserMutableLiveData.getValue().userId, followResponse.getNewsId(),
                            followResponse.getId());
                }

            }
        });
        mTitleBar.setBackOnClick(new TitleBar.BackOnClickListener() {
            @Override
            public void onLeftClick() {
                buriedPointStatistics(104088);
                finish();
            }
        });
    }

    private void initData() {
        // A refresh keeps the current mFollowPage. Login and logout reset it to 1 before they
        // trigger this.
        getHotFollowEvent(true);
    }

    /**
     * isRefreshData true makes a successful page replace the adapter's list; false appends it.
     */
    private void getHotFollowEvent(boolean isRefreshData) {
        HotFollow hotFollow = new HotFollow();
        hotFollow.setIndex(mFollowPage);
        // The page size of 20 must match the 20 used below to detect a short first page.
        hotFollow.setSize(20);
        if (mUserMutableLiveData.getValue() != null) {
            // The account is only sent when a user is logged in, so logged-out requests go without
            // it.
            hotFollow.setAccount((int) mUserMutableLiveData.getValue().userId);
        }
        Observable<BaseResponseList<FollowResponse>> responseListObservable = HttpUtil.getFollowEventRequest()
                .getFollowList(hotFollow);
        responseListObservable.compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<BaseResponseList<FollowResponse>>() {
                    @Override
                    public void onNext(BaseResponseList<FollowResponse> followResponseBaseResponseList) {
                        super.onNext(followResponseBaseResponseList);
                        // A null body or a nonzero code shows an error footer and leaves both the
                        // list and mFollowPage unchanged.
                        if (followResponseBaseResponseList == null || followResponseBaseResponseList.code != 0) {
                            mRvHotFollowEvent.setEnd(getString(R.string.get_server_data_error));
                            return;
                        }
                        List<FollowResponse> followResponseList = followResponseBaseResponseList.getResult();
                        if (followResponseList.size() > 0) {
                            if (isRefreshData) {
                                mHotFollowEventAdapter.setData(followResponseList);
                            } else {
                                mHotFollowEventAdapter.addData(followResponseList);
                            }
                            // Only a short first page ends the list at once. For example, page 1
                            // returning 7 items shows the no-more-data footer and keeps
                            // mFollowPage at 1, while page 1 returning 20 moves it to 2. On later
                            // pages any non-empty result advances the page, so the list ends only
                            // once a request returns no items.
                            if (mFollowPage == 1 && followResponseList.size() < 20) {
                                mRvHotFollowEvent.setEnd(getString(R.string.no_more_data));
                            } else {
                                mRvHotFollowEvent.setLoading();
                                mFollowPage++;
                            }

                        } else {
                            mRvHotFollowEvent.setEnd(getString(R.string.no_more_data));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed refresh empties the list so stale rows from an earlier user or
                        // page are not left on screen. A failed load-more keeps what is already
                        // shown.
                        if (isRefreshData) {
                            mHotFollowEventAdapter.getDatas().clear();
                            mHotFollowEventAdapter.notifyDataSetChanged();
                        }
                        mRvHotFollowEvent.setEnd(getString(R.string.get_server_data_error));
                    }
                });
    }

    /**
     * Sends a follow request for one news item. account is the logged-in user's id, and id is the
     * row's own id, sent as the attention id.
     */
    private void follow(int account, long newsId, long id) {
        HotFollow hotFollow = new HotFollow();
        hotFollow.setAccount(account);
        hotFollow.setNewsId(newsId);
        hotFollow.setAttentionId(id);
        Observable<BaseBean> responseListObservable = HttpUtil.getFollowEventRequest()
                .followEvent(hotFollow);
        responseListObservable.compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        super.onNext(baseBean);
                        // Only the first row whose newsId matches is marked followed and redrawn.
                        // If the list was replaced meanwhile and no row matches, nothing changes.
                        // A failure is not reported to the user.
                        if (baseBean.isSuccess()) {
                            List<FollowResponse> data = mHotFollowEventAdapter.getDatas();
                            for (int i = 0; i < data.size(); i++) {
                                if (data.get(i).getNewsId() == newsId) {
                                    data.get(i).setStatus(Constants.HAS_FOLLOW);
                                    mHotFollowEventAdapter.notifyItemChanged(i);
                                    return;
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Sends an unfollow request. Unlike follow, the account goes in as a string and no attention
     * id is sent.
     */
    private void cancelFollow(long account, long newsId) {
        CancelHotFollow hotFollow = new CancelHotFollow();
        hotFollow.setAccount(String.valueOf(account));
        hotFollow.setNewsId(newsId);
        Observable<BaseBean> responseListObservable = HttpUtil.getFollowEventRequest()
                .cancelFollow(hotFollow);
        responseListObservable.compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        super.onNext(baseBean);
                        // Mirrors follow: on success the first matching row is set to
                        // HAS_NOT_FOLLOW and redrawn.
                        if (baseBean.isSuccess()) {
                            List<FollowResponse> data = mHotFollowEventAdapter.getDatas();
                            for (int i = 0; i < data.size(); i++) {
                                if (data.get(i).getNewsId() == newsId) {
                                    data.get(i).setStatus(Constants.HAS_NOT_FOLLOW);
                                    mHotFollowEventAdapter.notifyItemChanged(i);
                                    return;
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });

    }

    @Override
    public void onUserLogout() {
        if (mUserMutableLiveData != null) {
            // The page is reset before setValue because setValue triggers the observer's refresh
            // straight away, and that refresh must request page 1.
            mFollowPage = 1;
            mUserMutableLiveData.setValue(null);
        }
    }

    @Override
    public void onUserLogin(User user) {
        if (mUserMutableLiveData != null) {
            mFollowPage = 1;
            mUserMutableLiveData.setValue(user);
        }
    }

    @Override
    public void onUserUpdate(User user) {
        if (mUserMutableLiveData != null) {
            // The page index is kept, so the refresh this triggers requests the current
            // mFollowPage and replaces the list with that page.
            mUserMutableLiveData.setValue(user);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserManager.getInstance().removeListener(this);
    }

    @Override
    public void onLoadMore() {
        // Called by the list footer. It appends the page at mFollowPage, which the previous
        // successful response advanced.
        getHotFollowEvent(false);
    }
}
