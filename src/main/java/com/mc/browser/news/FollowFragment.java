/*
 * Shows the signed-in user's followed events in a pull-to-refresh list that loads lazily the first
 * time the tab is shown. Each fetch reads the first User from the local database on an IO thread
 * and sends that user's id to the follow-list endpoint. The result goes to the adapter, or a
 * single placeholder row goes there when the list is empty or the request fails. A fetch can come
 * from a pull-down, from onRefreshFollowFragment, from a login, from a red-point bus message
 * asking to show, or from onResume when the "cancel_follow" or "hot_follow" preference flag is
 * set. Tapping a real item reports it as read, marks it read locally and opens its detail screen.
 */
package com.mc.browser.news;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.deckview.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mc.browser.R;
import com.mc.browser.adapter.FollowNewsAdapter;
import com.mc.browser.adapter.base.MultiItemTypeAdapter;
import com.mc.browser.bean.BaseBean;
import com.mc.browser.bean.BaseResponseList;
import com.mc.browser.bean.FollowPost;
import com.mc.browser.bean.FollowResponse;
import com.mc.browser.bean.HotFollow;
import com.mc.browser.bean.NotifyFollowRedPoint;
import com.mc.browser.bus.ObservableBus;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.config.Constants;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.User;
import com.mc.browser.dao.UserDao;
import com.mc.browser.fragment.LazyLoadFragment;
import com.mc.browser.manager.UserManager;
import com.mc.browser.network.HttpUtil;
import com.mc.browser.ui.FollowEventActivity;
import com.mc.browser.view.RecyclerViewWithFooter.RecyclerViewUtils;
import com.mc.browser.view.scrollable.CanScrollVerticallyDelegate;
import com.mc.browser.view.scrollable.OnFlingOverListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.impl.RefreshHeaderWrapper;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the scroll and fling delegate for an outer scrolling container, and as a
 * UserManager listener that is registered in onCreate and removed in onDetach.
 */
public class FollowFragment extends LazyLoadFragment implements OnRefreshListener,
    CanScrollVerticallyDelegate, OnFlingOverListener, UserManager.UserListener {
  /**
   * Argument key under which newInstance stores the category id that onCreate reads back.
   */
  public static final String VIEW_TYPE = "view_type";
  private RecyclerView mFollowRecyclerView;
  private FollowNewsAdapter mFollowNewsAdapter;
  /**
   * Stays -1 when the arguments carry no value under VIEW_TYPE.
   */
  private int mViewType = -1;
  private SmartRefreshLayout mSwipeRefreshLayout;
  private RelativeLayout mRlRefreshState;
  private TextView mTextViewFetchDataTip;
  /**
   * Copies of the "cancel_follow" and "hot_follow" preference flags, taken in onResume. When
   * either is set, the next fetch ends the refresh animation at once and writes both stored flags
   * back to false.
   */
  private boolean mCancelFollow;
  private boolean mHotFollow;

  public FollowFragment() {
    // Required empty public constructor
  }

  /**
   * Puts the id in the arguments Bundle rather than a field, because the framework keeps arguments
   * when it recreates the fragment.
   */
  public static FollowFragment newInstance(int categoryId) {
    FollowFragment fragment = new FollowFragment();
    Bundle args = new Bundle();
    args.putInt(FollowFragment.VIEW_TYPE, categoryId);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public boolean canScrollVertically(int direction) {
    // Returns false until initViews has bound the list, so the outer container handles the scroll
    // itself.
    return mFollowRecyclerView != null && mFollowRecyclerView.canScrollVertically(direction);
  }

  @Override
  public void onFlingOver(int y, long duration) {
    // Hands the remaining fling distance from the outer container to the list as a smooth scroll.
    if (mFollowRecyclerView != null) {
      mFollowRecyclerView.smoothScrollBy(0, y);
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // getArguments() must not be null here, so the fragment has to be built through newInstance.
    mViewType = getArguments().getInt(VIEW_TYPE, -1);
    UserManager.getInstance().addListener(this);
    // The red-point subscription is bound to DESTROY, so it outlives view recreation but ends with
    // the fragment.
    redPointListener(); // 红点观察
  }

  @Override
  public int getLayout() {
    return R.layout.tabs_follow_fragment_layout;
  }

  @Override
  public void initViews(View view) {
    mFollowRecyclerView = view.findViewById(R.id.tabs_follow_recyclerview);
    mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
    mRlRefreshState = view.findViewById(R.id.rl_refresh_state);
    mTextViewFetchDataTip = view.findViewById(R.id.tv_refresh_state_tip);
    // The adapter is attached as soon as the views exist, before lazyLoad. This lets showEmpty and
    // the login and logout callbacks set data before the first refresh.
    initAdapter();
  }

  @Override
  protected void lazyLoad() {
    // Runs when the tab first becomes visible. The refresh layout is only configured here, so the
    // first network fetch waits until then.
    initSwipeRefreshLayout();
  }

  private void initSwipeRefreshLayout() {
    mSwipeRefreshLayout.setOnRefreshListener(this);
    mSwipeRefreshLayout.setRefreshHeader(new RefreshHeaderWrapper(new BallPulseFooter(getContext())));
    mSwipeRefreshLayout.setPrimaryColorsId(R.color.theme_color_primary, R.color.theme_color_primary);
    mSwipeRefreshLayout.setEnableLoadMore(false);//是否启用上拉加载功能
    // autoRefresh shows the header and calls onRefresh, which was registered above, so it starts
    // the first getFollowData.
    mSwipeRefreshLayout.autoRefresh();
  }

  private void initAdapter() {
    mFollowNewsAdapter = new FollowNewsAdapter(getContext());
    mFollowRecyclerView.setAdapter(mFollowNewsAdapter);

    mFollowNewsAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
      @Override public void onItemClick(View view, RecyclerView.ViewHolder holder, Object object,
          int position) {
        if (object instanceof FollowResponse) {
          final FollowResponse followResponse = (FollowResponse) object;
          // The placeholder row from showEmpty is not clickable.
          if (followResponse.isEmptyData()) {
            return;
          }
          removeRedPoint();
          reportFollowHasRead(followResponse.getId()); // 将读新闻的轨迹上报到服务器
          // The item is marked read locally without waiting for the report, and a failed report
          // leaves it marked.
          followResponse.setHasRead(Constants.FOLLOW_HAS_READ);
          mFollowNewsAdapter.notifyItemChanged(position); // 更新新闻已读未读状态
          FollowEventActivity.launchActivity(getActivity(), followResponse);
        }
      }
    });

    RecyclerViewUtils.setVerticalLinearLayout(mFollowRecyclerView);
  }

  private void reportFollowHasRead(final long id) {
    // Looks up the stored user on an IO thread, then posts the attention id with that user's
    // account to the read-report endpoint. The result is not used.
    Observable.create(new ObservableOnSubscribe<User>() {
      @Override
      public void subscribe(ObservableEmitter<User> e) throws Exception {
        UserDao userDao = AppDataBase.INSTANCE.getUserDao();
        List<User> userList = userDao.Query();

        if (userList != null && userList.size() > 0) {
          e.onNext(userList.get(0));
        } else {
          // With no stored user the chain ends in onError, which only prints the trace, so no
          // request is sent.
          e.onError(new Throwable("not_login"));
        }
      }
    }).compose(this.<User>bindUntilEvent(FragmentEvent.DESTROY))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .observeOn(Schedulers.io())
        .flatMap(new Function<User, ObservableSource<BaseBean>>() {
          @Override
          public ObservableSource<BaseBean> apply(
              @io.reactivex.annotations.NonNull User user)
              throws Exception {
            HotFollow hotFollow = new HotFollow();
            hotFollow.setAttentionId(id);
            hotFollow.setAccount((int)user.userId);
            return HttpUtil.getFollowEventRequest().followEventHaveRead(hotFollow);
          }
        })
        .subscribe(new SimpleObserver<BaseBean>() {
          @Override
          public void onNext(BaseBean baseBean) {
            super.onNext(baseBean);
          }

          @Override
          public void onError(Throwable e) {
            e.printStackTrace();
          }
        });
  }

  /**
   * Uses the same user lookup as reportFollowHasRead. It then requests the follow list for that
   * user id and switches back to the main thread to update the views.
   */
  private void getFollowData() {
    Observable.create(new ObservableOnSubscribe<User>() {
      @Override
      public void subscribe(ObservableEmitter<User> e) throws Exception {
        UserDao userDao = AppDataBase.INSTANCE.getUserDao();
        List<User> userList = userDao.Query();

        if (userList != null && userList.size() > 0) {
          e.onNext(userList.get(0));
        } else {
          e.onError(new Throwable("not_login"));
        }
      }
    }).compose(this.<User>bindUntilEvent(FragmentEvent.DESTROY))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .observeOn(Schedulers.io())
        .flatMap(new Function<User, ObservableSource<BaseResponseList<FollowResponse>>>() {
          @Override
          public ObservableSource<BaseResponseList<FollowResponse>> apply(@io.reactivex.annotations.NonNull User user)
              throws Exception {
            return HttpUtil.getNewsRequest().getFollowList(new FollowPost(String.valueOf(user.userId)));
          }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SimpleObserver<BaseResponseList<FollowResponse>>() {
          @Override
          public void onNext(BaseResponseList<FollowResponse> followResponse) {
            // After a reload set off by a preference flag, the spinner stops at once. Otherwise it
            // stops after a 300 ms delay.
            if (mCancelFollow || mHotFollow) {
              mSwipeRefreshLayout.finishRefresh(0);
              mCancelFollow = false;
              SharedPreferencesUtil.saveData(getContext(), "cancel_follow", mCancelFollow);
              SharedPreferencesUtil.saveData(getContext(), "hot_follow", false);
            } else {
              mSwipeRefreshLayout.finishRefresh(300);
            }

            super.onNext(followResponse);

            // Real rows are shown only when the response is non-null, successful and has a
            // non-empty result. Anything else, including a failed status, shows the placeholder.
            if (followResponse != null
                && followResponse.isSuccess()
                && followResponse.getResult() != null
                && !followResponse.getResult().isEmpty()) {
              List<FollowResponse> result = followResponse.getResult();
              mFollowNewsAdapter.setData(result);
            } else {
              showEmpty();
            }
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            // A network error, or having no stored user ("not_login"), also ends in the
            // placeholder row and a stopped spinner.
            showEmpty();
            mSwipeRefreshLayout.finishRefresh();
          }
        });
  }

  @Override public void onResume() {
    super.onResume();
    // The flags are read again on every resume, so a flag set while another screen was open causes
    // one reload on return.
    mCancelFollow = (boolean) SharedPreferencesUtil.getData(getContext(), "cancel_follow", false);
    mHotFollow = (boolean) SharedPreferencesUtil.getData(getContext(), "hot_follow", false);
    if (mCancelFollow || mHotFollow) {
      getFollowData();
    }
  }

  /**
   * 外部触发刷新数据
   */
  public void onRefreshFollowFragment() {
    // Goes through autoRefresh so the spinner shows and onRefresh does the loading. initViews must
    // have run first.
    mSwipeRefreshLayout.autoRefresh();
  }

  /**
   * Stores the list as one JSON string under FOLLOW_CACHE in shared preferences.
   */
  public void saveFollowEventCache(List<FollowResponse> data) {
    Gson gson = new Gson();
    String json = gson.toJson(data);
    SharedPreferencesUtil.saveData(getContext(), FOLLOW_CACHE, json);
  }

  public List<FollowResponse> getFollowEventCache() {
    List<FollowResponse> list = new ArrayList<>();

    try {
      // Falls back to a default string when nothing is saved. Any exception from reading or
      // parsing is printed, and the list created above is returned.
      String followCache = (String) SharedPreferencesUtil.getData(getContext(), FOLLOW_CACHE, "no follow data");
      Gson gson = new Gson();
      list = gson.fromJson(followCache, new TypeToken<List<FollowResponse>>() {
      }.getType());
    } catch (Exception e) {
      e.printStackTrace();
    }

    return list;
  }

  private final String NOT_LOGIN = "not_login";
  private final String FOLLOW_CACHE = "follow_cache";

  /**
   * Swaps the whole data set for one FollowResponse flagged as empty. The adapter shows it as the
   * empty state and the click handler ignores it.
   */
  private void showEmpty() {
    List<FollowResponse> dataList = new ArrayList<>();
    FollowResponse followResponse = new FollowResponse();
    followResponse.setEmptyData(true);
    dataList.add(followResponse);
    mFollowNewsAdapter.setData(dataList);
  }

  /**
   * Clears the red point first, then reloads, so a pull-down both refreshes the data and
   * acknowledges the new-follow badge.
   */
  @Override public void onRefresh(@NonNull RefreshLayout refreshlayout) {
    removeRedPoint();
    getFollowData();
  }

  private void removeRedPoint() {
    // ---- 通过观察者模式，实现发送以下消息，去除红点,只要外界订阅了此红点，都可以收到消息
    boolean isShowRedPoint = (boolean) SharedPreferencesUtil.getData(getContext(), "follow_push", false);
    // Posts only while "follow_push" is set. The message carries false, and this fragment's own
    // listener ignores false, so posting it does not start a fetch here.
    if (isShowRedPoint){
      ObservableBus.get().post(new NotifyFollowRedPoint(false));
    }
  }

  // 红点观察
  private void redPointListener() {
    // Listens on the app-wide bus for NotifyFollowRedPoint messages on the main thread until
    // DESTROY.
    ObservableBus.get()
        .toObservable(NotifyFollowRedPoint.class)
        .compose(this.<NotifyFollowRedPoint>bindUntilEvent(FragmentEvent.DESTROY))
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SimpleObserver<NotifyFollowRedPoint>() {
          @Override public void onNext(NotifyFollowRedPoint notifyFollowRedPoint) {
            super.onNext(notifyFollowRedPoint);
            // Messages with isShow false, such as the one removeRedPoint posts, are ignored here.
            if (notifyFollowRedPoint.isShow()) { // 收到改变，再次请求接口 进行网络获取，更新数据
              getFollowData();
            }
          }
        });
  }

  @Override public void onUserLogout() {
    // On logout the placeholder is shown without a network call.
    showEmpty();
  }

  @Override public void onUserLogin(User user) {
    // On login the list is fetched for the newly stored user.
    getFollowData();
  }

  @Override public void onUserUpdate(User user) {

  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Pairs with the addListener in onCreate.
    UserManager.getInstance().removeListener(this);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Writes both flags back to false, so the next instance does not start with a leftover reload
    // request.
    SharedPreferencesUtil.saveData(getContext(), "cancel_follow", false);
    SharedPreferencesUtil.saveData(getContext(), "hot_follow", false);
  }
}
