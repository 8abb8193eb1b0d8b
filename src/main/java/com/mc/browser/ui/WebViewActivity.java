/*
 * Hosts one content page in R.id.fl_content, chosen from whichever intent extra the launch helpers
 * set. A Collection with a positive newsId fetches a question-and-answer detail URL and opens a
 * web view. Any other Collection fetches a pushed news item, which then takes the same path as a
 * NEWS_ITEM extra: a video, big-picture or web view fragment chosen by the item's type. Message
 * and FollowJsJump extras open a web view directly. Resume and pause save and restore the
 * JZVideoPlayer state and time each visit for a behaviour report, and a clipboard listener shows a
 * toast on copy from onCreate until onDestroy.
 */
package com.mc.browser.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;

import com.mc.browser.BaseApplication;
import com.mc.browser.R;
import com.mc.browser.bean.BaseBean;
import com.mc.browser.bean.BaseResponse;
import com.mc.browser.bean.BaseSyncData;
import com.mc.browser.bean.FollowJsJump;
import com.mc.browser.bean.Message;
import com.mc.browser.bean.News;
import com.mc.browser.bean.QuestionAnswer;
import com.mc.browser.bean.UserBehaviorStatistics;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.dao.Collection;
import com.mc.browser.fragment.BigPictureFragment;
import com.mc.browser.fragment.CommentInputDialogFragment;
import com.mc.browser.fragment.OurNewsWebViewFragment;
import com.mc.browser.fragment.VideoFragment;
import com.mc.browser.network.HttpUtil;
import com.mc.browser.utils.ApplicationUtil;
import com.mc.browser.utils.ToastUtils;
import com.mc.browser.view.CustomJZVideoPlayerStandard;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends BaseActivity {
    /**
     * Extra keys; each launchActivity overload puts exactly one of them, and init checks
     * Collection, NEWS_ITEM, MESSAGE and FOLLOW_JUMP in that order, so the first one present wins.
     */
    public static final String URL = "url";
    public static final String NEWS_ITEM = "news_item";
    /**
     * Shares its name with the Collection type: in expressions such as putExtra(Collection, ...)
     * Java resolves it to this String, while in declarations such as "Collection collection" it is
     * the type.
     */
    public static final String Collection = "collection";
    public static final String MESSAGE = "message";
    public static final String FOLLOW_JUMP = "follow_jump";

    private VideoFragment mVideoFragment;
    private OurNewsWebViewFragment mWebViewFragment;
    /**
     * Written in onPauseVideoState and read in onResumeVideoState to decide whether to restart the
     * current player.
     */
    private boolean mCurrentVideoState = false;
    /**
     * Holds the application-level clipboard service so the listener and unRegisterClipEvents can
     * reach it without a strong field.
     */
    private WeakReference<ClipboardManager> mClipboardManagerWeakReference;

    /**
     * Set in onCreate and reset on every resume, so browse time spans from the last resume to the
     * current pause.
     */
    public long mBrowserTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerClipEvents();
        mBrowserTime = System.currentTimeMillis();
    }

    /**
     * Sends nothing when neither a NEWS_ITEM nor a Collection extra is present. If both are
     * present, the NewsItem values are set last and overwrite the Collection ones. Example:
     * resumed at 10000 ms and paused at 13500 ms gives a browse time of 3500.
     */
    private void reportOnClick() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        UserBehaviorStatistics userBehaviorStatistics = new UserBehaviorStatistics();
        News.NewsItem newsItem = intent.getParcelableExtra(NEWS_ITEM);
        Collection collection = intent.getParcelableExtra(Collection);
        if (newsItem == null && collection == null) {
            return;
        }
        if (collection != null) {
            userBehaviorStatistics.setNewsId(collection.id);
            userBehaviorStatistics.setNewsType(collection.valueType);
        }
        if (newsItem != null) {
            userBehaviorStatistics.setNewsId(newsItem.getNewsId());
            userBehaviorStatistics.setNewsType(newsItem.getNewsType());
        }
        userBehaviorStatistics.setActivityType(1);
        userBehaviorStatistics.setBrowseTime(System.currentTimeMillis() - mBrowserTime);
        List<UserBehaviorStatistics> userBehaviorStatisticsList = new ArrayList<>();
        userBehaviorStatisticsList.add(userBehaviorStatistics);
        // Bound until DESTROY, so the request is disposed if the activity is destroyed first; the
        // response is passed to SimpleObserver without further use.
        HttpUtil.getCommentApi()
                .addActivity(userBehaviorStatisticsList)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean responseBody) {
                        super.onNext(responseBody);
                    }
                });
    }

    /**
     * Only dispatches on the extras: every content path ends by adding a fragment, and an intent
     * with none of the extras leaves fl_content empty.
     */
    @Override
    public void init() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Collection collection = intent.getParcelableExtra(Collection);
        News.NewsItem newsItem = intent.getParcelableExtra(NEWS_ITEM);
        if (collection != null) {
            // A positive newsId selects the question-and-answer detail path; zero or negative goes
            // through the push news lookup.
            if (collection.newsId > 0) {
                questionAnswer(collection);
            } else {
                collectionType(collection);
            }
        } else if (newsItem != null) {
            loadFragment(newsItem);
        } else if (intent.getParcelableExtra(MESSAGE) != null) {
            Message message = intent.getParcelableExtra(MESSAGE);
            loadFragment(message);
        } else if (intent.getParcelableExtra(FOLLOW_JUMP) != null) {
            FollowJsJump jsJumpUrl = intent.getParcelableExtra(FOLLOW_JUMP);
            loadFragment(jsJumpUrl);
        }
    }

    @Override
    protected void onResume() {
        onResumeVideoState();
        mBrowserTime = System.currentTimeMillis();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Video state is saved before the report is sent and before super.onPause runs.
        onPauseVideoState();
        // Runs on every pause, so each pause sends its own report, timed from the last resume.
        reportOnClick();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Full screen is reapplied first. A locked player swallows the press entirely, and when
        // JZVideoPlayer.backPress returns true the player has handled it, so the activity does not
        // close.
        updateFullScreen();
        if (CustomJZVideoPlayerStandard.isLockScreen()) {
            return;
        }
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    private void onResumeVideoState() {
        CustomJZVideoPlayerStandard.initFullScreenVideoPlayer();
        JZVideoPlayer.goOnPlayOnResume();
        // Restarts playback by simulating a tap on the start button, only when the state recorded
        // at pause was 5 and a current player still exists.
        if (mCurrentVideoState && JZVideoPlayerManager.getCurrentJzvd() != null) {
            JZVideoPlayerManager.getCurrentJzvd().startButton.performClick();
        }
    }

    private void onPauseVideoState() {
        // With a current player its state is recorded and the library pauses it; without one,
        // every video is released and any full-screen playback is quit.
        if (JZVideoPlayerManager.getCurrentJzvd() != null) {
            mCurrentVideoState = JZVideoPlayerManager.getCurrentJzvd().currentState == 5;
            JZVideoPlayer.goOnPlayOnPause();
        } else {
            JZVideoPlayer.releaseAllVideos();
            CustomJZVideoPlayerStandard.quitFullScreenVideoPlay();
        }
        updateFullScreen();
    }

    /**
     * Only switches full screen on when ApplicationUtil reports it; it never switches it off.
     */
    private void updateFullScreen() {
        boolean fullScreen = ApplicationUtil.isFullScreen();
        if (fullScreen) {
            setFullScreen();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_web_view;
    }

    /**
     * 处理推送来的消息
     */
    private void collectionType(Collection collection) {
        // Fetches the news item by the collection's id and valueType and routes it through
        // loadFragment(News.NewsItem), so the same type rules apply; a null data field leaves the
        // page empty.
        HttpUtil.getPushApi()
                .getPushNews(collection.id, collection.valueType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<BaseResponse<News.NewsItem>>() {
                    @Override
                    public void onNext(BaseResponse<News.NewsItem> newsItemBaseResponse) {
                        News.NewsItem newsItem = newsItemBaseResponse.getData();
                        if (newsItem != null) {
                            loadFragment(newsItem);
                        }
                    }
                });
    }

    private void questionAnswer(Collection collection) {
        HttpUtil.getPushApi().getDetailUrl(collection.valueType, collection.newsId, collection.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<BaseSyncData.DetailUrl>() {
                    @Override
                    public void onNext(BaseSyncData.DetailUrl detailUrl) {
                        // Builds a QuestionAnswer from the fetched detail URL, the collection's
                        // newsId, its id as a string and a single image made from
                        // collection.imageUrl.
                        QuestionAnswer questionAnswer = new QuestionAnswer();
                        questionAnswer.setAnswerDetailUrl(detailUrl.getResult().getAnswerDetailUrl());
                        questionAnswer.setNewsId(collection.newsId);
                        questionAnswer.setNewsContentAnswerId(String.valueOf(collection.id));
                        List<QuestionAnswer.ContentImage> images = new ArrayList<>();
                        QuestionAnswer.ContentImage contentImage = new QuestionAnswer.ContentImage(collection.imageUrl);
                        images.add(contentImage);
                        questionAnswer.setImages(images);
                        String QATitle;
                        // A null or empty title falls back to the tab_question_answer string
                        // resource.
                        if (TextUtils.isEmpty(collection.title)) {
                            QATitle = getString(R.string.tab_question_answer);
                        } else {
                            QATitle = collection.title;
                        }
                        mWebViewFragment = OurNewsWebViewFragment.newInstance(questionAnswer.getAnswerDetailUrl(), questionAnswer, QATitle);
                        // commitAllowingStateLoss lets the transaction go through even when the
                        // network callback arrives after the state is saved, where a plain commit
                        // would throw IllegalStateException.
                        getSupportFragmentManager().beginTransaction()
                                .add(R.id.fl_content, mWebViewFragment)
                                .commitAllowingStateLoss();
                    }
                });
    }

    /**
     * Started with request code 1; finish always sets RESULT_OK, so this caller receives OK
     * however the page is closed.
     */
    public static void launchActivity(AppCompatActivity activity, Collection collection) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(Collection, collection);
        activity.startActivityForResult(intent, 1);
    }

    public static void launchActivity(Context context, News.NewsItem newsItem) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(NEWS_ITEM, newsItem);
        context.startActivity(intent);
    }

    public static void launchActivity(Activity activity, Message message) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(MESSAGE, message);
        activity.startActivity(intent);
    }

    public static void launchActivity(Activity activity, FollowJsJump jsJumpUrl) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(FOLLOW_JUMP, jsJumpUrl);
        activity.startActivity(intent);
    }

    private void loadFragment(Message message) {
        mWebViewFragment = OurNewsWebViewFragment.newInstance(message);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_content, mWebViewFragment)
                .commitAllowingStateLoss();
    }
    private void loadFragment(FollowJsJump jsJumpUrl) {
        // A null jump object adds no fragment.
        if (jsJumpUrl == null) {
            return;
        }
        mWebViewFragment = OurNewsWebViewFragment.newInstance(jsJumpUrl.getNewsUrl(), jsJumpUrl);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_content, mWebViewFragment)
                .commitAllowingStateLoss();
    }


    private void loadFragment(@Nullable News.NewsItem newsItem) {
        if (newsItem == null) {
            return;
        }
        // Type, URL, title and share URL are read up front because the branches below use
        // different subsets of them.
        int type = newsItem.getType();
        String url = newsItem.getNewsUrl();
        String title = newsItem.getTitle();
        String shareUrl = newsItem.getShareUrl();
        // video types open the video page, picture types the big picture page, the rest a web view
        if (type == 21 || type == 20) {
            String commentUrl = newsItem.getNewsUrl();
            String newsSource = newsItem.getNewsSource();
            // Without video content, or without its cover image, the video page opens without them.
            News.NewsContentVideo newsContentVideo = newsItem.getNewsContentVideo();
            String videoUrl = newsContentVideo != null ? newsContentVideo.getFileUrl() : null;
            String imageUrl = newsContentVideo != null && newsContentVideo.getVideoImage() != null ? newsContentVideo.getVideoImage().getImageUrl() : null;
            mVideoFragment = VideoFragment.getNewInstance(title, shareUrl,
                    videoUrl, commentUrl, imageUrl, newsSource, newsItem);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_content, mVideoFragment, "videoFragment")
                    .commitAllowingStateLoss();
        } else if (type == 11 ||
                type == 10 ||
                type == 54 ||
                type == 55) {
            // Picture types get the item's picture list and a night-coloured status bar from the
            // base activity before the fragment is added.
            BigPictureFragment bigPictureDialogFragment = BigPictureFragment.getNewInstance(
                    newsItem.getNewsContentPictures(), title, shareUrl, newsItem);
            mStatusBar.setBackgroundColor(getResources().getColor(R.color.night));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_content, bigPictureDialogFragment, "bigPictureDialogFragment")
                    .commitAllowingStateLoss();
        } else {
            // Every remaining type opens a web view with isQuestionAnswer false; contentWebView
            // skips it if the URL is empty.
            contentWebView(url, newsItem, false);
        }
    }

    private void contentWebView(String url, News.NewsItem newsItem, boolean isQuestionAnswer) {
        // A null or empty URL adds no fragment, so the content area stays blank.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mWebViewFragment = OurNewsWebViewFragment.newInstance(url, newsItem, isQuestionAnswer);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_content, mWebViewFragment)
                .commitAllowingStateLoss();

    }

    @Override
    public void finish() {
        // The result is set here rather than at each exit point, so the back press path and any
        // other close also report RESULT_OK.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The clipboard listener is removed before super.onDestroy, and the shared comment input
        // text is reset after it.
        unRegisterClipEvents();
        super.onDestroy();
        CommentInputDialogFragment.resetInputString();
    }


    /**
     * Shows the toast through the application context, so it does not hold on to this activity.
     */
    private ClipboardManager.OnPrimaryClipChangedListener mOnPrimaryClipChangedListener
            = new ClipboardManager.OnPrimaryClipChangedListener() {

        @Override
        public void onPrimaryClipChanged() {
            ClipboardManager clipboardManager = mClipboardManagerWeakReference.get();
            if (clipboardManager == null) {
                return;
            }

            if (clipboardManager.hasPrimaryClip()) {
                ClipData clipData = clipboardManager.getPrimaryClip();
                // The toast appears only when the first item of a non-empty clip has text; clips
                // whose first item carries no text show nothing.
                if (clipData.getItemCount() > 0) {
                    CharSequence addedText = clipData.getItemAt(0).getText();
                    if (addedText != null) {
                        ToastUtils.showToast(BaseApplication.getInstance(), R.string.already_copied_to_pasteboard);
                    }
                }
            }
        }
    };

    private void registerClipEvents() {
        // The service is taken from the application context and immediately read back through the
        // weak reference before the listener is added.
        ClipboardManager mClipboardManager = (ClipboardManager) BaseApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        mClipboardManagerWeakReference = new WeakReference<ClipboardManager>(mClipboardManager);
        ClipboardManager clipboardManager = mClipboardManagerWeakReference.get();
        if (clipboardManager != null) {
            clipboardManager.addPrimaryClipChangedListener(mOnPrimaryClipChangedListener);
        }
    }


    private void unRegisterClipEvents() {
        // Clearing the reference after removal means later reads return null; if the listener
        // still fires, it then returns early.
        ClipboardManager clipboardManager = mClipboardManagerWeakReference.get();
        if (clipboardManager != null) {
            clipboardManager.removePrimaryClipChangedListener(mOnPrimaryClipChangedListener);
            mClipboardManagerWeakReference.clear();
        }
    }
}
