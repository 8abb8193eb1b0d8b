/*
 * Hosts one X5WebView page showing in-app news, a question answer, a followed item or a message,
 * with a native bottom bar for back, commenting, collecting, sharing and a display menu. A
 * newInstance factory stores the URL and one source object in the arguments. bundleValue reads
 * them back, and getNewsId, getTitle, getUrl and getNewsType then take the first non-null source
 * in a fixed order. Page scripts call the JsObject registered as "jsbridge", and the fragment
 * calls page functions through evaluateJavascript to submit comments, refresh reply counts, check
 * follow state and scroll. The chrome client drives the status view, progress bar, full-screen
 * video and history records, and the web view client flags main-frame load errors.
 */
package com.mc.browser.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.deckview.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.mc.browser.R;
import com.mc.browser.bean.BaseResponse;
import com.mc.browser.bean.FollowJsJump;
import com.mc.browser.bean.JSResult;
import com.mc.browser.bean.JsCommentResponse;
import com.mc.browser.bean.JsCountClickType;
import com.mc.browser.bean.JsPicsResponse;
import com.mc.browser.bean.JsSourceUrl;
import com.mc.browser.bean.Message;
import com.mc.browser.bean.News;
import com.mc.browser.bean.NewsCommentCount;
import com.mc.browser.bean.QuestionAnswer;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.Collection;
import com.mc.browser.dao.DataSave;
import com.mc.browser.dao.HistoryRecord;
import com.mc.browser.dao.HistoryRecordDao;
import com.mc.browser.dao.User;
import com.mc.browser.interfaces.OnCheckDoubleClick;
import com.mc.browser.manager.DataChangeListenerManager;
import com.mc.browser.manager.UserManager;
import com.mc.browser.network.HttpUtil;
import com.mc.browser.repository.UserRepository;
import com.mc.browser.ui.BrowserActivity;
import com.mc.browser.ui.CommentResponseActivity;
import com.mc.browser.ui.CorrectionReportActivity;
import com.mc.browser.ui.LoginActivity;
import com.mc.browser.ui.SearchScreenshotActivity;
import com.mc.browser.ui.WebViewActivity;
import com.mc.browser.utils.ADIntentUtils;
import com.mc.browser.utils.ApplicationUtil;
import com.mc.browser.utils.DefaultFormat;
import com.mc.browser.utils.ImageUtil;
import com.mc.browser.utils.JsThemeUtils;
import com.mc.browser.utils.LogUtil;
import com.mc.browser.utils.NetworkUtils;
import com.mc.browser.utils.ToastUtils;
import com.mc.browser.utils.ViewUtils;
import com.mc.browser.view.CheckDoubleClickListener;
import com.mc.browser.view.StatusView;
import com.mc.browser.view.webview.WebViewProgressBar;
import com.mc.browser.view.webview.X5WebView;
import com.mc.browser.viewmodel.BackAndForwardViewModel;
import com.mc.browser.viewmodel.WebViewModel;
import com.mc.browser.viewmodel.WebViewPlayVideoViewModel;
import com.mc.browser.viewmodel.bean.WebViewPlayVideo;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Acts as the comment dialog's send target, a login/logout/update listener, a data-change listener
 * for reply counts and the single double-click-filtered handler for every bottom-bar button.
 */
public class OurNewsWebViewFragment extends BaseFragment implements CommentInputDialogFragment.CommentListener, UserManager.UserListener, DataChangeListenerManager.Listener, OnCheckDoubleClick {

    /**
     * Built in code by initView rather than inflated, handed to the StatusView as its success
     * view, and destroyed and set to null in onDestroy, so any code that may run afterwards must
     * null-check it.
     */
    private X5WebView mX5Web;
    private WebViewProgressBar mWebViewProgressBar;
    private static final String TAG = "WebViewFragment";
    public static final String KEY_NEWS_ID = "key_news_id";
    public static final String KEY_AUTHOR = "key_author";
    public static final String KEY_QUESTION_TITLE = "key_question_title";
    public static final String KEY_QUESTION_ANSWER = "KEY_QUESTION_ANSWER";
    public static final String KEY_REGIST_URL = "KEY_REGIST_URL";
    public static final String NEWS_ITEM = "news_item";
    public static final String BOTTOM_LAYOUT_HIDDEN = "bottom_layout_hidden";
    /**
     * Set by main-frame load errors and cleared by loadErrorPage; onProgressChanged reads it at
     * 80% or more to choose between the success and error views.
     */
    private boolean mIsNetError = false;
    private StatusView mStatusView;
    /**
     * URL whose load last reached 80% progress; later low-progress callbacks for the same URL are
     * ignored so the status view does not drop back to loading.
     */
    private String mLastProgressUrl;
    /**
     * Filled from KEY_NEWS_ID by bundleValue; Bundle.getLong gives 0 when the key is absent, so
     * pages built by other factories end up with 0 here rather than null.
     */
    private Long mNewsId;
    private String mAuthor;
    private String mQuestionTitle;
    private QuestionAnswer mQuestionAnswer;
    private News.NewsItem mNewsItem;
    private FollowJsJump mFollowJsJump;
    private Message mMessage;
    private UserRepository mUserRepository = new UserRepository();
    private MutableLiveData<User> mUserMutableLiveData;
    public static final String KEY_HIDE_TITLEBAR = "key_hide_titlebar";
    public static final String KEY_HIDE_TOP_TOOLBAR = "key_hide_top_toolbar";
    public static final String KEY_FROM_COLLECTION = "key_from_collection";
    private ImageView mImgShareElement;
    public boolean mFromQACollection;
    private TextView mTvCommentCount;
    private ImageView mImgCollection;
    private MutableLiveData<Boolean> mCollectionMutableLiveData;
    private Observer<Boolean> mCollectionObserver;
    /**
     * -1 allows insertRecord to write a history entry; onClickSendComment sets it to 1 so that the
     * next title callback after sending a comment is skipped, and insertRecord always resets it to
     * -1.
     */
    private int mCommentType = -1;
    /**
     * Mirror of the collection LiveData, written only by the observer; it stays null until the
     * first value arrives, which is why changeDayOrNight compares it with Boolean.TRUE.
     */
    private Boolean mIsCollection;
    public static final String EN_SOURCE_URL = "en_source_url";
    /**
     * Set when sending a comment required logging in first; onUserLogin clears it and sends the
     * stored input, and the page's userLogout call clears it so that that login does not send
     * anything.
     */
    private boolean mIsFromCommentToLogin = false;
    /**
     * Must be read in onCreate, before onCreateView calls initCommonBottomLayout, because that
     * method decides from it whether to wire the bar at all.
     */
    private boolean mIsHiddenBottomLayout = false;
    /**
     * Last touch position reported by the web view's touch callback; the long-press image popup is
     * anchored at these coordinates.
     */
    private float mRawX;
    private float mRawY;
    private ADIntentUtils mADIntentUtils;
    /**
     * Bundle.getBoolean falls back to false, so the bottom bar is shown unless a factory
     * explicitly stored true under BOTTOM_LAYOUT_HIDDEN.
     */
    private void isHiddenBottomLayout() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mIsHiddenBottomLayout = arguments.getBoolean(BOTTOM_LAYOUT_HIDDEN, false);
        }
    }

    /**
     * Takes the URL from the message's request URL and also keeps the whole message, which later
     * supplies the news id, type and URL for comment counts, reports and collection lookups.
     */
    public static OurNewsWebViewFragment newInstance(Message mMessage) {
        OurNewsWebViewFragment mHomeWebViewFragment = new OurNewsWebViewFragment();
        Bundle args = new Bundle();
        args.putString(URL_, mMessage.getRequestUrl());
        args.putParcelable("message", mMessage);
        mHomeWebViewFragment.setArguments(args);
        return mHomeWebViewFragment;
    }

    /**
     * Carries only a URL and the bottom-bar flag; with no source object, getNewsId falls back to
     * mNewsId (0) and getNewsCommentCount fetches nothing.
     */
    public static OurNewsWebViewFragment newInstance(String url, boolean type) {
        OurNewsWebViewFragment mHomeWebViewFragment = new OurNewsWebViewFragment();
        Bundle args = new Bundle();
        args.putString(URL_, url);
        args.putBoolean(BOTTOM_LAYOUT_HIDDEN, type);
        mHomeWebViewFragment.setArguments(args);
        return mHomeWebViewFragment;
    }

    /**
     * Supplies the id and author directly instead of through a source object; getNewsId and
     * getAuthor fall back to these values when no source object is set.
     */
    public static OurNewsWebViewFragment newInstance(String url, long newsId, String author, boolean isRegistUrl) {
        OurNewsWebViewFragment mHomeWebViewFragment = new OurNewsWebViewFragment();
        Bundle args = new Bundle();
        args.putString(URL_, url);
        args.putLong(KEY_NEWS_ID, newsId);
        args.putString(KEY_AUTHOR, author);
        args.putBoolean(KEY_REGIST_URL, isRegistUrl);
        mHomeWebViewFragment.setArguments(args);
        return mHomeWebViewFragment;
    }

    /**
     * News-item pages also get KEY_HIDE_TOP_TOOLBAR set to true; the news item takes priority over
     * every other source in the getters.
     */
    public static OurNewsWebViewFragment newInstance(String url, News.NewsItem newsItem) {
        OurNewsWebViewFragment mHomeWebViewFragment = new OurNewsWebViewFragment();
        Bundle args = new Bundle();
        args.putString(URL_, url);
        args.putParcelable(NEWS_ITEM, newsItem);
        args.putBoolean(KEY_HIDE_TOP_TOOLBAR, true);
        mHomeWebViewFragment.setArguments(args);
        return mHomeWebViewFragment;
    }

    public static OurNewsWebViewFragment newInstance(String url, News.NewsItem newsItem, boolean fromCollection) {
        OurNewsWebViewFragment mHomeWebViewFragment = new OurNewsWebViewFragment();
        Bundle args = new Bundle();
        args.putString(URL_, url);
        args.putParcelable(NEWS_ITEM, newsItem);
        args.putBoolean(KEY_HIDE_TOP_TOOLBAR, true);
        args.putBoolean(KEY_FROM_COLLECTION, fromCollection);
        mHomeWebViewFragment.setArguments(args);
        return mHomeWebViewFragment;
    }

    /**
     * The question title is stored separately because the collection record for an answer uses it
     * as its title, and the answer's content id is added to comment submissions.
     */
    public static OurNewsWebViewFragment newInstance(String url, QuestionAnswer questionAnswer, String questionTitle) {
        OurNewsWebViewFragment mHomeWebViewFragment = new OurNewsWebViewFragment();
        Bundle args = new Bundle();
        args.putString(URL_, url);
        args.putString(KEY_QUESTION_TITLE, questionTitle);
        args.putParcelable(KEY_QUESTION_ANSWER, questionAnswer);
        args.putBoolean(KEY_HIDE_TOP_TOOLBAR, true);
        mHomeWebViewFragment.setArguments(args);
        return mHomeWebViewFragment;
    }

    /**
     * The followed item's news id is a string; the getters and the comment-count request convert
     * it with Long.valueOf.
     */
    public static OurNewsWebViewFragment newInstance(String url, FollowJsJump followJsJump) {
        OurNewsWebViewFragment mHomeWebViewFragment = new OurNewsWebViewFragment();
        Bundle args = new Bundle();
        args.putString(URL_, url);
        args.putParcelable("follow_jump", followJsJump);
        mHomeWebViewFragment.setArguments(args);
        return mHomeWebViewFragment;
    }

    public X5WebView getX5Web() {
        return mX5Web;
    }

    /**
     * Any true or false value ends up showing the error view; callers in this class pass only
     * true.
     */
    private void setNetError(boolean netError) {
        mIsNetError = netError;
        showErrorPage();
    }

    private static final String URL_ = "url";

    /**
     * Static so it needs no fragment state: everything comes from the view's context and the given
     * URL and user agent, and the popup is placed at the given raw screen coordinates.
     */
    public static void showSaveImageDialog(@NonNull View view, @NonNull String url, String ua,float rawX,float rawY) {
        final NetworkImageProcessPopup popup = NetworkImageProcessPopup.create(view.getContext());
        popup.apply();
        popup.showEverywhere(view, (int) rawX, (int) rawY);
        // Saving needs a network connection; without one only a toast is shown. Each of the three
        // actions dismisses the popup afterwards.
        popup.setOnSaveImageListener(() -> {
            if (NetworkUtils.isNetworkConnected(view.getContext())) {
                ImageUtil.downLoadImage(view.getContext(), url, ua);
            } else {
                ToastUtils.showToastShort(R.string.network_connection_error);
            }
            popup.dismiss();
        });
        // The two search actions start the same activity for the same image URL and differ only in
        // the mode number passed, 1 or 2.
        popup.setOnSearchPicturesListener(() -> {
            view.getContext().startActivity(SearchScreenshotActivity.getInstance(view.getContext(), 1, url));
            popup.dismiss();
        });

        popup.setOnSearchMaterialListener(() -> {
            view.getContext().startActivity(SearchScreenshotActivity.getInstance(view.getContext(), 2, url));
            popup.dismiss();
        });
    }

    /**
     * mADIntentUtils must exist before the first URL loads, because shouldOverrideUrlLoading calls
     * it on every navigation.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mADIntentUtils = new ADIntentUtils(mAppCompatActivity);
        isHiddenBottomLayout();
    }

    /**
     * The call order matters: initView creates mX5Web, which later steps configure, and
     * bundleValue fills the source fields before getNewsCommentCount and webViewCollection read
     * them through getNewsId.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_our_news_webview, container, false);
        // Stops any video the static player is still playing elsewhere before this page starts.
        JZVideoPlayer.releaseAllVideos();
        initView(view);
        initCommonBottomLayout(view);
        initProgress();
        longClickSaveImage();
        bundleValue();
        // The object registered under "jsbridge" is what the page calls; its methods run off the
        // UI thread, so those that touch views post back to it.
        mX5Web.addJavascriptInterface(new JsObject(), "jsbridge");
        getNewsCommentCount();
        // The login LiveData is taken after the page starts loading; sendComment, checkFollow and
        // onClickSendComment read its current value, and the user listener keeps it in step
        // afterwards.
        mUserMutableLiveData = mUserRepository.getLoginUser();
        UserManager.getInstance().addListener(this);
        // Does nothing when the bottom bar is hidden, since mImgCollection is then never assigned.
        webViewCollection();
        DataChangeListenerManager.getInstance().addListener(this);
        return view;
    }

    /**
     * With no arguments nothing is loaded at all and the status view is left in its inflated
     * state.
     */
    private void bundleValue() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            // Tells a BrowserActivity host, through its activity-scoped ViewModel, to enable
            // back/forward handling; other hosts are not told anything.
            backAndForward();
            String url = bundle.getString(URL_);
            mNewsId = bundle.getLong(KEY_NEWS_ID);
            mAuthor = bundle.getString(KEY_AUTHOR);
            mQuestionTitle = bundle.getString(KEY_QUESTION_TITLE);
            mNewsItem = bundle.getParcelable(NEWS_ITEM);
            mFollowJsJump = bundle.getParcelable("follow_jump");
            mMessage = bundle.getParcelable("message");
            mQuestionAnswer = bundle.getParcelable(KEY_QUESTION_ANSWER);
            // Both clients are attached before loadUrl so the first page's progress, title and
            // error callbacks reach them.
            mX5Web.setWebChromeClient(new chromeClient());
            mX5Web.setWebViewClient(mWebViewClient);
            mX5Web.loadUrl(url);
            boolean hideTitleBar = bundle.getBoolean(KEY_HIDE_TOP_TOOLBAR, false);
            mFromQACollection = bundle.getBoolean(KEY_FROM_COLLECTION, false);
            mStatusView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The progress bar comes from the layout, but the web view is created in code and placed
     * inside the StatusView, which swaps it with its loading and error views.
     */
    private void initView(View view) {
        mWebViewProgressBar = view.findViewById(R.id.progress);
        mX5Web = new X5WebView(getActivity(), null);
        mX5Web.setOverScrollMode(View.OVER_SCROLL_NEVER);//隐藏webview阴影
        setWebViewBackground();
        mStatusView = view.findViewById(R.id.x5);
        mStatusView.setSuccessView(mX5Web);
        // Retry shows the loading state first; loadErrorPage then reloads and the progress
        // callbacks decide the final view.
        mStatusView.setOnRetryGetDataListener(new StatusView.OnRetryGetDataListener() {
            @Override
            public void refresh() {
                mStatusView.showStatusView(StatusView.LOADING);
                loadErrorPage();
            }
        });
        mImgShareElement = view.findViewById(R.id.iv_test);
    }

    /**
     * The preference defaults to false, so without a stored value the day background (white) is
     * used.
     */
    public void setWebViewBackground() {
        boolean dayNightSetting = (boolean) SharedPreferencesUtil.getData(mAppCompatActivity, "day_night_mode", false);
        if (dayNightSetting) {
            //夜间模式
            mX5Web.setBackgroundColor(getResources().getColor(R.color.night));

        } else {
            //白天模式
            mX5Web.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Hidden and shown transitions of this fragment pause and resume the web view the same way as
     * onPause and onResume.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            webViewOnPause();
        } else {
            webViewOnResume(mX5Web);
        }
    }

    private void webViewOnPause() {
        if (mX5Web != null) {
            // The software layer is set before onPause; the same software layer is applied on
            // every pause.
            mX5Web.setLayerType(View.LAYER_TYPE_SOFTWARE, null);//禁用硬件加速模式下视频框架
            mX5Web.onPause();
        }
    }

    /**
     * The touch callback keeps the finger position current so the long-press handler, which gets
     * no coordinates of its own, can place the popup where the press happened.
     */
    private void longClickSaveImage() {
        mX5Web.setOnTouchCallback((float lastX, float lastY) -> {
            mRawX = lastX;
            mRawY = lastY;
        });
        mX5Web.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = ((X5WebView) v).getHitTestResult();
                // Presses with no hit result or an empty target are ignored, as is any target
                // whose URL contains the kb.png path, so those images never open the save popup.
                if (result == null || TextUtils.isEmpty(result.getExtra()) || result.getExtra().contains("news-web-m/img/kb.png")) {
                    return false;
                }
                switch (result.getType()) {
                    // Both plain images and linked images open the popup, using the image URL from
                    // the hit result.
                    case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                    case WebView.HitTestResult.IMAGE_TYPE:
                        // 保存图片
                        if (getContext() == null) {
                            return false;
                        }
                        showSaveImageDialog(v, result.getExtra(), mX5Web.getUserAgent(),mRawX,mRawY);
                        break;
                    case WebView.HitTestResult.EMAIL_TYPE:
                    case WebView.HitTestResult.GEO_TYPE:
                    case WebView.HitTestResult.PHONE_TYPE:
                    case WebView.HitTestResult.UNKNOWN_TYPE:
                    default:
                        // Returning false for every other target lets the web view handle the long
                        // press itself; only the image case returns true and consumes it.
                        return false;
                }
                return true;
            }
        });
    }

    private void webViewCollection() {
        if (mImgCollection == null) return;

        // The LiveData comes from ViewUtils keyed by the current news id; its value stays null
        // until the lookup finishes, and insertOrDeleteData refuses to toggle until then.
        mCollectionMutableLiveData = ViewUtils.collectionView(getNewsId());
        // observeForever delivers changes whether or not the fragment is started, until the view is
        // destroyed, and it keeps mIsCollection in step with the icon.
        mCollectionObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isCollection) {
                LogUtil.d("isCollection:" + isCollection);
                mIsCollection = isCollection;
                mImgCollection.setImageResource(isCollection ? R.drawable.img_bottom_common_collectioned : R.drawable.img_news_collection_icon_bg);
                // Night mode is read from the context at each change, so a collected icon is
                // dimmed to 40% only while the page is in night mode.
                collectionButtonAlpha(isCollection, JsThemeUtils.isNightMode(getContext()));
            }
        };
        mCollectionMutableLiveData.observeForever(mCollectionObserver);
    }

    /**
     * Only the combination of collected and night mode gives 0.4; for example, collected in day
     * mode or not collected in night mode both give full opacity.
     */
    private void collectionButtonAlpha(@NonNull Boolean isCollection, boolean isNight) {
        if (isCollection && isNight) {
            mImgCollection.setAlpha(.4f);
        } else {
            mImgCollection.setAlpha(1f);
        }

    }

    /**
     * Only the "action_comment_response" action is handled, and only when the sender passed the
     * news id as a String and the value is a JsCommentResponse.
     */
    @Override
    public void onDataChanged(String action, Object who, Object newValue) {
        if (action.equals("action_comment_response") && who != null && who instanceof String) {
            final String targetNewsId = (String) who;
            final long currNewsId = getNewsId();
            LogUtil.d("targetNewsId:%s, currNewsId:%d", targetNewsId, currNewsId);
            // The current id is converted to text for the comparison; for example, who "123" and a
            // current id of 123 match, so the page's reply count is refreshed, while "124" is
            // ignored.
            if (targetNewsId.equals(String.valueOf(currNewsId))) {
                if (null != newValue && newValue instanceof JsCommentResponse) {
                    final JsCommentResponse jsCommentResponse = (JsCommentResponse) newValue;
                    // newsId一致，是当前activity或fragment，可以更新回复数
                    refreshH5CommentNum(jsCommentResponse);
                }
            }
        }
    }

    protected void refreshH5CommentNum(JsCommentResponse jsCommentResponse) {
        // The comment id is passed through Gson, so a string id arrives in the script as a quoted
        // literal and a number arrives bare.
        String js = String.format("javascript:public.updateReplyNum(%s)", new Gson().toJson(jsCommentResponse.getCommentId()));
        LogUtil.d("refresh commentNum js:%s", js);
        mX5Web.evaluateJavascript(js, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                LogUtil.d("refresh commentNum,result:%s", value);
            }
        });
    }

    /**
     * Sources are tried in the order news item, followed item, message; question-answer and
     * URL-only pages return early and make no request.
     */
    private void getNewsCommentCount() {
        int newsType;
        long newsId;
        if (mNewsItem != null) {
            newsType = mNewsItem.getNewsType();
            newsId = mNewsItem.getNewsId();
        } else if (mFollowJsJump != null) {
            newsType = mFollowJsJump.getNewsType();
            newsId = Long.valueOf(mFollowJsJump.getNewsId());
        } else if (mMessage != null) {
            newsType = mMessage.getNewsType();
            newsId = mMessage.getNewsId();
        } else {
            return;
        }
        Observable<BaseResponse<NewsCommentCount>> responseObservable = HttpUtil.getNewsRequest()
                .getNewsCommentCount(newsType, newsId);
        // The request runs on the IO scheduler and is bound until DESTROY, so a response that
        // arrives after the fragment is destroyed is dropped.
        responseObservable
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<BaseResponse<NewsCommentCount>>() {
                    @Override
                    public void onNext(BaseResponse<NewsCommentCount> newsCommentCountBaseResponse) {
                        super.onNext(newsCommentCountBaseResponse);
                        // A count of 0 leaves the label as laid out; any positive count makes it
                        // visible and formatted, and addCommentNum later builds on this text.
                        int commentCount = newsCommentCountBaseResponse.getData().getCommentCount();
                        if (commentCount > 0) {
                            mTvCommentCount.setVisibility(View.VISIBLE);
                            mTvCommentCount.setText(ApplicationUtil.formatCommentNum(commentCount));
                        }
                    }
                });
    }

    /**
     * When the bar is hidden, the early return leaves mTvCommentCount and mImgCollection null,
     * which also makes webViewCollection a no-op.
     */
    private void initCommonBottomLayout(View view) {
        RelativeLayout relativeLayout = view.findViewById(R.id.rl_common_layout);
        if (mIsHiddenBottomLayout) {
            relativeLayout.setVisibility(View.GONE);
            return;
        }
        // Every bar button shares one CheckDoubleClickListener-wrapped handler,
        // onCheckDoubleClick, which switches on the view id.
        view.findViewById(R.id.img_common_back).setOnClickListener(new CheckDoubleClickListener(this));
        view.findViewById(R.id.tv_common_comment_tip).setOnClickListener(new CheckDoubleClickListener(this));
        view.findViewById(R.id.img_common_comment).setOnClickListener(new CheckDoubleClickListener(this));
        view.findViewById(R.id.tv_common_menu_more).setOnClickListener(new CheckDoubleClickListener(this));
        mTvCommentCount = view.findViewById(R.id.tv_comment_count);
        mImgCollection = view.findViewById(R.id.tv_common_collection);
        mImgCollection.setOnClickListener(new CheckDoubleClickListener(this));
        view.findViewById(R.id.tv_common_menu_share).setOnClickListener(new CheckDoubleClickListener(this));
        view.findViewById(R.id.img_common_comment).setOnClickListener(new CheckDoubleClickListener(this));
    }

    /**
     * Shows 10% before the first onProgressChanged callback arrives.
     */
    void initProgress() {
        mWebViewProgressBar.setProgress(10);
    }

    @Override
    public void onPause() {
        webViewOnPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The arguments are emptied only when the host activity is finishing, so a view rebuilt
        // from the back stack or after recreation still reads the URL, ids and flags.
        if (getArguments() != null && getActivity() != null && getActivity().isFinishing()) getArguments().clear();
        // Both listeners were added in onCreateView, so removing them here matches the view's
        // lifetime.
        UserManager.getInstance().removeListener(this);
        DataChangeListenerManager.getInstance().removeListener(this);
        // The observer was added with observeForever and is never removed automatically; the null
        // check covers the hidden-bar case where no LiveData was created.
        if (mCollectionMutableLiveData != null) mCollectionMutableLiveData.removeObserver(mCollectionObserver);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // The web view is resumed before the base class's onResume runs.
        webViewOnResume(mX5Web);
        super.onResume();
    }

    /**
     * The web view is detached from the StatusView and from any other parent before destroy, and
     * the field is cleared so later null-checked code skips it.
     */
    @Override
    public void onDestroy() {
        if (mX5Web != null) {
            if (mStatusView != null) {
                mStatusView.removeView(mX5Web);
            }
            mX5Web.removeAllViews();
            if (mX5Web.getParent() != null) {
                ((ViewGroup) mX5Web.getParent()).removeView(mX5Web);
            }
            mX5Web.setTag(null);
            mX5Web.clearCache(true);
            mX5Web.clearHistory();
            mX5Web.destroy();
            mX5Web = null;
        }

        // Drops any pending file chooser callback along with the camera path.
        mUploadMessage = null;
        mCameraPhotoPath = null;
        super.onDestroy();
    }

    /**
     * Only the news-item and followed-item collection branches and the back, comment, scroll and
     * share buttons report statistics; the more menu reports none.
     */
    @Override
    public void onCheckDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.img_common_back:
                // Six codes are passed and commonBuriedPoint picks one by news type; for example,
                // a news item of type 8 reports 104061 here.
                commonBuriedPoint(104011, 104031, 104041, 104023, 104061, 104071);
                if (mAppCompatActivity != null) {
                    mAppCompatActivity.finish();
                }

                break;
            case R.id.tv_common_comment_tip:
                commonBuriedPoint(104012, 104032, 104042, 104024, 104062, 104072);
                showCommentInputDialog();
                break;
            case R.id.img_common_comment:
                commonBuriedPoint(104013, 104033, 104043, 104025, 104063, 104073);
                scrollToH5CommentPosition();
                break;
            case R.id.tv_common_collection:
                // The same timestamp is used for whichever collection records this click builds.
                long time = new Date().getTime();
                String imgUrl = "";
                // The first image of the item, if any, becomes the thumbnail, and a video item
                // also stores its duration; the record is then toggled by insertOrDeleteData.
                if (mNewsItem != null) {
                    if (mNewsItem.getImages() != null && mNewsItem.getImages().size() > 0) {
                        imgUrl = mNewsItem.getImages().get(0).getImageUrl();
                    }
                    News.NewsContentVideo newsContentVideo = mNewsItem.getNewsContentVideo();
                    Collection collection = new Collection(mNewsItem.getNewsId(), time, mNewsItem.getTitle(), mNewsItem.getNewsSource(), imgUrl, 0, mNewsItem.getNewsType(), newsContentVideo != null ? newsContentVideo.getDurationTime() : 0);
                    insertOrDeleteData(collection);
                    commonBuriedPoint(104014, 104034, 104044, 104026, 104064, 104074);
                }
                // Branches are independent, so a page with more than one source builds one record
                // per source; imgUrl is shared and keeps a value set by an earlier branch.
                if (mQuestionAnswer != null) {
                    List<QuestionAnswer.ContentImage> images = mQuestionAnswer.getImages();
                    if (images != null && images.size() > 0) {
                        imgUrl = images.get(0).getImageUrl();
                    }
                    // An answer record uses the question title, the question-answer tab label as
                    // its source, the answer's own news id and type 5, the type commonBuriedPoint
                    // treats as a question.
                    Collection collection = new Collection(getNewsId(), time, mQuestionTitle, getString(R.string.tab_question_answer), imgUrl, mQuestionAnswer.getNewsId(), 5, 0);
                    insertOrDeleteData(collection);
                }

                // A followed item has no image list here, so it uses whatever imgUrl already
                // holds, normally the empty string, and an empty source.
                if (mFollowJsJump != null) {
                    Collection collection = new Collection(Long.valueOf(mFollowJsJump.getNewsId()), time, mFollowJsJump.getTitle(), "", imgUrl, 0, mFollowJsJump.getNewsType(), 0);
                    insertOrDeleteData(collection);
                    commonBuriedPoint(104014, 104034, 104044, 104026, 104064, 104074);
                }
                break;
            case R.id.tv_common_menu_share:
                commonBuriedPoint(104015, 104035, 104045, 104027, 104065, 104075);
                showShare();
                break;
            case R.id.tv_common_menu_more:
                initChangeDialog();
                break;
            default:
                break;
        }
    }

    /**
     * One dialog is reused under the tag "menuMore" and added only when not already added. Its
     * listener is set again on each open.
     */
    private void initChangeDialog() {
        ContentChangeDialog changeDialog = (ContentChangeDialog) Objects.requireNonNull(getActivity()).getSupportFragmentManager().findFragmentByTag("menuMore");
        if (changeDialog == null) {
            changeDialog = new ContentChangeDialog();
        }
        if (!changeDialog.isAdded()) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.add(changeDialog, "menuMore");
            ft.commitAllowingStateLoss();
        }
        // A final copy is needed for the anonymous listener to capture; each listener method
        // dismisses the dialog through it, except setTextSize.
        ContentChangeDialog finalChangeDialog = changeDialog;
        changeDialog.setContentChangeListener(new ContentChangeDialog.ContentChangeListener() {
            @Override
            public void setTextSize(int volume) {
                // After changing the text size the web view is resumed again.
                setWebTextSize(volume);
                webViewOnResume(mX5Web);
            }

            @Override
            public void changeDayOrNight() {
                // isNight is read before the toggle, so !isNight is the mode being switched to,
                // and the collection icon's alpha is recomputed for that new mode.
                boolean isNight = ApplicationUtil.isNight();
                setDayOrNight(!isNight, mX5Web,true);
                collectionButtonAlpha(Boolean.TRUE.equals(mIsCollection), !isNight);
                finalChangeDialog.dismissAllowingStateLoss();
            }

            @Override
            public void correctionReport() {
                // A detached fragment has no context to start the report screen from, so the
                // report is skipped.
                if (getContext() == null) return;
                CorrectionReportActivity.startActivity(getContext(), getNewsId(), getTitle(),
                        getUrl(), getNewsType());
                finalChangeDialog.dismissAllowingStateLoss();

            }
        });
    }

    /**
     * Reports nothing unless a news item is set, so question-answer, followed-item and message
     * pages report no statistics through this path.
     */
    private void commonBuriedPoint(int recommend, int entertainment, int question, int video, int sports, int technology) {
        if (mNewsItem == null) return;
        // 按新闻类型上报对应的埋点
        switch (mNewsItem.getNewsType()) {
            case 0:
                buriedPointStatistics(recommend);
                break;
            case 1:
                buriedPointStatistics(entertainment);
                break;
            case 5:
                buriedPointStatistics(question);
                break;
            case 7:
                buriedPointStatistics(technology);
                break;
            case 8:
                buriedPointStatistics(sports);
                break;
            case 20:
                buriedPointStatistics(video);
                break;
            default:
                break;
        }
    }

    /**
     * Only toggles once the LiveData holds a value, and only with a network connection; setting
     * the new value fires the observer, which updates the icon and mIsCollection.
     */
    private void insertOrDeleteData(Collection collection) {
        if (mCollectionMutableLiveData.getValue() == null) return;
        if (!NetworkUtils.isNetAvailable(mAppCompatActivity)) {
            ToastUtils.showToastShort(R.string.collection_content_failed);
            return;
        }
        //当前是收藏
        if (
                mCollectionMutableLiveData.getValue()) {
            // Currently collected: the record is saved with mode 2 and the state flips to false,
            // with no toast.
            DataSave.singleton().saveCollection(collection, 2);
            mCollectionMutableLiveData.setValue(false);
        } else {
            // Currently not collected: the record is saved with mode 0, a success toast is shown
            // and the state flips to true.
            DataSave.singleton().saveCollection(collection, 0);
            ToastUtils.showToastShort(R.string.collection_success);
            mCollectionMutableLiveData.setValue(true);
        }
    }

    /**
     * Only a BrowserActivity host gets its back/forward ViewModel flag set; the ViewModel is
     * shared at activity scope.
     */
    private void backAndForward() {
        if (getActivity() != null && getActivity() instanceof BrowserActivity) {
            BackAndForwardViewModel backAndForwardViewModel = ViewModelProviders.of(getActivity()).get(BackAndForwardViewModel.class);
            backAndForwardViewModel.setBackAndForward(true);
        }
    }

    /**
     * Clears the user so later checks such as onClickSendComment treat the reader as logged out.
     */
    @Override
    public void onUserLogout() {
        if (mUserMutableLiveData != null) {
            mUserMutableLiveData.setValue(null);
        }
    }

    /**
     * Nothing happens if the view was never created, since the LiveData is only fetched in
     * onCreateView.
     */
    @Override
    public void onUserLogin(User user) {
        if (mUserMutableLiveData != null) {
            mUserMutableLiveData.setValue(user);
            checkFollow();
            // The pending comment is sent only if the login came from this page's send flow and
            // the comment response screen flag is false; the flag is cleared first so the text is
            // sent once.
            if (!CommentResponseActivity.sCommentResponseActivity && mIsFromCommentToLogin) {
                mIsFromCommentToLogin = false;
                sendComment(CommentInputDialogFragment.sInputString);
            }
        }
    }

    /**
     * Keeps the cached user in step so later comments carry the updated nickname and avatar.
     */
    @Override
    public void onUserUpdate(User user) {
        if (mUserMutableLiveData != null) {
            mUserMutableLiveData.setValue(user);
        }
    }

    /**
     * Writes or bumps today's history entry for the URL whose title arrived, on the IO scheduler,
     * unless traceless mode is on, the title is the "more" string or a comment was just sent.
     */
    private void insertRecord(final String title,final String url) {
        boolean tracelessMode = (boolean) SharedPreferencesUtil.getData(getContext(), "traceless_mode", false);
        if (!tracelessMode && !title.equals(getString(R.string.more)) && mCommentType == -1) {
            Observable.create(new ObservableOnSubscribe<HistoryRecord>() {
                @Override
                public void subscribe(ObservableEmitter<HistoryRecord> e) throws Exception {
                    HistoryRecordDao historyRecordDao = AppDataBase.INSTANCE.getHistoryRecordDao();
                    Date date = new Date();
                    String todayString = DefaultFormat.dateToString(new Date());
                    // One row per URL per day: the lookup uses today's date string, so a new day
                    // starts a new row.
                    HistoryRecord record = historyRecordDao.QueryUrlAndDate(url, todayString);
                    if (record == null) {
                        record = new HistoryRecord();
                    }
                    record.title = title;
                    record.url = url;
                    record.updateTime = date.getTime();
                    record.updateDate = todayString;
                    // A new row starts at 1 and each repeat visit that day adds 1; for example,
                    // the third load of the same URL on one day leaves count 3.
                    if (record.count != null) {
                        final Integer i = record.count;
                        record.count = i + 1;
                    } else {
                        record.count = 1;
                    }
                    if (record.alreadyAdd == null) {
                        record.alreadyAdd = false;
                    }
                    // A news-item page also stores the item as JSON so the record can describe it
                    // later; every record is marked type 1.
                    if (mNewsItem != null) {
                        record.setJson(new Gson().toJson(mNewsItem));
                    }
                    record.setType(1);
                    // A row found by the lookup has a positive id and is updated; a fresh row
                    // still has id 0 and is inserted.
                    if (record.id > 0) {
                        historyRecordDao.update(record);
                    } else {
                        historyRecordDao.insert(record);
                    }
                    e.onNext(record);
                    e.onComplete();
                }
            }).compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<HistoryRecord>() {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
        }
        // Reset whether or not a record was written, so only one title callback is skipped after a
        // comment is sent.
        mCommentType = -1;
    }

    private void showErrorPage() {
        mStatusView.showStatusView(StatusView.ERROR);
    }

    /**
     * Without a connection the error view is shown at once, but the reload still runs and the
     * error flag is cleared so a successful load can show the page again.
     */
    private void loadErrorPage() {
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            mStatusView.showStatusView(StatusView.ERROR);
        }
        mIsNetError = false;
        mX5Web.reload();
    }

    /**
     * Uses the first source present in the order news item, question answer, followed item; a
     * message or URL-only page opens no share dialog.
     */
    private void showShare() {
        ScreenshotShareDialog dialog = null;
        if (mNewsItem != null) {
            dialog = ScreenshotShareDialog.createInstance((AppCompatActivity) getActivity(), mNewsItem);
        } else if (mQuestionAnswer != null) {
            dialog = ScreenshotShareDialog.createInstance(getActivity(), mQuestionAnswer);
        } else if (mFollowJsJump != null) {
            dialog = ScreenshotShareDialog.createInstance(getActivity(), mFollowJsJump);
        }
        if (null != dialog) {
            dialog.show(getChildFragmentManager(), "Share");
        }
    }

    /**
     * The order here differs from the other getters: question answer comes second. Followed-item
     * ids are strings parsed with Long.valueOf.
     */
    private Long getNewsId() {
        if (mNewsItem != null) {
            return mNewsItem.getNewsId();
        }
        if (mQuestionAnswer != null) {
            return mQuestionAnswer.getNewsId();
        }
        if (mMessage != null) {
            return mMessage.getNewsId();
        } else if (mFollowJsJump != null) {
            return Long.valueOf(mFollowJsJump.getNewsId());
        }
        // Without any source this is the argument value, which is 0 when the key was not stored
        // and null only if there were no arguments.
        return mNewsId;
    }

    /**
     * A message page takes its title from the loaded page rather than from the message object.
     */
    private String getTitle() {
        if (mNewsItem != null) {
            return mNewsItem.getTitle();
        }
        if (mMessage != null) {
            return mX5Web.getTitle();
        }else if (mFollowJsJump != null) {
            return mFollowJsJump.getTitle();
        } else if (mX5Web != null) {
            return mX5Web.getTitle();
        }
        // A single space is returned when neither a source nor the web view is available.
        return " ";
    }

    private String getUrl() {
        if (mNewsItem != null) {
            return mNewsItem.getNewsUrl();
        }
        if (mMessage != null) {
            return mMessage.getRequestUrl();
        }else if (mFollowJsJump != null) {
            return mFollowJsJump.getNewsUrl();
        } else if (mX5Web != null) {
            return mX5Web.getUrl();
        }
        return " ";
    }

    /**
     * Question-answer pages are not consulted here, so they fall through to 0 like URL-only pages.
     */
    private int getNewsType() {
        if (mNewsItem != null) {
            return mNewsItem.getNewsType();
        }
        if (mMessage != null) {
            return mMessage.getNewsType();
        }else if (mFollowJsJump != null) {
            return mFollowJsJump.getNewsType();
        }
        return 0;
    }

    /**
     * Returns an empty string outside question-answer pages, which tells sendComment to leave out
     * the answer id.
     */
    private String getAnswerId() {
        if (mQuestionAnswer != null) {
            return mQuestionAnswer.getNewsContentAnswerId();
        }
        return "";
    }

    /**
     * The page's own script submits the comment; the app only builds the request data and reacts
     * to the script's return value.
     */
    public void sendComment(String comment) {
        User user = mUserMutableLiveData.getValue();
        // No logged-in user means nothing is sent; onClickSendComment handles the login prompt
        // before this is reached.
        if (user == null) {
            return;
        }
        LogUtil.eLog(TAG, "sendComment: " + getNewsId());
        if (getNewsId() == null) {
            ToastUtils.showTextToast(getContext(), getString(R.string.comment_fail));
        }
        Map<String, Object> params = new HashMap<>();
        // Missing token, nickname or avatar are sent as empty strings rather than left out.
        params.put("token", !TextUtils.isEmpty(user.token) ? user.token : "");
        params.put("newsId", String.valueOf(getNewsId()));
        params.put("userId", String.valueOf(user.userId));
        params.put("nickName", !TextUtils.isEmpty(user.nickName) ? user.nickName : "");
        params.put("headPicUrl", !TextUtils.isEmpty(user.avatarPath) ? user.avatarPath : "");
        // 对评论文字进行base64编码
        params.put("content", Base64.encodeToString(comment.getBytes(), Base64.NO_WRAP));
        String newsContentAnswerId = getAnswerId();
        if (!TextUtils.isEmpty(newsContentAnswerId)) {
            params.put("newsContentAnswerId", newsContentAnswerId);
        }

        // The whole map is serialized as one JSON object literal and passed as the function's
        // single argument.
        String js = String.format("javascript:public.commentTextBase64(%s)", new Gson().toJson(params));
        LogUtil.d("sendComment,js:%s", js);
        mX5Web.evaluateJavascript(js, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // The saved dialog input is cleared as soon as the script answers, whatever the
                // outcome.
                CommentInputDialogFragment.resetInputString();
                LogUtil.d("sendComment,result:%s", value);
                Gson gson = new Gson();
                JSResult jsResult = null;
                try {
                    jsResult = gson.fromJson(value, JSResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The script's return value arrives as JSON text; a value that does not parse, or
                // a code other than 0, counts as failure.
                if (jsResult == null) {
                    ToastUtils.showTextToast(getContext(), getString(R.string.comment_fail));
                } else {
                    if (jsResult.code != 0) {
                        ToastUtils.showTextToast(getContext(), getString(R.string.comment_fail));
                    } else {
                        ToastUtils.showTextToast(getContext(), getString(R.string.comment_success));
                        // On success the local label is bumped and other screens are told about
                        // the new comment.
                        addCommentNum();
                        notifyOtherCommentNumUiUpdate();
                    }
                }
            }
        });
    }

    /**
     * Increments the label text rather than refetching; empty text becomes "1", and text that does
     * not parse as an int leaves the label unchanged after the caught exception.
     */
    private void addCommentNum() {
        mTvCommentCount.setVisibility(View.VISIBLE);
        String cn = mTvCommentCount.getText().toString();
        if (TextUtils.isEmpty(cn)) {
            mTvCommentCount.setText("1");
        } else {
            try {
                int c = Integer.parseInt(cn);
                mTvCommentCount.setText(ApplicationUtil.formatCommentNum(c + 1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * News pages announce the news id and answer pages the answer id, each with a delta of 1;
     * other page kinds announce nothing.
     */
    private void notifyOtherCommentNumUiUpdate() {
        if (mNewsItem != null) {
            DataChangeListenerManager.getInstance().notifiDataChanged("action_news_send_comment", getNewsId(), 1);
        } else if (null != mQuestionAnswer) {
            DataChangeListenerManager.getInstance().notifiDataChanged("action_qa_send_comment", getAnswerId(), 1);
        }
    }

    /**
     * Asks the page to scroll to its comment area; the result is only logged.
     */
    private void scrollToH5CommentPosition() {
        String js = "javascript:scrollToReview()";
        LogUtil.d(js);
        mX5Web.evaluateJavascript(js, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                LogUtil.d(value);
            }
        });
    }

    /**
     * A logged-out reader is sent as user id 0; the id is inserted unquoted, as a number literal.
     */
    private void checkFollow() {
        User user = mUserMutableLiveData.getValue();
        String userId = "0";
        if (user != null) {
            userId = String.valueOf(user.userId);
        }
        String js = "javascript:public.userIsCared(" + userId + ")";
        LogUtil.d(js);
        mX5Web.evaluateJavascript(js, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                LogUtil.d(value);
            }
        });
    }

    /**
     * The dialog is shown with the author from getAuthor and sends its text back through
     * onClickSendComment.
     */
    private void showCommentInputDialog() {
        CommentInputDialogFragment fragment = CommentInputDialogFragment.createInstance(getAuthor());
        fragment.setCommentListener(this);
        fragment.show(getChildFragmentManager(), "comment_input");
    }

    /**
     * Without a logged-in user the text is not sent now: the flag is set and the login screen
     * opened, and onUserLogin sends the saved input after login.
     */
    @Override
    public void onClickSendComment(String comment, Object param) {
        if (mUserMutableLiveData.getValue() == null) {
            mIsFromCommentToLogin = true;
            ToastUtils.showToast(getActivity(), R.string.login_first);
            LoginActivity.startActivity(getActivity());
            return;
        }
        // Marks the next title callback as caused by the comment so insertRecord skips it.
        mCommentType = 1;
        sendComment(comment);
    }

    /**
     * Prefers the news author's nickname, then the answerer's nickname, then the author passed in
     * the arguments, which may be null.
     */
    public String getAuthor() {
        if (mNewsItem != null && mNewsItem.getNewsAuthor() != null) {
            return mNewsItem.getNewsAuthor().getNickName();
        } else if (mQuestionAnswer != null && mQuestionAnswer.getNewsQuestionAnswerUser() != null) {
            return mQuestionAnswer.getNewsQuestionAnswerUser().getNickName();
        }
        return mAuthor;
    }

    /**
     * Methods called by page script through "jsbridge"; each takes a JSON string and they run off
     * the UI thread.
     */
    class JsObject {
        /**
         * Parses a comment-response payload and opens the reply screen; parse or launch failures
         * are caught and only printed.
         */
        @JavascriptInterface
        public void message(String message) {
            LogUtil.d(message);

            if (TextUtils.isEmpty(message)) {
                return;
            }

            try {
                // Locks on this JsObject so overlapping calls from the page are handled one at a
                // time.
                synchronized (this) {
                    Gson gson = new Gson();
                    JsCommentResponse jsCommentResponse = gson.fromJson(message, JsCommentResponse.class);
                    CommentResponseActivity.launchActivity(getActivity(), jsCommentResponse);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void viewImage(String message) {
            openWebViewPicViewPagerActivity(message);
        }

        /**
         * The page reports that the user must log in; the comment flag is cleared so that the
         * resulting login does not send a stored comment.
         */
        @JavascriptInterface
        public void userLogout(String message) {
            LogUtil.d(message);
            mIsFromCommentToLogin = false;
            ToastUtils.showToast(getActivity(), R.string.login_first);
            LoginActivity.startActivity(getActivity());
        }

        /**
         * Opens the payload's source URL in a new BrowserActivity under the EN_SOURCE_URL extra.
         */
        @JavascriptInterface
        public void sourceUrl(String message) {
            if (message != null) {
                Gson gson = new Gson();
                JsSourceUrl jsSourceUrl = gson.fromJson(message, JsSourceUrl.class);
                if (jsSourceUrl != null) {
                    String sourceUrl = jsSourceUrl.getSourceUrl();
                    Intent intent = new Intent(getActivity(), BrowserActivity.class);
                    intent.putExtra(EN_SOURCE_URL, sourceUrl);
                    startActivity(intent);
                }
            }
        }

        /**
         * Parses the payload into a FollowJsJump and opens it in WebViewActivity.
         */
        @JavascriptInterface
        public void jumpUrl(String message) {
            if (message != null) {
                Gson gson = new Gson();
                FollowJsJump jsJumpUrl = gson.fromJson(message, FollowJsJump.class);
                if (jsJumpUrl != null) {
                    LogUtil.eLog(TAG, "jsJumpUrl==" + jsJumpUrl.toString());
                    WebViewActivity.launchActivity(getActivity(), jsJumpUrl);
                }
            }

        }


        @JavascriptInterface
        public void jumpVideoDetail(String message) {
        }

        /**
         * Sent once the page has its data; the follow check is posted to the UI thread because
         * evaluateJavascript must be called there.
         */
        @JavascriptInterface
        public void readyData(String message) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkFollow();
                    }
                });

            }
        }

        /**
         * Maps each click type from the page to one statistics code; unknown types are ignored.
         */
        @JavascriptInterface
        public void countClick(String json) {
            if (!TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                JsCountClickType jsCountClickType = gson.fromJson(json, JsCountClickType.class);
                // type:1答主关注,2取消答主关注,3回答关注,4取消回答关注,5回答点赞,6取消回答点赞,7回答不喜欢,
                switch (jsCountClickType.getType()) {
                    case 1:
                        //答主关注
                        buriedPointStatistics(104082);
                        break;
                    case 2:
                        //取消答主关注
                        buriedPointStatistics(104081);
                        // Both unfollow types, 2 and 4, also store the "cancel_follow" preference
                        // as true.
                        SharedPreferencesUtil.saveData(getContext(), "cancel_follow", true);
                        break;
                    case 3:
                        //回答关注
                        buriedPointStatistics(104172);
                        break;
                    case 4:
                        //取消回答关注
                        buriedPointStatistics(104173);
                        SharedPreferencesUtil.saveData(getContext(), "cancel_follow", true);

                        break;
                    case 5:
                        //回答点赞
                        buriedPointStatistics(104174);
                        break;
                    case 6:
                        //取消回答点赞
                        buriedPointStatistics(104175);
                        break;
                    case 7:
                        //回答不喜欢
                        buriedPointStatistics(104176);
                        break;
                    default:
                        break;

                }
            }
        }
    }

    /**
     * Runs on the bridge thread: it parses and validates the payload there and does all view work
     * on the UI thread. A missing payload, data or empty image list returns quietly.
     */
    private void openWebViewPicViewPagerActivity(final String message) {
        if (TextUtils.isEmpty(message)) return;

        try {
            final Gson gson = new Gson();
            final JsPicsResponse jsPicsResponse = gson.fromJson(message, JsPicsResponse.class);
            if (jsPicsResponse == null || jsPicsResponse.getData() == null || jsPicsResponse.getData().getImgArr() == null || jsPicsResponse.getData().getImgArr().isEmpty())
                return;

            if (mAppCompatActivity != null) {
                mAppCompatActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final JsPicsResponse.Data data = jsPicsResponse.getData();

                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImgShareElement.getLayoutParams();

                        // The page's coordinates and sizes are halved before conversion with
                        // dip2px; for example, x 201 uses 100 after integer division, and the same
                        // value sets both left and right margins.
                        final int x = (int) data.getX();
                        final int y = (int) data.getY();
                        // This moves and resizes the shared-element image over the tapped picture
                        // so the viewer's transition starts from that spot.
                        layoutParams.leftMargin = ViewUtils.dip2px(x / 2);
                        layoutParams.rightMargin = ViewUtils.dip2px(x / 2);
                        layoutParams.topMargin = ViewUtils.dip2px(y / 2);
                        layoutParams.height = ViewUtils.dip2px(data.getHegiht() / 2);
                        layoutParams.width = ViewUtils.dip2px(data.getWidth() / 2);
                        mImgShareElement.setLayoutParams(layoutParams);
                        // The 50 ms delay gives the new layout params time to apply before the
                        // transition reads the view's position.
                        mImgShareElement.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(getActivity(), WebViewPicViewPagerActivity.class);
                                intent.putExtra("js_big_pic", data);
                                Bundle bundle = ActivityOptionsCompat
                                        .makeSceneTransitionAnimation(mAppCompatActivity, mImgShareElement, getString(R.string.webview_pic_share_element))
                                        .toBundle();
                                startActivity(intent, bundle);
                            }
                        }, 50);

                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Progress below 80 makes the bar visible again.
     */
    private void dismissProgressBar() {
        mWebViewProgressBar.setVisibility(View.GONE);
    }

    /**
     * Turns load progress into status-view and progress-bar changes, records history on each
     * title, and swaps in full-screen video views.
     */
    private class chromeClient extends WebChromeClient {

        /**
         * The full-screen video view currently shown in place of the status view, or null.
         */
        private View mFullView;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            String url = view.getUrl();
            // 80% counts as loaded: the error flag chooses success or error, the bar is hidden and
            // the URL remembered.
            if (newProgress >= 80) {
                if (!mIsNetError) {
                    mStatusView.showStatusView(StatusView.SUCCESS);
                } else {
                    mStatusView.showStatusView(StatusView.ERROR);
                }
                dismissProgressBar();

                // 记录加载完成时的url
                mLastProgressUrl = url;

            } else {

                // Repeat low-progress callbacks for the URL that already finished are ignored; for
                // example, after page A reaches 80, a later 30 for A changes nothing, while 30 for
                // B shows loading and the bar at 30.
                if (!TextUtils.isEmpty(url) && url.equals(mLastProgressUrl)) {
                    return;
                }

                if (mStatusView.getCurrentStatus() != StatusView.LOADING) {
                    mStatusView.showStatusView(StatusView.LOADING);
                }

                if (mWebViewProgressBar.getVisibility() == View.GONE) {
                    mWebViewProgressBar.setVisibility(View.VISIBLE);
                }
                mWebViewProgressBar.setProgress(newProgress);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }

        /**
         * Each title received adds or bumps a history entry for the web view's current URL.
         */
        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
            LogUtil.i(TAG, "onReceivedTitle==" + s);
            String url = webView.getUrl();
            insertRecord(s, url);

        }

        /**
         * The status view is removed from its parent and the video view added there, the activity
         * turns landscape, and the activity-scoped ViewModel is told that video is playing.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            ViewGroup parent = (ViewGroup) mStatusView.getParent();
            parent.removeView(mStatusView);
            parent.addView(view);
            mFullView = view;
            if (getActivity() != null) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                WebViewPlayVideoViewModel webViewPlayVideoViewModel = ViewModelProviders.of(getActivity()).get(WebViewPlayVideoViewModel.class);
                webViewPlayVideoViewModel.setWebViewPlayVideoLiveData(new WebViewPlayVideo(true));
            }
        }

        /**
         * Undoes onShowCustomView only if a full-screen view is showing: the status view is put
         * back, portrait restored and video play reported as stopped.
         */
        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            if (mFullView != null) {
                ViewGroup parent = (ViewGroup) mFullView.getParent();
                parent.removeView(mFullView);
                parent.addView(mStatusView);
                mFullView = null;
                if (getActivity() != null) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    WebViewPlayVideoViewModel webViewPlayVideoViewModel = ViewModelProviders.of(getActivity()).get(WebViewPlayVideoViewModel.class);
                    webViewPlayVideoViewModel.setWebViewPlayVideoLiveData(new WebViewPlayVideo(false));
                }
            }
        }

    }


    /**
     * Lets the app intercept navigations, injects night styling and publishes forward-navigation
     * state.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

                LogUtil.eLog(TAG, "shouldOverrideUrlLoading url==" + url);
                // Returning true means ADIntentUtils took the URL and the web view does not load
                // it; otherwise the default handling applies.
                if (mADIntentUtils.shouldOverrideUrlLoadingByApp(view, url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
            super.onPageStarted(webView, str, bitmap);
            LogUtil.eLog(TAG, "onPageStarted: " + str);
        }

        // In night mode the styling script is injected on every resource load, so it runs many
        // times per page.
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            if (JsThemeUtils.isNightMode(view.getContext())) {
                JsThemeUtils.injectJsOurNewsNight(view);
            }
        }

        @Override
        public void onPageFinished(WebView webView, String str) {
            LogUtil.eLog(TAG, "onPageFinished: " + str);
            super.onPageFinished(webView, str);
        }

        // Only a fragment nested in a parent with an activity publishes canGoForward to the
        // parent's WebViewModel.
        @Override
        public void doUpdateVisitedHistory(WebView webView, String s, boolean b) {
            super.doUpdateVisitedHistory(webView, s, b);
            if (getParentFragment() != null && getParentFragment().getActivity() != null) {
                WebViewModel webViewModel = WebViewModel.getWebViewModel(getParentFragment());
                webViewModel.setForwardStatus(mX5Web.canGoForward());
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
            return super.shouldInterceptRequest(webView, webResourceRequest);
        }

        // From API 23 only main-frame failures mark the page as failed; errors for images or
        // scripts leave it alone.
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (webResourceRequest.isForMainFrame()) {
                    setNetError(true);
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Below API 23 the legacy callback decides instead: a failure counts when no URL is
            // loaded yet or the failing URL is the page itself. Each overload acts only on its own
            // side of API 23, so one failure is not handled twice.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                String mainUrl = view.getUrl();
                if (TextUtils.isEmpty(mainUrl) || mainUrl.equals(failingUrl)) {
                    setNetError(true);
                }
            }

        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
            super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
            webResourceResponse.getStatusCode();
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onPageCommitVisible(WebView webView, String s) {
            super.onPageCommitVisible(webView, s);
        }
    };
    /**
     * Pending file chooser callback; it is answered once in onActivityResult and then cleared.
     */
    private ValueCallback<Uri[]> mUploadMessage;

    private final static int INPUT_FILE_REQUEST_CODE = 1;
    private String mCameraPhotoPath = null;

    /**
     * Handles only the file chooser request and only while a callback is pending; other results go
     * to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Uri[] results = null;
        ClipData clipData = null;
        Integer numSelectedFiles = 0;
        long result = 0;

        // The length of the file at the camera path tells a camera result (non-zero) from a picked
        // file (0); any failure here leaves it at 0.
        if (requestCode == INPUT_FILE_REQUEST_CODE && mUploadMessage != null) {
            try {
                String file_path = mCameraPhotoPath.replace("file:", "");
                File file = new File(file_path);
                result = file.length();
            } catch (Exception e) {
                Log.e("Error!", "Error while opening image file" + e.getLocalizedMessage());
            }
            if (intent != null && intent.getData() != null) {
                numSelectedFiles = 1;
                clipData = intent.getClipData();
                if (clipData != null) {
                    numSelectedFiles = clipData.getItemCount();
                } else if (intent.getDataString() != null) {
                    numSelectedFiles = intent.getDataString().length();
                }
                results = new Uri[numSelectedFiles];
            }

            // The callback is always answered, with null when nothing usable came back, and
            // cleared so a later result cannot reuse it.
            results = getResultsUris(resultCode, intent, results, clipData, result);
            mUploadMessage.onReceiveValue(results);
            mUploadMessage = null;
            return;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Chooses the URIs to report from the result code and the camera file length.
     */
    private Uri[] getResultsUris(int resultCode, Intent intent, Uri[] results, ClipData clipData, long result) {
        // With RESULT_OK and no camera file, the URIs come from the clip data items or the
        // intent's data string.
        if (resultCode == Activity.RESULT_OK && result == 0) {
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    results[i] = clipData.getItemAt(i).getUri();
                }
            } else if (intent != null) {
                results = new Uri[]{Uri.parse(intent.getDataString())};
            }
        } else if (resultCode == Activity.RESULT_OK && result != 0) {
            if (mCameraPhotoPath != null) {
                results = new Uri[]{Uri.parse(mCameraPhotoPath)};
            }
        }
        return results;
    }


}
