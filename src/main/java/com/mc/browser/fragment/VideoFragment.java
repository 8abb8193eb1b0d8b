/*
 * Shows a video news item: a video player set up from the fragment's arguments, a bottom bar for
 * share, collect, comment and menu actions, and a WebView that hosts the HTML comment section.
 * Arguments go from getNewInstance through initData into the player, the duration and size labels,
 * the comment count and the WebView load. A comment is sent by evaluating a page JavaScript
 * function with a JSON map, and its result callback updates the local count and notifies
 * DataChangeListenerManager. The logged-in user lives in mUserMutableLiveData, which UserManager
 * callbacks keep current and sendComment reads. onCreate clears two static flags on
 * CustomJZVideoPlayerStandard that onDestroy sets back to true.
 */
package com.mc.browser.fragment;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.bumptech.glide.Glide;
import com.deckview.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.mc.browser.R;
import com.mc.browser.bean.JSResult;
import com.mc.browser.bean.JsCommentResponse;
import com.mc.browser.bean.News;
import com.mc.browser.bus.ObservableBus;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.dao.Collection;
import com.mc.browser.dao.DataSave;
import com.mc.browser.dao.User;
import com.mc.browser.manager.DataChangeListenerManager;
import com.mc.browser.manager.UserManager;
import com.mc.browser.repository.UserRepository;
import com.mc.browser.ui.BrowserActivity;
import com.mc.browser.ui.CommentResponseActivity;
import com.mc.browser.ui.CorrectionReportActivity;
import com.mc.browser.ui.LoginActivity;
import com.mc.browser.ui.WebViewActivity;
import com.mc.browser.utils.ApplicationUtil;
import com.mc.browser.utils.FileUtil;
import com.mc.browser.utils.GlideUtils;
import com.mc.browser.utils.JsThemeUtils;
import com.mc.browser.utils.LogUtil;
import com.mc.browser.utils.NetworkUtils;
import com.mc.browser.utils.SpUtil;
import com.mc.browser.utils.TimesUtils;
import com.mc.browser.utils.ToastUtils;
import com.mc.browser.utils.ViewUtils;
import com.mc.browser.view.CustomJZVideoPlayerStandard;
import com.mc.browser.view.StatusView;
import com.mc.browser.view.webview.X5WebView;
import com.mc.browser.viewmodel.bean.BottomBarStyle;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Acts as the click listener for the bottom bar, the comment dialog's send callback, the user
 * login listener and a data-change listener, so several singletons hold it until the matching
 * remove calls run.
 */
public class VideoFragment extends BaseFragment implements View.OnClickListener,
        CommentInputDialogFragment.CommentListener, UserManager.UserListener, DataChangeListenerManager.Listener {

    /**
     * Argument keys written by getNewInstance and read back in initData.
     */
    public static final String VIDEO_TITLE = "video_title";
    public static final String SHARE_URL = "share_url";
    public static final String VIDEO_URL = "video_url";
    public static final String IMAGE_URL = "image_url";
    public static final String VIDEO_COMMENT_URL = "video_comment_url";
    public static final String NEWS_SOURCE = "news_source";
    public static final String NEWS_ITEM = "news_item";
    private CustomJZVideoPlayerStandard mVideoView;
    public String mVideoTitle;
    public String mShareUrl;
    public String mVideoUrl;
    public String mImageUrl;
    public String mNewsSource;
    private TextView mTvCommentCount;
    private StatusView mStatusView;
    private X5WebView mVideoCommentWebView;
    private ImageView mImgCollection;
    /**
     * Parcelled item from the arguments; initVideoData, showVideoTime and sendComment call methods
     * on it directly, so it must be present whenever arguments exist.
     */
    private News.NewsItem mNewsItem;

    /**
     * Set by videoCollection; its value is the collected state that insertOrDeleteData flips, and
     * a null value makes a collect click do nothing.
     */
    private MutableLiveData<Boolean> mCollectionMutableLiveData;
    /**
     * Holds the current user or null when logged out; taken from the repository in initView and
     * replaced by the UserManager callbacks.
     */
    private MutableLiveData<User> mUserMutableLiveData;
    private UserRepository mUserRepository = new UserRepository();

    /**
     * Packs every value into the argument Bundle, with the news item stored as a Parcelable, so
     * initData can read them back after the fragment is recreated.
     */
    public static VideoFragment getNewInstance(String videoTitle, String shareUrl, String videoUrl,
                                        String commentUrl, String imageUrl, String newsSource, News.NewsItem newsItem) {
        VideoFragment fragment = new VideoFragment();
        Bundle bundle = new Bundle();
        bundle.putString(VIDEO_TITLE, videoTitle);
        bundle.putString(SHARE_URL, shareUrl);
        bundle.putString(VIDEO_URL, videoUrl);
        bundle.putString(VIDEO_COMMENT_URL, commentUrl);
        bundle.putString(IMAGE_URL, imageUrl);
        bundle.putString(NEWS_SOURCE, newsSource);
        bundle.putParcelable(NEWS_ITEM, newsItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes to fullscreen events before any view exists; the subscription is bound to the
        // DESTROY event.
        initLister();
        CustomJZVideoPlayerStandard.isShowPopupWindow = false;
        // Both static flags stay false while this fragment lives and are set back to true in
        // onDestroy.
        CustomJZVideoPlayerStandard.isClickToPlay = false;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_detail_layout, container, false);
        initView(view);
        // Registered here and removed in onDestroyView, so data-change callbacks only arrive while
        // the view exists.
        DataChangeListenerManager.getInstance().addListener(this);
        return view;
    }

    public void initView(View view) {
        mVideoView = view.findViewById(R.id.detail_video_player);
        mTvCommentCount = view.findViewById(R.id.tv_comment_count);
        mStatusView = view.findViewById(R.id.statusView);
        // The WebView is built in code and handed to mStatusView as its success view, so it is
        // shown only once the status view switches to SUCCESS.
        mVideoCommentWebView = new X5WebView(getActivity(), null);
        mVideoCommentWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mVideoCommentWebView.getSettings().setJavaScriptEnabled(true);
        mVideoCommentWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Page scripts reach JsObject.replyAz through the "jsbridge" name.
        mVideoCommentWebView.addJavascriptInterface(new VideoFragment.JsObject(), "jsbridge");
        mStatusView.setSuccessView(mVideoCommentWebView);

        View imgCommonBack = view.findViewById(R.id.img_common_back);
        imgCommonBack.setOnClickListener(this);
        View tvCommonMenuShare = view.findViewById(R.id.tv_common_menu_share);
        tvCommonMenuShare.setOnClickListener(this);
        View tvCommonMenuMore = view.findViewById(R.id.tv_common_menu_more);
        tvCommonMenuMore.setOnClickListener(this);

        mImgCollection = view.findViewById(R.id.tv_common_collection);
        mImgCollection.setOnClickListener(this);

        View imgCommonComment = view.findViewById(R.id.img_common_comment);
        imgCommonComment.setOnClickListener(this);
        View tvCommentTip = view.findViewById(R.id.tv_common_comment_tip);
        tvCommentTip.setOnClickListener(this);

        // The user LiveData is fetched before registering with UserManager; the login callbacks
        // skip their work while it is still null.
        mUserMutableLiveData = mUserRepository.getLoginUser();
        UserManager.getInstance().addListener(this);

        // initData must run before videoCollection, because videoCollection returns early until
        // mNewsItem is set.
        initData();
        videoCollection();
    }

    @Override
    public void onDataChanged(String action, Object who, Object newValue) {
        if (action.equals("action_comment_response") && who != null && who instanceof String) {
            String newsId = (String) who;
            long currNewsId = mNewsItem != null ? mNewsItem.getNewsId() : 0;
            LogUtil.d("targetNewsId:%s, currNewsId:%d", newsId, currNewsId);
            if (!newsId.equals(String.valueOf(currNewsId))) {
                return;
            }

            if (newValue != null && newValue instanceof JsCommentResponse) {
                JsCommentResponse jsCommentResponse = (JsCommentResponse) newValue;
                refreshH5CommentNum(jsCommentResponse);
            }
        }
    }

    /**
     * The comment id is turned into a JSON literal by Gson so it can be pasted directly into the
     * script call; the page's return value is only logged.
     */
    protected void refreshH5CommentNum(JsCommentResponse jsCommentResponse) {
        String js = String.format("javascript:public.updateReplyNum(%s)",
                new Gson().toJson(jsCommentResponse.getCommentId()));
        LogUtil.d("refresh commentNum js:%s", js);
        mVideoCommentWebView.evaluateJavascript(js, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                LogUtil.d("refresh commentNum,result:%s", s);
            }
        });
    }

    /**
     * Without arguments nothing is read, the player is not set up and the WebView never loads a
     * page.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mVideoTitle = bundle.getString(VIDEO_TITLE);
            mShareUrl = bundle.getString(SHARE_URL);
            mVideoUrl = bundle.getString(VIDEO_URL);
            mImageUrl = bundle.getString(IMAGE_URL);
            mNewsItem = bundle.getParcelable(NEWS_ITEM);
            String commentUrl = bundle.getString(VIDEO_COMMENT_URL);
            mNewsSource = bundle.getString(NEWS_SOURCE);

            initVideoData();
            showVideoTime();
            showCommentCount();
            initWebview(commentUrl);
        }
    }

    /**
     * Returning true from shouldOverrideUrlLoading keeps the WebView on the comment page, because
     * link navigations are claimed and then dropped.
     */
    private void initWebview(String commentUrl) {
        mVideoCommentWebView.loadUrl(commentUrl);
        setWebViewBackground();


        mVideoCommentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // The night-mode script is injected again on each resource load, so content loaded
                // later also gets the night style.
                if(JsThemeUtils.isNightMode(view.getContext())){
                    JsThemeUtils.injectJsOurNewsNight(view);
                }

            }

        });

        mVideoCommentWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The status view switches to success at 80% progress, before the page finishes;
                // night mode uses the overload that takes an extra 200 argument.
                if (newProgress >= 80) {
                    if (ApplicationUtil.isNight()) {
                        mStatusView.showStatusView(StatusView.SUCCESS, 200);
                    }else{
                        mStatusView.showStatusView(StatusView.SUCCESS);
                    }
                }
            }
        });
    }


    /**
     * Reads the "day_night_mode" preference directly, defaulting to false, to pick the WebView
     * background before the page paints.
     */
    public void setWebViewBackground() {
        /**
         * 是否为夜间模式
         * **/
        Boolean isNight = (Boolean) SharedPreferencesUtil.getData(mAppCompatActivity, "day_night_mode", false);
        if (isNight) {
            mVideoCommentWebView.setBackgroundColor(getResources().getColor(R.color.night));
        } else {
            mVideoCommentWebView.setBackgroundColor(getResources().getColor(R.color.white));
        }

    }


    /**
     * Returns early when there is no video content or it lacks a file URL, yet the player is set
     * up with mVideoUrl from the arguments.
     */
    private void initVideoData() {
        News.NewsContentVideo newsContentVideo = mNewsItem.getNewsContentVideo();
        if (newsContentVideo == null || newsContentVideo.getFileUrl() == null) {
            return;
        }
        mVideoView.isShowSoundImg = true;
        mVideoView.setUp(mVideoUrl, 0);
        mVideoView.setAuthAccessCodeAndUrl(newsContentVideo.getAuthAccess(), newsContentVideo.getAuthAccessUrl());
        if (!TextUtils.isEmpty(mImageUrl)) {
            Glide.with(mVideoView.getContext()).load(mImageUrl).apply(GlideUtils.initRequestOption()).into(mVideoView.thumbImageView);
        }
        // The thumbnail background is cleared even when no image URL was given.
        mVideoView.thumbImageView.setBackground(null);
    }

    /**
     * Needs video content; the duration is shown through TimesUtils.secToTime and the size notice
     * is set up first.
     */
    private void showVideoTime() {
        News.NewsContentVideo newsContentVideo = mNewsItem.getNewsContentVideo();
        if (newsContentVideo == null) {
            return;
        }
        setNeedMbText(newsContentVideo);
        mVideoView.mTvVideoTime.setVisibility(View.VISIBLE);
        mVideoView.mTvVideoTime.setText(TimesUtils.secToTime(newsContentVideo.getDurationTime()));
    }

    /**
     * The size text is always filled in, but it and its background are shown only when the
     * no-Wi-Fi setting is on, the device is connected and the connection is not Wi-Fi. Example: on
     * mobile data with the setting on they are VISIBLE; on Wi-Fi or offline they are GONE.
     */
    private void setNeedMbText(News.NewsContentVideo newsContentVideo) {
        String needMb = FileUtil.FormatMBFileSize(newsContentVideo.getVideoSize());
        String one_file_size = mVideoView.getContext().getResources().getString(R.string.str_no_wifi_need_mb, needMb);
        mVideoView.mTvRemindNeedMB.setText(one_file_size);
        if (SpUtil.initNoAllowPlayWithoutWifi(mVideoView.getContext())
                && NetworkUtils.isNetworkConnected(mVideoView.getContext())
                && !NetworkUtils.isWifi(mVideoView.getContext())) {
            mVideoView.mTvRemindNeedMB.setVisibility(View.VISIBLE);
            mVideoView.mTvRemindNeedMBbg.setVisibility(View.VISIBLE);
        } else {
            mVideoView.mTvRemindNeedMB.setVisibility(View.GONE);
            mVideoView.mTvRemindNeedMBbg.setVisibility(View.GONE);
        }
    }

    /**
     * Adds one to the shown count: empty text becomes "1", and text that does not parse as a plain
     * integer throws, is caught, and stays unchanged.
     */
    private void addCommentNum() {
        mTvCommentCount.setVisibility(View.VISIBLE);
        String countStr = mTvCommentCount.getText().toString();
        if (TextUtils.isEmpty(countStr)) {
            mTvCommentCount.setText("1");
        } else {
            try {
                int count = Integer.parseInt(countStr);

                mTvCommentCount.setText(ApplicationUtil.formatCommentNum(++count));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showCommentCount() {
        if (mNewsItem == null) {
            return;
        }
        // A count of zero or less leaves the label as the layout set it.
        int commentCount = mNewsItem.getCommentCount();
        if (commentCount > 0) {
            mTvCommentCount.setVisibility(View.VISIBLE);
            mTvCommentCount.setText(ApplicationUtil.formatCommentNum(commentCount));
        }
    }

    private void videoCollection() {
        if (mNewsItem == null || mImgCollection == null) {
            return;
        }
        mCollectionMutableLiveData = ViewUtils.collectionView(mNewsItem.getNewsId());
        // observeForever is not tied to the fragment lifecycle, so this observer stays attached to
        // the LiveData returned by ViewUtils.
        mCollectionMutableLiveData.observeForever(new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean isCollection) {
                LogUtil.d("isCollection:" + isCollection);
                // The icon follows each new value; the 0.4 alpha applies only to the collected
                // icon in night mode.
                mImgCollection.setImageResource(isCollection ? R.drawable.img_bottom_common_collectioned : R.drawable.img_news_collection_icon_bg);
                if (isCollection && JsThemeUtils.isNightMode(getContext())) {
                    mImgCollection.setAlpha(0.4f);
                } else {
                    mImgCollection.setAlpha(1f);
                }
            }
        });
    }


    /**
     * Flips the collected state: when true it saves with mode 2 and sets false, when false it
     * saves with mode 0, shows a toast and sets true. Setting the value runs the observer from
     * videoCollection, which updates the icon.
     */
    private void insertOrDeleteData(Collection collection) {
        if (mCollectionMutableLiveData.getValue() == null) {
            return;
        }
        if (mCollectionMutableLiveData.getValue()) {
            DataSave.singleton().saveCollection(collection, 2);
            mCollectionMutableLiveData.setValue(false);
        } else {
            DataSave.singleton().saveCollection(collection, 0);
            ToastUtils.showToastShort(R.string.collection_success);
            mCollectionMutableLiveData.setValue(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Each id here matches a view given this fragment as click listener in initView.
        switch (v.getId()) {
            case R.id.tv_common_menu_share:
                String newsContent;
                // The share description is used only when the item has a video URL.
                // A missing video content object falls back to the title.
                if (mNewsItem != null && mNewsItem.getNewsContentVideo() != null
                        && mNewsItem.getNewsContentVideo().getVideoUrl() != null) {
                    newsContent = mNewsItem.getShareDescribe();
                } else {
                    newsContent = mVideoTitle;
                }
                share(mShareUrl, mVideoTitle, newsContent);

                break;
            case R.id.img_common_back:
                videoGoBack();
                break;
            case R.id.tv_common_comment_tip:
                showCommentInputDialog();
                break;
            case R.id.tv_common_menu_more:
                initChangeDialog();
                break;

            case R.id.tv_common_collection:
                // The collection record uses the current time in milliseconds, an empty image URL
                // when none was given and a duration of 0 without video content; nothing is saved
                // when there is no news item.
                long newsTime = new Date().getTime();
                Collection collection;
                if (mNewsItem != null) {
                    News.NewsContentVideo newsContentVideo = mNewsItem.getNewsContentVideo();
                    collection = new Collection(mNewsItem.getNewsId(), newsTime, mVideoTitle, mNewsSource,
                            mImageUrl != null ? mImageUrl : "", 0, mNewsItem.getNewsType(), newsContentVideo != null ? newsContentVideo.getDurationTime() : 0);
                    insertOrDeleteData(collection);
                }

                break;

            case R.id.img_common_comment:
                scrollToH5CommentPosition();
                break;

        }
    }


    private void initChangeDialog() {
        // An existing dialog under the "menuMore" tag is reused and only added again when it is
        // not added. The listener is replaced on every call either way.
        ContentChangeDialog contentChangeDialog = (ContentChangeDialog) Objects.requireNonNull(getActivity()).getSupportFragmentManager().findFragmentByTag("menuMore");
        if (contentChangeDialog == null) {
            contentChangeDialog = new ContentChangeDialog();
        }
        if (!contentChangeDialog.isAdded()) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.add(contentChangeDialog, "menuMore");
            transaction.commitAllowingStateLoss();
        }

        // The dialog is copied into a local variable that never changes, because the anonymous
        // listener below cannot capture contentChangeDialog, which may be reassigned above.
        ContentChangeDialog dialog = contentChangeDialog;
        contentChangeDialog.setContentChangeListener(new ContentChangeDialog.ContentChangeListener() {
            @Override
            public void setTextSize(int textSize) {
                setWebTextSize(textSize);
                // The WebView is resumed after the text size changes.
                webViewOnResume(mVideoCommentWebView);
            }

            @Override
            public void changeDayOrNight() {
                boolean isNight = ApplicationUtil.isNight();
                // Toggles the mode by passing the opposite of the current night state.
                setDayOrNight(!isNight, mVideoCommentWebView, true);
                dialog.dismiss();
            }

            @Override
            public void correctionReport() {
                if (getContext() == null) {
                    return;
                }
                if (mNewsItem == null) {
                    // With no news item the report opens with zero ids and empty strings.
                    CorrectionReportActivity.startActivity(getContext(), 0, "", "", 0);
                } else {
                    CorrectionReportActivity.startActivity(getContext(), mNewsItem.getNewsId(),
                            mNewsItem.getTitle(), mNewsItem.getNewsUrl(), mNewsItem.getNewsType());
                }
                dialog.dismissAllowingStateLoss();
            }
        });
    }


    /**
     * Pauses playback, sets the bottom bar style, then removes this fragment from its parent's
     * child manager if nested, or pops the back stack otherwise. The host activity is finished
     * unless it is a BrowserActivity.
     */
    private void videoGoBack() {
        JZVideoPlayer.goOnPlayOnPause();
        setBottomBarStyle(BottomBarStyle.VIDEO_LAYOUT_GO_BACK.ordinal());
        if (getParentFragment() != null) {
            getParentFragment().getChildFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        } else {
            getFragmentManager().popBackStackImmediate();
        }
        FragmentActivity activity = getActivity();
        if (activity != null && !(activity instanceof BrowserActivity)) {
            activity.finish();
        }
    }

    /**
     * Calls the page's scrollToReview function; the returned value is only logged.
     */
    private void scrollToH5CommentPosition() {
        String js = "javascript:scrollToReview()";
        LogUtil.d(js);
        mVideoCommentWebView.evaluateJavascript(js, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                LogUtil.d(s);
            }
        });
    }

    /**
     * The dialog gets the author's nickname and this fragment as listener, so its send button
     * reaches sendComment through onClickSendComment.
     */
    private void showCommentInputDialog() {
        CommentInputDialogFragment dialogFragment =
                CommentInputDialogFragment.createInstance(getAuthor());
        dialogFragment.setCommentListener(this);
        dialogFragment.show(getChildFragmentManager(), "comment_input");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is paused whenever the fragment leaves the foreground.
        JZVideoPlayer.goOnPlayOnPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The comment WebView is resumed with the fragment.
        webViewOnResume(mVideoCommentWebView);
    }

    @Override
    public void onDestroyView() {
        // Matches the addListener call in onCreateView.
        DataChangeListenerManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Destroys the WebView, removes the UserManager listener added in initView, releases every
        // player and sets the static player flags back to true.
        super.onDestroy();
        if (mVideoCommentWebView != null) {
            mVideoCommentWebView.webviewDestroy();
        }
        UserManager.getInstance().removeListener(this);
        JZVideoPlayer.releaseAllVideos();
        CustomJZVideoPlayerStandard.isShowPopupWindow = true;
        CustomJZVideoPlayerStandard.isClickToPlay = true;
    }


    @Override
    public void onUserLogout() {
        if (this.mUserMutableLiveData != null) {
            mUserMutableLiveData.setValue(null);
        }
    }

    @Override
    public void onUserLogin(User user) {
        if (this.mUserMutableLiveData != null) {
            mUserMutableLiveData.setValue(user);
            if (!CommentResponseActivity.sCommentResponseActivity
                    && !TextUtils.isEmpty(CommentInputDialogFragment.sInputString)) {
                // A comment typed before login is kept in the dialog's static input string, and it
                // is sent here once login completes. This is skipped while
                // CommentResponseActivity.sCommentResponseActivity is true or nothing is pending.
                sendComment(CommentInputDialogFragment.sInputString);
            }
        }
    }

    @Override
    public void onUserUpdate(User user) {
        if (this.mUserMutableLiveData != null) {
            mUserMutableLiveData.setValue(user);
        }
    }

    @Override
    public void onClickSendComment(String comment, Object tag) {
        sendComment(comment);

    }

    /**
     * Without a user it shows a toast, opens login and returns without sending. Otherwise it
     * builds a map of token, news id, user id, nickname, avatar URL and content, using empty
     * strings for missing text fields, and passes it as one JSON object to the page's
     * commentTextBase64 function.
     */
    public void sendComment(String content) {
        User userInfo = mUserMutableLiveData.getValue();
        if (userInfo == null) {
            ToastUtils.showToast(getActivity(), R.string.login_first);
            LoginActivity.startActivity(getActivity());
            return;
        }

        Map<String, Object> map = new HashMap<>();
        String token = userInfo.token;
        map.put("token", !TextUtils.isEmpty(token) ? token : "");
        map.put("newsId", String.valueOf(mNewsItem.getNewsId()));
        map.put("userId", String.valueOf(userInfo.userId));
        String nickName = userInfo.nickName;
        map.put("nickName", !TextUtils.isEmpty(nickName) ? nickName : "");
        String avatarPath = userInfo.avatarPath;
        map.put("headPicUrl", !TextUtils.isEmpty(avatarPath) ? avatarPath : "");
        //发表评论
        map.put("content", Base64.encodeToString(content.getBytes(), Base64.NO_WRAP));

        String js = String.format("javascript:public.commentTextBase64(%s)", new Gson().toJson(map));
        // the script carries the login token, so only the news id is logged
        LogUtil.d("sendComment,newsId:%s", String.valueOf(mNewsItem.getNewsId()));
        // Any result other than a JSResult with code 0, including one that does not parse, shows
        // the failure toast. On success the local count goes up, the page scrolls to the comments
        // and other listeners get "action_news_send_comment" with the news id and 1.
        mVideoCommentWebView.evaluateJavascript(js, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String result) {
                LogUtil.d("sendComment,result:%s", result);
                // The pending input is reset before the result is checked, so it is cleared on
                // failure as well.
                CommentInputDialogFragment.resetInputString();
                Gson gson = new Gson();
                JSResult jsResult = null;
                try {
                    jsResult = gson.fromJson(result, JSResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (jsResult == null) {
                    ToastUtils.showTextToast(getContext(), getString(R.string.comment_fail));
                    return;
                }
                if (jsResult.code != 0) {
                    ToastUtils.showTextToast(getContext(), getString(R.string.comment_fail));
                    return;
                }
                if (mNewsItem != null) {
                    addCommentNum();
                    ToastUtils.showTextToast(getContext(), getString(R.string.comment_success));
                    scrollToH5CommentPosition();
                    DataChangeListenerManager.getInstance().notifiDataChanged("action_news_send_comment",
                            mNewsItem.getNewsId(), 1);
                }
            }
        });

    }


    /**
     * Returns the author's nickname, or an empty string when there is no item or no author.
     */
    public String getAuthor() {
        if (mNewsItem != null && mNewsItem.getNewsAuthor() != null) {
            return mNewsItem.getNewsAuthor().getNickName();
        }
        return "";
    }

    public void initLister() {
        // Fullscreen events arrive from the bus on the main thread, and the subscription ends at
        // the DESTROY event.
        ObservableBus.get().toObservable(CustomJZVideoPlayerStandard.EnterFullScreen.class)
                .compose(this.<CustomJZVideoPlayerStandard.EnterFullScreen>bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<CustomJZVideoPlayerStandard.EnterFullScreen>() {
                    @Override
                    public void onNext(CustomJZVideoPlayerStandard.EnterFullScreen enterFullScreen) {
                        super.onNext(enterFullScreen);
                        if (enterFullScreen.isFullScreen) {
                            onFullscreen();
                        } else {
                            exitFullscreen();
                        }
                    }
                });
    }

    /**
     * Swipe-back is turned off only when the host is a WebViewActivity; exitFullscreen turns it
     * back on.
     */
    public void onFullscreen() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof WebViewActivity) {
            ((WebViewActivity) activity).setSwipeBackEnable(false);
        }
    }

    public void exitFullscreen() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof WebViewActivity) {
            ((WebViewActivity) activity).setSwipeBackEnable(true);
        }
    }

    class JsObject {

        @JavascriptInterface
        public void replyAz(String json) {
            LogUtil.d(json);
            if (TextUtils.isEmpty(json)) {
                return;
            }
            try {
                Gson gson = new Gson();
                JsCommentResponse param = gson.fromJson(json, JsCommentResponse.class);
                CommentResponseActivity.launchActivity(getActivity(), param);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
