/*
 * Presents a bottom share sheet and sends one prepared payload to a social platform, the system
 * chooser or the clipboard. A caller first stores the payload with one of the share* methods, or
 * gets an instance already loaded through a createInstance factory. Each factory turns a news
 * item, follow response, question answer or follow jump into a web card with a title, description
 * and thumbnail. initView wires the buttons and styles the window. On a click, onClick builds a
 * ShareAction from the stored type, routes it by button and then dismisses the sheet.
 */
package com.mc.browser.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bilibili.magicasakura.widgets.TintTextView;
import com.deckview.pickerview.utils.FileProvider7;
import com.deckview.utils.SharedPreferencesUtil;
import com.mc.browser.BaseApplication;
import com.mc.browser.R;
import com.mc.browser.bean.FollowJsJump;
import com.mc.browser.bean.FollowResponse;
import com.mc.browser.bean.News;
import com.mc.browser.bean.QuestionAnswer;
import com.mc.browser.common.SimpleUMShareListener;
import com.mc.browser.utils.ApplicationUtil;
import com.mc.browser.utils.ImageUtil;
import com.mc.browser.utils.LogUtil;
import com.mc.browser.utils.ResUtil;
import com.mc.browser.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMEmoji;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;

import java.io.File;
import java.util.List;

public class ScreenshotShareDialog extends BaseBottomDialogFragment implements View.OnClickListener {

    private AppCompatActivity mActivity;
    /**
     * Payload kinds stored in mType; onClick and intentType switch on these values.
     */
    public static final String TEXT = "text";
    public static final String IMAGE = "image";
    public static final String WEB = "web";
    public static final String VIDEO = "video";
    public static final String MUSIC = "music";
    public static final String EMOJI = "emoji";
    public static final String MIN = "min";
    public static final String FILE = "file";

    /**
     * mType, mText, mWeb and mImage belong to each instance. Every share* call on that
     * instance overwrites them, and onClick reads whatever was set last.
     */
    private String mType;
    private String mText;
    private UMWeb mWeb;
    private UMVideo mVideo;
    private UMusic mMusic;
    private UMEmoji mEmoji;
    private UMMin mMin;
    private File mFile;
    private UMImage mImage;
    /**
     * Passed to every platform share as the callback; may be null.
     */
    private UMShareListener mShareListener;
    /**
     * Only shareWeb sets this, and the copy-link button copies it.
     */
    private String mShareUrl;
    /**
     * Read only in initView, so it must be set before the view is built.
     */
    private boolean mCopyLinkVisibility = true;
    private ClipboardManager mClipboardManager;

    /**
     * After logging, returns null when the activity is missing or finishing or the item is null;
     * otherwise the instance already holds a WEB payload. The share URL falls back to a fixed
     * download link when the item's own URL is empty.
     */
    public static ScreenshotShareDialog createInstance(AppCompatActivity activity, News.NewsItem newsItem) {
        if (activity == null || activity.isFinishing()) {
            LogUtil.e("activity==null||activity.isFinishing()");
            return null;
        }
        if (newsItem == null) {
            LogUtil.e("newsItem == null");
            return null;
        }
        String title = "";
        String description = "";
        String shareUrl = TextUtils.isEmpty(newsItem.getShareUrl()) ? "https://share.example/download" : newsItem.getShareUrl();

        // News types 4 and 5 take the title from the author's nickname and the description from
        // the article body, and keep empty strings when those parts are null; every other type
        // uses the item's title and share description.
        switch (newsItem.getNewsType()){
            case 4:
            case 5:{
                News.NewsAuthor newsAuthor = newsItem.getNewsAuthor();
                if (newsAuthor != null) {
                    title = newsAuthor.getNickName();
                }
                News.NewsContentArticle newsContentArticle = newsItem.getNewsContentArticle();
                if (newsContentArticle != null) {
                    description = newsContentArticle.getArticle();
                }
            }
            break;
            default:{
                title = newsItem.getTitle();
                description = newsItem.getShareDescribe();
            }
            break;
        }
        UMWeb umWeb = new UMWeb(shareUrl);
        // For title T and URL U, text is the share_app_name string formatted with T, then a
        // newline, a space and U; this is what the More button sends.
        String text = activity.getString(R.string.share_app_name,title)+"\n "+shareUrl;
        umWeb.setTitle(title);
        // An empty or null description is replaced by the title.
        umWeb.setDescription(TextUtils.isEmpty(description)?title:description);
        String imgUrl = null;
        List<News.SmallImage> images = newsItem.getImages();
        // Only the first image is used; with no images, or an empty URL, the launcher share icon
        // becomes the thumbnail.
        if (null != images && !images.isEmpty()) {
            News.SmallImage image = images.get(0);
            imgUrl = image.getImageUrl();
        }
        if (TextUtils.isEmpty(imgUrl)) {
            umWeb.setThumb(new UMImage(activity, R.mipmap.ic_launcher_share));
        } else {
            umWeb.setThumb(new UMImage(activity, imgUrl));
        }
        // A new dialog is created each time; the activity passed to shareWeb is the one later used
        // to build the ShareAction.
        ScreenshotShareDialog screenshotShareDialog = new ScreenshotShareDialog();
        screenshotShareDialog.shareWeb(activity, text, shareUrl, umWeb, new SimpleUMShareListener());
        return screenshotShareDialog;
    }

    /**
     * Uses the title for both the title and the description, and always uses the launcher share
     * icon; the news URL is passed on without an emptiness check.
     */
    public static ScreenshotShareDialog createInstance(AppCompatActivity activity, FollowResponse followResponse) {
        if (activity == null || activity.isFinishing()) {
            LogUtil.e("activity==null||activity.isFinishing()");
            return null;
        }
        if (followResponse == null) {
            return null;
        }
        String title = followResponse.getTitle();
        String description = followResponse.getTitle();
        UMWeb umWeb = new UMWeb(followResponse.getNewsUrl());
        String text = activity.getString(R.string.share_app_name,title)+"\n "+followResponse.getNewsUrl();
        umWeb.setTitle(title);
        umWeb.setDescription(TextUtils.isEmpty(description)?title:description);
        umWeb.setThumb(new UMImage(activity, R.mipmap.ic_launcher_share));
        ScreenshotShareDialog screenshotShareDialog = new ScreenshotShareDialog();
        screenshotShareDialog.shareWeb(activity, text, followResponse.getNewsUrl(), umWeb, new SimpleUMShareListener());
        return screenshotShareDialog;
    }
    public static ScreenshotShareDialog createInstance(Activity activity, QuestionAnswer answer) {
        if (activity == null || activity.isFinishing()) {
            LogUtil.e("activity == null || activity.isFinishing()");
            return null;
        }
        // Any Activity is accepted here, but shareWeb needs an AppCompatActivity, so other kinds
        // return null after logging.
        if (!(activity instanceof AppCompatActivity)) {
            LogUtil.e("activity should instanceof AppCompatActivity");
            return null;
        }
        if (answer == null) {
            LogUtil.e("answer == null");
            return null;
        }
        ScreenshotShareDialog screenshotShareDialog = new ScreenshotShareDialog();
        UMWeb umWeb = new UMWeb(answer.getAnswerDetailUrl());
        // The title is the answering user's nickname, or the app name when the answer has no user.
        umWeb.setTitle(answer.getNewsQuestionAnswerUser() != null ? answer.getNewsQuestionAnswerUser().getNickName() : ResUtil.getString(R.string.app_name));
        umWeb.setDescription(answer.getContentAbstract());
        int imgSize = answer.getImageListSize();
        // The first entry of getImages() is read as a ContentImage only when
        // getImageListSize() is positive.
        if (imgSize > 0) {
            QuestionAnswer.ContentImage imageObj = answer.getImages().get(0);
            umWeb.setThumb(new UMImage(activity, imageObj.getImageUrl()));
        } else {
            umWeb.setThumb(new UMImage(activity, R.mipmap.ic_launcher_share));
        }
        // Formats with umWeb.getTitle(), so the app-name fallback chosen above also appears in the
        // shared text.
        String text = activity.getString(R.string.share_app_name,  umWeb.getTitle()) + "\n " + answer.getAnswerDetailUrl();
        screenshotShareDialog.shareWeb((AppCompatActivity) activity, text, answer.getAnswerDetailUrl(), umWeb, new SimpleUMShareListener());
        return screenshotShareDialog;
    }

    public static ScreenshotShareDialog createInstance(Activity activity, FollowJsJump answer) {
        if (activity == null || activity.isFinishing()) {
            LogUtil.e("activity == null || activity.isFinishing()");
            return null;
        }
        if (!(activity instanceof AppCompatActivity)) {
            LogUtil.e("activity should instanceof AppCompatActivity");
            return null;
        }
        if (answer == null) {
            LogUtil.e("answer == null");
            return null;
        }
        ScreenshotShareDialog screenshotShareDialog = new ScreenshotShareDialog();
        UMWeb umWeb = new UMWeb(answer.getNewsUrl());
        // A null title becomes the app name for the card title, while the description receives the
        // title as it is.
        umWeb.setTitle(answer.getTitle() != null ? answer.getTitle() : ResUtil.getString(R.string.app_name));
        umWeb.setDescription(answer.getTitle());
        umWeb.setThumb(new UMImage(activity, R.mipmap.ic_launcher_share));
        String text = activity.getString(R.string.share_app_name,  umWeb.getTitle()) + "\n " + answer.getNewsUrl();
        screenshotShareDialog.shareWeb((AppCompatActivity) activity, text, answer.getNewsUrl(), umWeb, new SimpleUMShareListener());
        return screenshotShareDialog;
    }
    /**
     * Stores the text for sharing; fields from an earlier share* call on this instance, such as
     * mShareUrl, keep their values.
     */
    public void shareText(@NonNull AppCompatActivity activity, @NonNull String text, UMShareListener shareListener) {
        this.mActivity = activity;
        mText = text;
        mShareListener = shareListener;
        mType = TEXT;
    }

    public void shareImage(@NonNull AppCompatActivity activity, @NonNull File imgFile, UMShareListener shareListener) {
        this.mActivity = activity;
        mFile = imgFile;
        mShareListener = shareListener;
        mType = IMAGE;
        // Decodes the whole file into a bitmap at call time, on the caller's thread, and reuses
        // the image as its own thumbnail. mFile is kept so the More button can send the file
        // itself.
        mImage = new UMImage(activity, BitmapFactory.decodeFile(imgFile.getPath()));
        mImage.setThumb(mImage);
    }

    public void shareWeb(@NonNull AppCompatActivity activity, @NonNull String title, @NonNull String url, @NonNull UMWeb umWeb, UMShareListener shareListener) {
        this.mActivity = activity;
        // The title argument is stored as the share text; the factories pass the full message with
        // the URL here, and the More button sends it.
        mText = title;
        mShareUrl = url;
        mWeb = umWeb;
        mShareListener = shareListener;
        mType = WEB;
    }

    /**
     * Video, music, emoji and mini-program payloads go only to the platform buttons; intentType
     * has no case for them, so More only dismisses.
     */
    public void shareVideo(@NonNull AppCompatActivity activity, @NonNull String text, @NonNull UMVideo umVideo, UMShareListener shareListener) {
        this.mActivity = activity;
        mText = text;
        mVideo = umVideo;
        mShareListener = shareListener;
        mType = VIDEO;
    }

    public void shareMusic(@NonNull AppCompatActivity activity, @NonNull String text, @NonNull UMusic uMusic, UMShareListener shareListener) {
        this.mActivity = activity;
        mText = text;
        mMusic = uMusic;
        mShareListener = shareListener;
        mType = MUSIC;
    }

    public void shareEmoji(@NonNull AppCompatActivity activity, @NonNull String text, @NonNull UMEmoji umEmoji, UMShareListener shareListener) {
        this.mActivity = activity;
        mText = text;
        mEmoji = umEmoji;
        mShareListener = shareListener;
        mType = EMOJI;
    }

    public void shareMin(@NonNull AppCompatActivity activity, @NonNull String text, @NonNull UMMin uMMin, UMShareListener shareListener) {
        this.mActivity = activity;
        mText = text;
        mMin = uMMin;
        mShareListener = shareListener;
        mType = MIN;
    }

    public void shareFile(@NonNull AppCompatActivity activity, @NonNull String text, @NonNull File file, UMShareListener shareListener) {
        this.mActivity = activity;
        mText = text;
        mFile = file;
        mShareListener = shareListener;
        mType = FILE;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it sits in onCreate
        // rather than in initView.
        setStyle(STYLE_NO_FRAME,R.style.PersonalStyle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.screen_shot_share_dialog;
    }

    /**
     * Takes effect the next time initView runs; changing it while the sheet is shown does not
     * update the button.
     */
    public void setCopyLinkVisibility(boolean visibility) {
        mCopyLinkVisibility = visibility;
    }

    @Override
    public void initView(View view) {
        // A tap outside the sheet closes it without going through onClick, so no analytics event
        // is logged, unlike the cancel button.
        getDialog().setCanceledOnTouchOutside(true);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        // The cancel button and all seven share buttons use this fragment as their click listener;
        // onClick tells them apart by view id.
        TintTextView tvWeiXin = view.findViewById(R.id.tv_weixin);
        TintTextView tvWeiXinCircle = view.findViewById(R.id.tv_weixin_circle);
        TintTextView tvQQ = view.findViewById(R.id.tv_qq);
        TintTextView tvQZone = view.findViewById(R.id.tv_qzone);
        TintTextView tvSina = view.findViewById(R.id.tv_sina);
        TintTextView tvMore = view.findViewById(R.id.tv_more);
        TintTextView tvCopyLink = view.findViewById(R.id.tv_copy_link);
        // The spare view takes the opposite visibility of the copy-link button, so exactly one of
        // the two is visible.
        tvCopyLink.setVisibility(mCopyLinkVisibility ? View.VISIBLE : View.GONE);
        final View spare = view.findViewById(R.id.spare);
        spare.setVisibility(tvCopyLink.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        tvWeiXin.setOnClickListener(this);
        tvWeiXinCircle.setOnClickListener(this);
        tvQQ.setOnClickListener(this);
        tvQZone.setOnClickListener(this);
        tvSina.setOnClickListener(this);
        tvMore.setOnClickListener(this);
        tvCopyLink.setOnClickListener(this);
        // Night mode is read from shared preferences under day_night_mode, defaulting to false;
        // when it is true, all seven share buttons are dimmed to 55% opacity, and otherwise they
        // are set to full opacity.
        boolean dayNight = (boolean) SharedPreferencesUtil.getData(view.getContext(), "day_night_mode", false);
        if (dayNight) {
            tvWeiXin.setAlpha(0.55f);
            tvWeiXinCircle.setAlpha(0.55f);
            tvQQ.setAlpha(0.55f);
            tvQZone.setAlpha(0.55f);
            tvSina.setAlpha(0.55f);
            tvMore.setAlpha(0.55f);
            tvCopyLink.setAlpha(0.55f);
        } else {
            tvWeiXin.setAlpha(1.0f);
            tvWeiXinCircle.setAlpha(1.0f);
            tvQQ.setAlpha(1.0f);
            tvQZone.setAlpha(1.0f);
            tvSina.setAlpha(1.0f);
            tvMore.setAlpha(1.0f);
            tvCopyLink.setAlpha(1.0f);
        }
        Window win = getDialog().getWindow();
        // The window settings apply only when the dialog has a window; otherwise the sheet keeps
        // its default placement.
        if (win != null) {
            //去掉Dialog默认的padding
            win.setWindowAnimations(R.style.DialogAnimationBottom);
            win.setBackgroundDrawableResource(android.R.color.white);
            win.getDecorView().setPadding(0, 0, 0, 0);
            // The window is pinned to the bottom edge, spans the full width and wraps its content
            // height.
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            win.setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        // With no payload stored yet, any button only closes the sheet.
        if (mType == null || mActivity == null) {
            dismissAllowingStateLoss();
            return;
        }
        // The action is built before the button is known, even for cancel and copy link, which
        // never call share().
        ShareAction shareAction = new ShareAction(mActivity);
        switch (mType){
            case TEXT:
                shareAction.withText(mText);
                break;
            case IMAGE:
                shareAction.withMedia(mImage);
                // Image shares add text only when mText is set on this instance.
                if (mText != null) shareAction.withText(mText);
                break;
            case WEB:
                shareAction.withMedia(mWeb);
                break;
            case VIDEO:
                shareAction.withMedia(mVideo);
                break;
            case MUSIC:
                shareAction.withMedia(mMusic);
                break;
            case EMOJI:
                shareAction.withMedia(mEmoji);
                break;
            case MIN:
                shareAction.withMedia(mMin);
                break;
            case FILE:
                // File shares carry both the text and the file; for this type, mText comes from
                // the instance shareFile.
                shareAction.withText(mText).withFile(mFile);
                break;
            default:
                break;
        }

        // Every branch first logs an analytics event through MobclickAgent, with a separate event
        // id for each button.
        switch (v.getId()) {
            case R.id.cancel: {
                MobclickAgent.onEvent(getActivity(), "104086");
                break;
            }
            case R.id.tv_weixin: {
                MobclickAgent.onEvent(getActivity(), "104080");
                // When the needed app is missing, a toast is shown instead of sharing, and the
                // sheet still closes below.
                if (!isWeixinInstall()) {
                    ToastUtils.showToast(getContext(), getString(R.string.no_wechat));
                } else {
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN).setCallback(mShareListener).share();
                }
                break;
            }
            case R.id.tv_weixin_circle: {
                MobclickAgent.onEvent(getActivity(), "104081");
                if (!isWeixinInstall()) {
                    ToastUtils.showToast(getContext(), getString(R.string.no_wechat));
                } else {
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(mShareListener).share();
                }
                break;
            }
            case R.id.tv_qq: {
                MobclickAgent.onEvent(getActivity(), "104082");
                // QQ and QZONE go ahead when either the QQ package or the TIM package is
                // installed.
                if (!isQQInstall() && !isTIMInstall()) {
                    ToastUtils.showToast(getContext(), getString(R.string.no_qq));
                } else {
                    shareAction.setPlatform(SHARE_MEDIA.QQ).setCallback(mShareListener).share();
                }
                break;
            }
            case R.id.tv_qzone: {
                MobclickAgent.onEvent(getActivity(), "104083");
                if (!isQQInstall() && !isTIMInstall()) {
                    ToastUtils.showToast(getContext(), getString(R.string.no_qq));
                } else {
                    shareAction.setPlatform(SHARE_MEDIA.QZONE).setCallback(mShareListener).share();
                }
                break;
            }
            case R.id.tv_sina: {
                MobclickAgent.onEvent(getActivity(), "104084");
                if (!isSinaInstall()) {
                    ToastUtils.showToast(getContext(), getString(R.string.no_sina));
                } else {
                    shareAction.setPlatform(SHARE_MEDIA.SINA).setCallback(mShareListener).share();
                }
                break;
            }
            case R.id.tv_more: {
                MobclickAgent.onEvent(getActivity(), "104085");
                intentType();
                break;
            }
            case R.id.tv_copy_link: {
                MobclickAgent.onEvent(getActivity(), "104087");
                // Copies the bare URL rather than the formatted text held in mText.
                copy(mShareUrl);
                break;
            }
        }
        // Reached for every button, so the sheet closes after each action, including a failed
        // install check.
        dismissAllowingStateLoss();
    }

    /**
     * Called by copy() once the clip is set. onDestroy still removes it from the app-wide
     * clipboard service in case it is registered there.
     */
    private ClipboardManager.OnPrimaryClipChangedListener mClipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            // The same short toast appears after every copy, because copy calls this method
            // directly.
            ToastUtils.showToastShort(R.string.copy_link_success);
        }
    };

    @Override
    public void onDestroy() {
        // Removes the listener if it is registered, so the clipboard service holds no reference to
        // this dialog.
        if (mClipboardManager != null && mClipChangedListener != null) {
            mClipboardManager.removePrimaryClipChangedListener(mClipChangedListener);
        }
        super.onDestroy();
    }

    private void copy(String selectText) {
        // The application context's clipboard is used, and the manager is kept in a field so
        // onDestroy can reach it.
        mClipboardManager = (ClipboardManager) BaseApplication.getInstance()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (null != mClipboardManager) {
            // The clip has no label; the success toast is raised by calling the listener directly
            // right after the clip is set.
            ClipData clipData = ClipData.newPlainText(null, selectText);
            mClipboardManager.setPrimaryClip(clipData);
            mClipChangedListener.onPrimaryClipChanged();
        }
    }

    private boolean isWeixinInstall() {
        // Each install check asks ApplicationUtil about one fixed package name.
        return  ApplicationUtil.isTargetNameInstall("com.tencent.mm");
    }

    private boolean isQQInstall() {
        return ApplicationUtil.isTargetNameInstall("com.tencent.mobileqq");
    }

    private boolean isTIMInstall(){
        return  ApplicationUtil.isTargetNameInstall("com.tencent.tim");
    }

    private boolean isSinaInstall() {
        return  ApplicationUtil.isTargetNameInstall("com.sina.weibo");
    }

    /**
     * TEXT and WEB open the system chooser with mText, IMAGE and FILE with mFile; any other type
     * falls through and nothing is launched.
     */
    private void intentType(){
        switch (mType){
            case TEXT:
            case WEB:
                shareUrl(mActivity,mText);
                break;
            case IMAGE:
            case FILE:
                // This is the static file chooser below, not the instance shareFile that stores a
                // payload.
                shareFile(mActivity,mFile);
                break;
        }
    }

    /**
     * 分享文件
     * @param activity 上下文
     * @param file 文件
     */
    public static void shareFile(Activity activity, File file) {
        // A missing path or a directory returns silently with no chooser.
        if (!file.exists()) {
            return;
        }

        if (!file.isFile()) {
            return;
        }
        // Builds an ACTION_SEND intent with FLAG_ACTIVITY_NEW_TASK and the default category; the
        // file goes in EXTRA_STREAM.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        String type = null;
        // The content URI comes from FileProvider7; only a non-empty URI gets the stream extra and
        // read and write grants for the receiving app.
        Uri uri = FileProvider7.getUriForFile(activity, file);
        if (uri != null && !TextUtils.isEmpty(uri.toString())) {
            type = activity.getContentResolver().getType(uri);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        if (TextUtils.isEmpty(type)) {
            type = ImageUtil.getFileType(file.getPath());
        }
        if (TextUtils.isEmpty(type)) {
            type = "*/*";
        }
        intent.setDataAndType(uri, type);
        // A failure to start the chooser is caught and only printed.
        try {
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.app_name)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends content as plain text through the chooser, with the recommend_browser_title string as
     * both title and subject; the chooser heading is the app name.
     */
    public void shareUrl(Activity activity,String content) {
        Intent targetIntent = new Intent();
        targetIntent.setAction(Intent.ACTION_SEND);
        targetIntent.setType("text/plain");
        targetIntent.putExtra(Intent.EXTRA_TEXT, content);
        targetIntent.putExtra(Intent.EXTRA_TITLE, mActivity.getString(R.string.recommend_browser_title));
        targetIntent.putExtra(Intent.EXTRA_SUBJECT, mActivity.getString(R.string.recommend_browser_title));
        Intent intent = Intent.createChooser(targetIntent, mActivity.getString(R.string.app_name));
        activity.startActivity(intent);
    }
}
