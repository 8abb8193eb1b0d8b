/*
 * Shows a news video in a full-screen dialog: a player, a web page with the comments, and a bar
 * for sharing, collecting and commenting. The arguments packed by getNewInstance are read in
 * initData once initView has bound the views. Two LiveData values hold the state the handlers
 * share. The login user is kept current by UserManager callbacks and read before a comment is
 * sent. The collected flag is flipped on each click and redrawn by an observer. Comments go into
 * the page through JavaScript, and the page calls back through the "jsbridge" object to open a
 * reply screen.
 */
package com.mc.browser.fragment;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.mc.browser.R;
import com.mc.browser.bean.JSResult;
import com.mc.browser.bean.JsCommentResponse;
import com.mc.browser.bean.News;
import com.mc.browser.dao.Collection;
import com.mc.browser.dao.DataSave;
import com.mc.browser.dao.User;
import com.mc.browser.manager.UserManager;
import com.mc.browser.repository.UserRepository;
import com.mc.browser.ui.CommentResponseActivity;
import com.mc.browser.ui.LoginActivity;
import com.mc.browser.utils.ApplicationUtil;
import com.mc.browser.utils.GlideUtils;
import com.mc.browser.utils.LogUtil;
import com.mc.browser.utils.TimesUtils;
import com.mc.browser.utils.ToastUtils;
import com.mc.browser.utils.ViewUtils;
import com.mc.browser.view.dialog.base.BaseDialogFragment;
import com.mc.browser.view.CustomJZVideoPlayerStandard;
import com.mc.browser.view.webview.X5WebView;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Dialog fragment that plays one news video with its H5 comment page; create it through
 * getNewInstance so the arguments that initData expects are present.
 */
@Deprecated
public class VideoFragmentDialogBackUP extends BaseThemeDialogFragment implements View.OnClickListener,
        CommentInputDialogFragment.CommentListener, UserManager.UserListener {

    /**
     * Bundle keys shared by getNewInstance, which writes them, and initData, which reads them; a
     * key changed in only one place yields null fields.
     */
    public static final String VIDEO_TITLE = "video_title";
    public static final String SHARE_URL = "share_url";
    public static final String VIDEO_URL = "video_url";
    public static final String VIDEO_COMMENT_URL = "video_comment_url";
    public static final String NEWS_SOURCE = "news_source";
    public static final String NEWS_ITEM = "news_item";
    public static final String IMAGE_URL = "image_url";

    /**
     * Source of the login-user LiveData read in initView; the same object is then updated in place
     * by the UserManager callbacks below.
     */
    private UserRepository mUserRepository = new UserRepository();
    private CustomJZVideoPlayerStandard mVideoView;
    private TextView mTvCommentCount;
    private X5WebView mVideoCommentWebView;
    /**
     * Null value means no user is logged in; showCommentInputDialog and sendComment both check it
     * before acting.
     */
    private MutableLiveData<User> mUserMutableLiveData;
    /**
     * Collected state for mNewsItem, null until videoCollection runs or while its value is
     * unknown; insertOrDeleteData does nothing in that case.
     */
    private MutableLiveData<Boolean> mCollectionMutableLiveData;
    private News.NewsItem mNewsItem;

    public String mVideoTitle;
    public String mShareUrl;
    public String mVideoUrl;
    public String mImageUrl;
    public String mNewsSource;
    private ImageView mImgCollection;

    /**
     * Arguments go into a Bundle instead of fields so they survive the fragment being recreated by
     * the system; the news item must be Parcelable for putParcelable.
     */
    public static VideoFragmentDialogBackUP getNewInstance(String mVideoTitle,
                                                    String mShareUrl, String mVideoUrl,
                                                    String mCommentUrl, String imageUrl,
                                                    String mNewsSource, News.NewsItem newsItem) {
        VideoFragmentDialogBackUP videoFragmentDialog = new VideoFragmentDialogBackUP();
        Bundle bundle = new Bundle();
        bundle.putString(VIDEO_TITLE, mVideoTitle);
        bundle.putString(SHARE_URL, mShareUrl);
        bundle.putString(VIDEO_URL, mVideoUrl);
        bundle.putString(VIDEO_COMMENT_URL, mCommentUrl);
        bundle.putString(IMAGE_URL, imageUrl);
        bundle.putString(NEWS_SOURCE, mNewsSource);
        bundle.putParcelable(NEWS_ITEM, newsItem);
        videoFragmentDialog.setArguments(bundle);
        return videoFragmentDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before the dialog is built, for the light no-title
        // theme to apply.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void initView(View mContent) {
        mVideoView = mContent.findViewById(R.id.detail_video_player);

        mTvCommentCount = mContent.findViewById(R.id.tv_comment_count);
        mVideoCommentWebView = mContent.findViewById(R.id.webview_video_comment);
        mVideoCommentWebView.getSettings().setJavaScriptEnabled(true);
        mVideoCommentWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Exposes JsObject to the comment page under the name "jsbridge"; JavaScript must be
        // enabled on the line above for the page to reach it.
        mVideoCommentWebView.addJavascriptInterface(new JsObject(), "jsbridge");
        mContent.findViewById(R.id.img_common_back).setOnClickListener(this);
        mContent.findViewById(R.id.tv_common_menu_share).setOnClickListener(this);
        mImgCollection = mContent.findViewById(R.id.tv_common_collection);
        mImgCollection.setOnClickListener(this);
        mContent.findViewById(R.id.img_common_comment).setOnClickListener(this);
        mContent.findViewById(R.id.tv_common_comment_tip).setOnClickListener(this);
        // Assigned before the listener is registered so the login callbacks never see a null field
        // from this point on.
        mUserMutableLiveData = mUserRepository.getLoginUser();
        UserManager.getInstance().addListener(this);
        // initData needs the views bound above, and videoCollection needs the mNewsItem that
        // initData reads, so this order must hold.
        initData();
        videoCollection();
    }

    private void initData() {
        Bundle args = getArguments();
        // With no arguments nothing is loaded, and mNewsItem stays null, so the null-guarded
        // helpers below return early.
        if (args != null) {
            mVideoTitle = args.getString(VIDEO_TITLE);
            mShareUrl = args.getString(SHARE_URL);
            mVideoUrl = args.getString(VIDEO_URL);
            mImageUrl = args.getString(IMAGE_URL);
            mNewsItem = args.getParcelable(NEWS_ITEM);
            String commentUrl = args.getString(VIDEO_COMMENT_URL);
            mNewsSource = args.getString(NEWS_SOURCE);

            mVideoCommentWebView.loadUrl(mVideoUrl);
            mVideoView.setUp(mVideoUrl, 0);
            // The thumbnail is loaded only for a non-empty URL; otherwise the player keeps its
            // default thumb image.
            if (!TextUtils.isEmpty(mImageUrl)) {
                Glide.with(mVideoView.getContext()).load(mImageUrl)
                        .apply(GlideUtils.initRequestOption())
                        .into(mVideoView.thumbImageView);
            }

            showVideoTime();
            showCommentCount();

            mVideoCommentWebView.loadUrl(commentUrl);
            // Keep the comment page from navigating away
            mVideoCommentWebView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Returning true stops the WebView from loading the requested URL, so links
                    // tapped in the comment page leave it where it is.
                    return true;
                }
            });
        }
    }

    private void showVideoTime() {
        // Either missing item or missing video content leaves the duration label hidden.
        if (mNewsItem == null)
            return;

        News.NewsContentVideo newsContentVideo = mNewsItem.getNewsContentVideo();
        if (newsContentVideo == null)
            return;

        mVideoView.mTvVideoTime.setVisibility(View.VISIBLE);
        // getDurationTime is handed to TimesUtils.secToTime and the returned text is shown on the
        // player.
        mVideoView.mTvVideoTime.setText(TimesUtils.secToTime(newsContentVideo.getDurationTime()));
    }

    private void showCommentCount() {
        if (mNewsItem == null)
            return;

        int commentCount = mNewsItem.getCommentCount();
        // A count of zero or less leaves the label as it was, so it may stay hidden; after a
        // successful comment, a count of 5 becomes 6 and is shown through formatCommentNum.
        if (commentCount > 0) {
            mTvCommentCount.setVisibility(View.VISIBLE);
            mTvCommentCount.setText(ApplicationUtil.formatCommentNum(commentCount));
        }
    }

    private void videoCollection() {
        if (mNewsItem == null || mImgCollection == null) {
            return;
        }

        // ViewUtils supplies the LiveData for this news id; the observer below repaints the icon
        // each time its value changes, including the toggles made in insertOrDeleteData.
        mCollectionMutableLiveData = ViewUtils.collectionView(mNewsItem.getNewsId());
        // observeForever is not tied to a lifecycle owner, so the icon updates whenever the value
        // is set.
        mCollectionMutableLiveData.observeForever(new Observer<Boolean>() {

            @Override
            public void onChanged(@Nullable Boolean isCollection) {
                LogUtil.d("isCollection:" + isCollection);
                mImgCollection.setImageResource(isCollection ?
                        R.drawable.img_news_collection : R.drawable.img_news_uncollection);
            }
        });
    }

    private void insertOrDeleteData(Collection collection) {
        // No answer yet about the collected state, so a click is ignored rather than guessed.
        if (mCollectionMutableLiveData.getValue() == null) {
            return;
        }

        // When the item is collected, saveCollection gets 2 and the flag becomes false; otherwise
        // it gets 0 and the flag becomes true. Setting the value triggers the observer that swaps
        // the icon.
        if (mCollectionMutableLiveData.getValue()) {
            DataSave.singleton().saveCollection(collection, 2);
            mCollectionMutableLiveData.setValue(false);
        } else {
            DataSave.singleton().saveCollection(collection, 0);
            mCollectionMutableLiveData.setValue(true);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_detail_layout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_common_back:
                // Pausing before dismiss stops playback from going on after the dialog closes.
                JZVideoPlayer.goOnPlayOnPause();
                dismiss();
                break;
            case R.id.tv_common_menu_share:
                share(mShareUrl, mVideoTitle, mVideoTitle);
                break;
            case R.id.tv_common_collection:
                // The click time in milliseconds since the epoch is stored with the collection
                // record.
                long mTime = new Date().getTime();
                if (mNewsItem != null) {
                    News.NewsContentVideo newsContentVideo = mNewsItem.getNewsContentVideo();
                    Collection collection = new Collection(
                            mNewsItem.getNewsId(),
                            mTime,
                            mVideoTitle,
                            mNewsSource,
                            mImageUrl != null ? mImageUrl : "",
                            0L,
                            mNewsItem.getNewsType(),
                            newsContentVideo != null? newsContentVideo.getDurationTime() : 0
                    );
                    insertOrDeleteData(collection);
                }
                break;
            case R.id.img_common_comment:
                scrollToH5CommentPosition();
                break;
            case R.id.tv_common_comment_tip:
                showCommentInputDialog();
                break;
            default:
                break;
        }
    }

    private void scrollToH5CommentPosition() {
        // Calls scrollToReview, a function the loaded comment page must define; the result is only
        // logged.
        String js = "javascript:scrollToReview()";
        LogUtil.d(js);
        mVideoCommentWebView.evaluateJavascript(js, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                LogUtil.d(value);
            }
        });
    }

    private void showCommentInputDialog() {
        // A logged-out user gets a toast and the login screen instead of the input dialog; the
        // login result comes back through onUserLogin.
        if (mUserMutableLiveData.getValue() == null) {
            ToastUtils.showToast(getActivity(), R.string.login_first);
            LoginActivity.startActivity(getActivity());
            return;
        }

        // Shown with the child fragment manager so it belongs to this dialog; the author's nick
        // name is passed in, or "" when there is none.
        CommentInputDialogFragment fragment = CommentInputDialogFragment.createInstance(getAuthor());
        fragment.setCommentListener(this);
        fragment.show(getChildFragmentManager(), "comment_input");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the player whenever the dialog leaves the foreground.
        JZVideoPlayer.goOnPlayOnPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the addListener in initView so UserManager stops calling this fragment once it is
        // destroyed.
        UserManager.getInstance().removeListener(this);
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Each UserManager callback writes into the shared LiveData, so the login checks before
     * commenting always read the latest user.
     */
    @Override
    public void onUserLogout() {
        if (mUserMutableLiveData != null) {
            mUserMutableLiveData.setValue(null);
        }
    }

    @Override
    public void onUserLogin(User user) {
        if (mUserMutableLiveData != null) {
            mUserMutableLiveData.setValue(user);
        }
    }

    @Override
    public void onUserUpdate(User user) {
        if (mUserMutableLiveData != null) {
            mUserMutableLiveData.setValue(user);
        }
    }

    @Override
    public void onClickSendComment(String content, Object extra) {
        sendComment(content);
    }

    /**
     * Serializes the user and comment into a JSON object and hands it to the page's
     * public.commentText; each text field falls back to "" when it is empty.
     */
    public void sendComment(String content) {
        User user = mUserMutableLiveData.getValue();
        if (user == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("token", !TextUtils.isEmpty(user.token) ? user.token : "");
        params.put("newsId", String.valueOf(mNewsItem.getNewsId()));
        params.put("userId", String.valueOf(user.userId));
        params.put("nickName", !TextUtils.isEmpty(user.nickName) ? user.nickName : "");
        params.put("headPicUrl", !TextUtils.isEmpty(user.avatarPath) ? user.avatarPath : "");
        params.put("content", !TextUtils.isEmpty(content) ? content : "");

        // Gson output is a valid JavaScript object literal, so it is dropped straight in as the
        // argument, giving javascript:public.commentText({...}).
        String js = String.format("javascript:public.commentText(%s)", new Gson().toJson(params));
        LogUtil.d("sendComment,js:%s", js);
        mVideoCommentWebView.evaluateJavascript(js, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                LogUtil.d("sendComment,result:%s", value);
                Gson result = new Gson();
                // The value is the JSON form of what the JS call returned; Gson maps "null" to
                // null, which counts as a failure along with any nonzero code.
                JSResult jsResult = result.fromJson(value, JSResult.class);
                if (jsResult == null || jsResult.code != 0) {
                    ToastUtils.showTextToast(getContext(), getString(R.string.comment_fail));
                } else {
                    if (mNewsItem != null) {
                        // The local count is raised by one and shown again, without reloading the
                        // item.
                        mNewsItem.setCommentCount(mNewsItem.getCommentCount() + 1);
                        showCommentCount();
                        ToastUtils.showTextToast(getContext(), getString(R.string.comment_success));
                    }
                }
            }
        });
    }

    /**
     * Falls back to "" when there is no item or no author.
     */
    public String getAuthor() {
        if (mNewsItem != null && mNewsItem.getNewsAuthor() != null) {
            return mNewsItem.getNewsAuthor().getNickName();
        }

        return "";
    }

    class JsObject {
        @JavascriptInterface
        public void replyAz(String data) {
            LogUtil.d(data);
            if (TextUtils.isEmpty(data)) {
                return;
            }

            try {
                Gson gson = new Gson();
                JsCommentResponse param = gson.fromJson(data, JsCommentResponse.class);
                CommentResponseActivity.launchActivity(getActivity(), param);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
