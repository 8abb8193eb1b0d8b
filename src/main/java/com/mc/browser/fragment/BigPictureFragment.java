/*
 * Shows the pictures of one news item as a swipeable gallery, with a bottom bar for going back,
 * sharing, collecting, commenting, saving the current picture and a more-options menu. The
 * arguments written by getNewInstance are read in onCreateView and initViews: the news item starts
 * a background history write and a comment-count request, and the picture list sizes a list of
 * pre-inflated page views that PictureViewPagerAdapter binds by position. Collection state lives
 * in a LiveData that onResume rebuilds and insertOrDeleteData flips, and login state lives in
 * mUserMld, which the UserManager callbacks keep current. The listeners registered with
 * DataChangeListenerManager and UserManager in onCreateView are removed in onDestroyView, and a
 * comment that posts successfully comes back through onDataChanged to raise the shown count.
 */
package com.mc.browser.fragment;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.mc.browser.R;
import com.mc.browser.bean.BaseBean;
import com.mc.browser.bean.BaseResponse;
import com.mc.browser.bean.News;
import com.mc.browser.bean.NewsCommentCount;
import com.mc.browser.common.BaseOnPageChangeListener;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.Collection;
import com.mc.browser.dao.DataSave;
import com.mc.browser.dao.HistoryRecord;
import com.mc.browser.dao.HistoryRecordDao;
import com.mc.browser.dao.User;
import com.mc.browser.manager.DataChangeListenerManager;
import com.mc.browser.manager.UserManager;
import com.mc.browser.network.HttpUtil;
import com.mc.browser.repository.CommentRepository;
import com.mc.browser.repository.UserRepository;
import com.mc.browser.ui.BrowserActivity;
import com.mc.browser.ui.CorrectionReportActivity;
import com.mc.browser.ui.LoginActivity;
import com.mc.browser.ui.SimpleWebViewActivity;
import com.mc.browser.ui.WebViewActivity;
import com.mc.browser.utils.ApplicationUtil;
import com.mc.browser.utils.DefaultFormat;
import com.mc.browser.utils.ImageUtil;
import com.mc.browser.utils.JsThemeUtils;
import com.mc.browser.utils.ToastUtils;
import com.mc.browser.utils.ViewUtils;
import com.mc.browser.view.PhotoViewPager;
import com.mc.browser.view.TouchFrameLayout;
import com.mc.browser.view.dialog.ConfirmBottomSheetDialog;
import com.mc.browser.viewmodel.bean.BottomBarStyle;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图集浏览界面.
 */
public class BigPictureFragment extends BaseFragment implements View.OnClickListener
        , CommentInputDialogFragment.CommentListener, DataChangeListenerManager.Listener, UserManager.UserListener {

    /**
     * Argument keys that getNewInstance writes and that onCreateView and initViews read back, so
     * both sides must use these same constants.
     */
    public final static String BIG_PICTURES = "big_pictures";
    public final static String PICTURE_TITLE = "picture_title";
    public final static String PICTURE_URL = "picture_url";
    public final static String NEWS_ITEM = "news_item";

    /**
     * Set in onCreateView, and every lookup in initViews goes through it, so initViews can only
     * run after inflation.
     */
    private View mRootView;
    /**
     * vp.
     */
    private PhotoViewPager mPictureViewPager;
    /**
     * 图集容器.
     */
    private List<View> mPictureViews;
    /**
     * 图集数据.
     */
    private List<News.NewsContentPicture> mPictureArrayList;
    /**
     * Kept in a field so onDestroyView can detach this exact instance from the pager.
     */
    private BaseOnPageChangeListener mViewPagerListener;// 对应图集滑动监听


    /**
     * Filled from the arguments in initViews, and used as the title of both the collection entry
     * and the history record.
     */
    private String mTitle;
    private String mShareUrl;
    private News.NewsItem mNewsItem;
    private ImageView mImgCollection;
    /**
     * Its text is the display and also the only store of the count, because updateCommentNum
     * parses it back to add one.
     */
    private TextView mTvCommentCount;
    private CommentRepository mCommentRepository;
    /**
     * A null value means no logged-in user, which is the check onClickSendComment makes before
     * sending.
     */
    private MutableLiveData<User> mUserMld;//登录用户数据
    private MutableLiveData<Boolean> mCollectionMutableLiveData;//收藏状态数据

    /**
     * Packs every input into the arguments Bundle so the values survive re-creation of the
     * fragment; any of them may be null, and the reading code checks for that.
     */
    public static BigPictureFragment getNewInstance(ArrayList<News.NewsContentPicture> bigPictures
            , String title, String url, News.NewsItem newsItem) {
        BigPictureFragment bigPictureDialogFragment = new BigPictureFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(BIG_PICTURES, bigPictures);
        bundle.putString(PICTURE_TITLE, title);
        bundle.putString(PICTURE_URL, url);
        bundle.putParcelable(NEWS_ITEM, newsItem);
        bigPictureDialogFragment.setArguments(bundle);
        return bigPictureDialogFragment;
    }

    {
        // Instance initializer, so each instance gets a repository, including one the framework
        // recreates through the no-argument constructor.
        mCommentRepository = new CommentRepository();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs the status-bar styling early; the override returns at once if no activity is
        // attached yet.
        setStatusBarTextColor();//设置状态栏样式
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.big_picture_dialog_fragment_layout, container, false);
        Bundle args = getArguments();
        // The history record is written only when a news item was passed, and the write runs on an
        // io thread.
        if (args != null) {
            mNewsItem = args.getParcelable(NEWS_ITEM);
            if (mNewsItem != null) {
                saveHistoryRecord();
            }
        }
        // Must follow the read of mNewsItem, because the comment-count request started inside
        // initViews returns at once without an item.
        initViews();
        mUserMld = new UserRepository().getLoginUser();

        // Both registrations are undone in onDestroyView, so callbacks only arrive while this view
        // exists.
        DataChangeListenerManager.getInstance().addListener(this);
        UserManager.getInstance().addListener(this);
        return mRootView;
    }

    public void initViews() {
        mPictureViewPager = mRootView.findViewById(R.id.vp_big_picture);
        mRootView.findViewById(R.id.img_big_picture_back).setOnClickListener(this);
        mRootView.findViewById(R.id.tv_big_picture_menu_share).setOnClickListener(this);
        mRootView.findViewById(R.id.img_more).setOnClickListener(this);
        mRootView.findViewById(R.id.tv_big_picture_comment_tip).setOnClickListener(this);
        mRootView.findViewById(R.id.img_big_picture_comment).setOnClickListener(this);
        mRootView.findViewById(R.id.tv_common_menu_more).setOnClickListener(this);
        mImgCollection = mRootView.findViewById(R.id.img_big_picture_collection);
        mImgCollection.setOnClickListener(this);
        mTvCommentCount = mRootView.findViewById(R.id.tv_big_picture_count);

        // Returns at once when there is no news item, leaving the count view as the layout defines
        // it.
        getNewsCommentCount();

        // On a hosting WebViewActivity, swipe-back is turned on only while the first page is
        // selected and off on every other page, so swipes on later pages move the gallery instead.
        mViewPagerListener = new BaseOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                FragmentActivity activity = getActivity();
                if (activity != null && activity instanceof WebViewActivity) {
                    WebViewActivity viewActivity = (WebViewActivity) activity;
                    if (position == 0) {
                        viewActivity.setSwipeBackEnable(true);
                    } else {
                        viewActivity.setSwipeBackEnable(false);
                    }
                }
            }
        };
        mPictureViewPager.addOnPageChangeListener(mViewPagerListener);
        if (getArguments() != null) {
            mPictureArrayList = getArguments().getParcelableArrayList(BIG_PICTURES);
            mTitle = getArguments().getString(PICTURE_TITLE);
            mShareUrl = getArguments().getString(PICTURE_URL);
        }
        // With no picture list the pager gets no adapter and stays empty, and mPictureViews stays
        // null.
        if (mPictureArrayList == null) {
            return;
        }

        // One view is inflated per picture, and the adapter indexes both lists by the same
        // position, so the two lists must be the same length.
        initViewSize(mPictureArrayList.size());
        PictureViewPagerAdapter adapter = new PictureViewPagerAdapter(getActivity(), mPictureViews, mPictureArrayList);
        adapter.setClickListener(new OnItemClickListener() {
            @Override
            public void OnItemClick() {
            }
        });
        mPictureViewPager.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the collection state each time the screen resumes, so a change made on another
        // screen shows up on return.
        bigPicCollection();
    }

    /**
     * Adds one to the shown count and treats empty text as zero: text "4" becomes 5, and empty
     * text becomes 1. The view is made visible because getNewsCommentCount leaves it untouched
     * when the server count is zero.
     */
    private void updateCommentNum() {
        String strCount = mTvCommentCount.getText().toString();
        if (TextUtils.isEmpty(strCount)) {
            strCount = "0";
        }
        int commentCount = Integer.parseInt(strCount) + 1;
        mTvCommentCount.setVisibility(View.VISIBLE);
        mTvCommentCount.setText(ApplicationUtil.formatCommentNum(commentCount));
    }

    /**
     * Fetches the count on an io thread and handles it on the main thread, and bindUntilEvent
     * disposes the request if the fragment is destroyed first.
     */
    private void getNewsCommentCount() {
        if (mNewsItem == null) {
            return;
        }
        Observable<BaseResponse<NewsCommentCount>> responseObservable = HttpUtil.getNewsRequest().getNewsCommentCount(mNewsItem.getNewsType(), mNewsItem.getNewsId());
        responseObservable.compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<BaseResponse<NewsCommentCount>>() {

                    @Override
                    public void onNext(BaseResponse<NewsCommentCount> newsCommentCountBaseResponse) {
                        super.onNext(newsCommentCountBaseResponse);
                        // Only a count above zero is shown; a count of zero leaves the view's
                        // visibility and text unchanged.
                        int commentCount = newsCommentCountBaseResponse.getData().getCommentCount();
                        if (commentCount > 0) {
                            mTvCommentCount.setVisibility(View.VISIBLE);
                            mTvCommentCount.setText(ApplicationUtil.formatCommentNum(commentCount));
                        }
                    }
                });
    }

    /**
     * The nickname shown to the comment input dialog; it is an empty string when there is no item
     * or no author.
     */
    public String getAuthor() {
        if (mNewsItem != null && mNewsItem.getNewsAuthor() != null) {
            return mNewsItem.getNewsAuthor().getNickName();
        }
        return "";
    }

    /**
     * 初始化viewpager容器
     */
    private void initViewSize(int size) {
        LayoutInflater factory = getLayoutInflater();
        factory = LayoutInflater.from(getContext());
        mPictureViews = new ArrayList<View>();
        for (int i = 0; i < size; i++) {
            // Inflated with no parent because instantiateItem adds each view to the pager itself;
            // the views are created once here and reused, so the adapter never inflates.
            View imageView = factory.inflate(R.layout.big_picture_layout, null);
            mPictureViews.add(imageView);
        }
    }

    /**
     * 初始化图集收藏数据
     */
    private void bigPicCollection() {
        // Does nothing without a news item, leaving the collection LiveData null so
        // insertOrDeleteData also does nothing.
        if (mNewsItem == null) {
            return;
        }
        // Replaces the LiveData on each call, and insertOrDeleteData reads and writes whichever
        // instance this field holds at the time.
        mCollectionMutableLiveData = ViewUtils.collectionView(mNewsItem.getNewsId());
        mCollectionMutableLiveData.observeForever(new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isCollection) {
                mImgCollection.setImageResource(isCollection ? R.drawable.img_bottom_common_collectioned : R.drawable.img_bigpic_collection_icon_bg);
                // Only a collected icon in night mode is dimmed to 0.4; every other state sets the
                // alpha back to full.
                if (isCollection && JsThemeUtils.isNightMode(getContext())) {
                    // Alpha is lowered here and restored when the item is not dimmed.
                    mImgCollection.setAlpha(0.4f);
                } else {
                    mImgCollection.setAlpha(1f);
                }
            }
        });
    }

    @Override
    protected void setStatusBarTextColor() {
        if (getActivity() == null) {
            return;
        }
        // From Lollipop on, layout extends under the status bar and the bar is painted black;
        // older versions get the translucent status flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getActivity().getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        } else {
            WindowManager.LayoutParams localLayoutParams = getActivity().getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
        // android6.0以后可以对状态栏文字颜色和图标进行修改
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Marshmallow on, the light-status-bar flag is cleared so icons draw light on the
            // dark bar.
            int vis = getActivity().getWindow().getDecorView().getSystemUiVisibility();
            // The bitwise clear drops only that one flag and keeps the fullscreen and stable flags
            // set above.
            vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getActivity().getWindow().getDecorView().setSystemUiVisibility(vis);
        }
    }

    /**
     * Toggles the collection. It does nothing while the LiveData or its value is still null, for
     * example before bigPicCollection has delivered a value.
     */
    private void insertOrDeleteData(Collection collection) {
        if (mCollectionMutableLiveData == null) {
            return;
        }
        if (mCollectionMutableLiveData.getValue() == null) {
            return;
        }
        // A collected item is removed and the value set to false; otherwise it is inserted with a
        // toast and set to true. Setting the value updates the icon through the observer from
        // bigPicCollection.
        if (mCollectionMutableLiveData.getValue()) {
            DataSave.singleton().saveCollection(collection, 2);//2删除
            mCollectionMutableLiveData.setValue(false);
        } else {
            DataSave.singleton().saveCollection(collection, 0);//0 插入数据
            ToastUtils.showToastShort(R.string.collection_success);
            mCollectionMutableLiveData.setValue(true);
        }
    }

    /**
     * 关闭图集
     */
    private void bpBack() {
        // Closes the gallery: resets the bottom bar, removes this fragment from the parent's child
        // manager or pops the back stack, then finishes the host activity unless it is a
        // BrowserActivity.
        setBottomBarStyle(BottomBarStyle.DEFAULT_LAYOUT.ordinal());
        if (getParentFragment() != null) {
            // commitAllowingStateLoss lets the removal go through even after the state has been
            // saved, where a plain commit would throw.
            getParentFragment().getChildFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        } else {
            if (getFragmentManager() != null) {
                getFragmentManager().popBackStackImmediate();
            }
        }
        FragmentActivity activity = getActivity();
        if (activity != null && !(activity instanceof BrowserActivity)) {
            activity.finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id to the gallery's actions; an id not listed here does nothing.
        switch (v.getId()) {
            case R.id.img_big_picture_back://关闭图集
                bpBack();
                break;
            //收藏图集
            case R.id.img_big_picture_collection:
                // The entry is built from the item: the first picture's URL as the thumbnail or an
                // empty string, the video duration or 0 when there is no video, and the title from
                // the arguments rather than from the item.
                long createTime = new Date().getTime();
                Collection collection;
                if (mNewsItem != null) {
                    String imgUrl = "";
                    if (mNewsItem.getNewsContentPictures().size() > 0) {
                        imgUrl = mNewsItem.getNewsContentPictures().get(0).getImageUrl();
                    }
                    News.NewsContentVideo newsContentVideo = mNewsItem.getNewsContentVideo();
                    collection = new Collection(
                            mNewsItem.getNewsId()
                            , createTime
                            , mTitle
                            , mNewsItem.getNewsSource()
                            , imgUrl
                            , 0L
                            , mNewsItem.getNewsType()
                            , newsContentVideo != null ? newsContentVideo.getDurationTime() : 0
                    );
                    insertOrDeleteData(collection); //收藏
                }
                break;
            //打开评论列表.
            case R.id.img_big_picture_comment:
                showComment();
                break;
            //保存当前图片.
            case R.id.img_more:
                // The "more" icon opens the save-current-picture sheet.
                showConfirmDialog(v.getContext());
                break;
            //填写评论.
            case R.id.tv_big_picture_comment_tip:
                showCommentInputDialog();
                break;
            //分享.
            case R.id.tv_big_picture_menu_share:
                if (mNewsItem != null) {
                    shareNewsItem(mNewsItem);
                }
                break;
            //更多功能
            case R.id.tv_common_menu_more:
                initChangeDialog();
                break;
        }
    }

    /**
     * 显示更多功能对话框(日夜模式切换、新闻纠错)
     */
    private void initChangeDialog() {
        // 查找或创建DialogFragment对象
        ContentChangeDialog dialog = (ContentChangeDialog) Objects.requireNonNull(getActivity()).getSupportFragmentManager().findFragmentByTag("menuMore");
        // An existing dialog is found by its tag and reused, so a second tap does not add a second
        // dialog.
        if (dialog == null) {
            dialog = new ContentChangeDialog();
        }
        // 未添加时才添加
        if (!dialog.isAdded()) {
            // 开启一个FragmentTransaction
            FragmentTransaction tran = getActivity().getSupportFragmentManager().beginTransaction();
            // add 对话框到 Activity
            tran.add(dialog, "menuMore");
            // 提交
            tran.commitAllowingStateLoss();
        }
        // Effectively final copy so the anonymous listener below can capture the dialog.
        ContentChangeDialog finalDialog = dialog;
        // The listener is set on each open, replacing the previous one, and it is set directly on
        // the object, so the add transaction does not need to have run yet.
        dialog.setContentChangeListener(new ContentChangeDialog.ContentChangeListener() {
            @Override
            public void setTextSize(int textSize) {

            }

            @Override
            public void changeDayOrNight() {//改变内容主题.
                // Flips the current app theme from night to day or back, then closes the dialog.
                boolean tempIsNight = ApplicationUtil.isNight();
                setDayOrNight(!tempIsNight, null, true);
                finalDialog.dismiss();
            }

            @Override
            public void correctionReport() {//新闻纠错
                if (getContext() == null) {
                    return;
                }
                // Without a news item the report screen still opens, with id 0, empty title and
                // URL, and type 0.
                if (mNewsItem == null) {
                    CorrectionReportActivity.startActivity(getContext(), 0L, "", "", 0);
                } else {
                    CorrectionReportActivity.startActivity(getContext(), mNewsItem.getNewsId(), mNewsItem.getTitle(), mNewsItem.getNewsUrl(), mNewsItem.getNewsType());
                }
                finalDialog.dismissAllowingStateLoss();
            }
        });
    }

    /**
     * Keeps one history row per source URL per day: a row found for today is updated with its
     * count raised by one, otherwise a new row is inserted with count 1. Viewing the same gallery
     * three times in a day leaves one row with count 3. The database work runs on an io thread.
     */
    private void saveHistoryRecord() {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                HistoryRecordDao historyRecordDao = AppDataBase.INSTANCE.getHistoryRecordDao();
                HistoryRecord historyRecord;
                Date date = new Date();
                String formatDay = DefaultFormat.dateToString(new Date());
                // The lookup key is the source URL plus today's formatted date, so the same URL on
                // a later day gets a new row.
                historyRecord = historyRecordDao.QueryUrlAndDate(mNewsItem.getNewsSourceUrl(), formatDay);
                if (historyRecord == null) {
                    historyRecord = new HistoryRecord();
                }
                historyRecord.title = mTitle;
                historyRecord.url = mNewsItem.getNewsSourceUrl();
                historyRecord.updateTime = date.getTime();
                historyRecord.updateDate = formatDay;
                // An existing row keeps its alreadyAdd value, and a new row starts at false.
                historyRecord.alreadyAdd = historyRecord.alreadyAdd == null ? false : historyRecord.alreadyAdd;
                if (historyRecord.count != null) {
                    historyRecord.count++;
                } else {
                    historyRecord.count = 1;
                }
                if (mNewsItem != null) {
                    historyRecord.setJson(new Gson().toJson(mNewsItem));
                }
                historyRecord.setType(1);
                // A row whose id is above zero is treated as already stored and updated; any other
                // row is inserted.
                if (historyRecord.id > 0) {
                    historyRecordDao.update(historyRecord);
                } else {
                    historyRecordDao.insert(historyRecord);
                }
            }
        }).subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe();
    }

    private void showComment() {
        // Opens the comment list for the item in SimpleWebViewActivity; it does nothing without an
        // item.
        if (mNewsItem == null) {
            return;
        }
        SimpleWebViewActivity.startActivity(getActivity(), mNewsItem);
    }

    private void showCommentInputDialog() {
        // The dialog reports back through onClickSendComment because this fragment is set as its
        // listener, and it is shown in the child fragment manager.
        CommentInputDialogFragment dialogFragment = CommentInputDialogFragment.createInstance(getAuthor());
        dialogFragment.setCommentListener(this);
        dialogFragment.show(getChildFragmentManager(), "comment_input");
    }

    /**
     * 保存当前图片
     *
     * @param context
     */
    private void showConfirmDialog(Context context) {
        // Offers to save the picture on the current page, and downloads it only after the user
        // confirms.
        ConfirmBottomSheetDialog confirmBottomSheetDialog = new ConfirmBottomSheetDialog(context);
        confirmBottomSheetDialog.show();
        confirmBottomSheetDialog.setDeleteText(getString(R.string.save));
        confirmBottomSheetDialog.setOnConfirmListener(new ConfirmBottomSheetDialog.onConfirmListener() {
            @Override
            public void onConfirmListener() {
                // The pager position indexes the picture list directly, the same mapping the
                // adapter uses.
                int position = mPictureViewPager.getCurrentItem();
                News.NewsContentPicture newsContentPicture = mPictureArrayList.get(position);
                String path = newsContentPicture.getImageUrl();
                ImageUtil.downLoadImage(getContext(), path);
                confirmBottomSheetDialog.dismiss();
            }
        });
    }

    @Override
    public void onClickSendComment(String content, Object comment) {
        // Without a logged-in user this shows a toast, opens login and returns; the typed text
        // stays in CommentInputDialogFragment.sInputString, which onUserLogin sends after login.
        if (mUserMld.getValue() == null) {
            ToastUtils.showToast(getActivity(), R.string.login_first);
            LoginActivity.startActivity(getActivity());
            return;
        }
        sendComment(content);
    }

    private void sendComment(String content) {
        // Sends only with a user, a news item and non-empty text, so the retry from onUserLogin
        // does nothing when nothing was typed.
        if (mUserMld.getValue() != null && mNewsItem != null && !TextUtils.isEmpty(content)) {
            mCommentRepository.sendComment(mUserMld.getValue().token, mNewsItem.getNewsId(), content).observe(this, new Observer<BaseBean>() {
                @Override
                public void onChanged(@Nullable BaseBean baseBean) {
                    // The stored input is cleared on every result, success or failure.
                    CommentInputDialogFragment.resetInputString();
                    // Code 0 counts as success and broadcasts the send-comment action with this
                    // news id, which comes back through onDataChanged and raises the shown count
                    // by one.
                    if (baseBean != null && baseBean.code == 0) {
                        ToastUtils.showTextToast(getContext(), getString(R.string.comment_success));
                        DataChangeListenerManager.getInstance().notifiDataChanged("action_news_send_comment", mNewsItem.getNewsId(), 1);
                    } else {
                        ToastUtils.showTextToast(getContext(), getString(R.string.comment_fail));
                    }
                }
            });
        }
    }

    @Override
    public void onUserLogout() {
        // mUserMld is null until onCreateView runs, so login events before that are ignored.
        if (mUserMld != null) {
            mUserMld.setValue(null);
        }
    }

    @Override
    public void onUserLogin(User user) {
        if (mUserMld != null) {
            mUserMld.setValue(user);
            // After a login, retries the comment that was typed before login was required.
            sendComment(CommentInputDialogFragment.sInputString);
        }
    }

    @Override
    public void onUserUpdate(User user) {
        if (mUserMld != null) {
            mUserMld.setValue(user);
        }
    }

    @Override
    public void onDataChanged(String action, Object who, Object newValue) {
        // Matches both the action and this item's news id, and Objects.equals compares the ids
        // without assuming either side is non-null; the same action from any screen for this id
        // also raises the count.
        if (action.equals("action_news_send_comment")
                && mNewsItem != null && Objects.equals(who, mNewsItem.getNewsId())) {
            updateCommentNum();
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the registrations made in onCreateView before the view is torn down.
        DataChangeListenerManager.getInstance().removeListener(this);
        UserManager.getInstance().removeListener(this);
        // The guard covers the case where the listener was never built; otherwise the exact
        // instance added in initViews is removed.
        if (mViewPagerListener != null) {
            mPictureViewPager.removeOnPageChangeListener(mViewPagerListener);
        }
        super.onDestroyView();
    }

    /**
     * 图集滑动适配器
     */
    public class PictureViewPagerAdapter extends PagerAdapter {

        /**
         * Pictures and pre-inflated views share indexes, and the count comes from the view list.
         */
        private List<News.NewsContentPicture> mPictureLists;
        private List<View> mPictureViews;
        private Context mContext;
        private OnItemClickListener mClickListener;

        /**
         * Last touch point reported by a page's TouchFrameLayout, shared by all pages and passed
         * to the long-press save dialog to place it.
         */
        private float mTouchX = 0;
        private float mTouchY = 0;

        public PictureViewPagerAdapter(Context context, List<View> pictureViews, List<News.NewsContentPicture> lists) {
            this.mPictureViews = pictureViews;
            mContext = context;
            mPictureLists = lists;
        }

        public void setClickListener(OnItemClickListener clickListener) {
            this.mClickListener = clickListener;
        }

        /**
         * Cancels the page's Glide load before removing the view; the view stays in the list and
         * is reused when the page comes back.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            PhotoView pv = mPictureViews.get(position).findViewById(R.id.img_big_picture);
            if (pv != null) {
                Glide.with(BigPictureFragment.this).clear(pv);
            }
            container.removeView(mPictureViews.get(position));
        }

        @Override
        public @NonNull
        Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // The same pre-inflated view is added every time, which works only because destroyItem
            // removes it first, since adding a child that still has a parent throws.
            View inflate = mPictureViews.get(position);
            container.addView(inflate);
            PhotoView pv = inflate.findViewById(R.id.img_big_picture);
            final TextView tvDisc = inflate.findViewById(R.id.tv_picture_disc);
            final News.NewsContentPicture bigPicture = mPictureLists.get(position);

            // Disk caching is turned off for these loads, and the placeholder shows both while
            // loading and when loading fails.
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.img_placeholder).error(R.drawable.img_placeholder);
            Glide.with(BigPictureFragment.this)
                    .load(bigPicture.getImageUrl())
                    .apply(options)
                    .into(pv);
            // Formats the 1-based index and the total, for example 3 and 8 for the third of eight
            // pictures, and appends the description directly after it.
            String picture_size = mContext.getResources().getString(R.string.picture_size, position + 1, mPictureLists.size());
            tvDisc.setText(picture_size + bigPicture.getDescribe());

            // 对图片的点击监听及事件
            pv.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    if (mClickListener != null) {
                        mClickListener.OnItemClick();
                    }
                }
            });

            // Touch coordinates are recorded only when the page's root view is a TouchFrameLayout;
            // otherwise the stored values stay as they were.
            if (inflate instanceof TouchFrameLayout) {
                TouchFrameLayout touchFrameLayout = (TouchFrameLayout) inflate;
                touchFrameLayout.setTouchFrameLayoutListener(new TouchFrameLayout.TouchFrameLayoutListener() {
                    @Override
                    public void touch(float x, float y) {
                        mTouchX = x;
                        mTouchY = y;
                    }
                });
            }

            pv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    //长按保存
                    OurNewsWebViewFragment.showSaveImageDialog(v, bigPicture.getImageUrl(), null, mTouchX, mTouchY);
                    // Returns false, so the long-press is not reported as consumed.
                    return false;
                }
            });

            return inflate;
        }

        @Override
        public int getCount() {
            // The pager's page count is the number of pre-inflated views.
            return mPictureViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key.
            return view == object;
        }
    }

    /**
     * Callback for a single tap on a photo, fired from the adapter's photo-tap listener.
     */
    interface OnItemClickListener {
        void OnItemClick();
    }

}
