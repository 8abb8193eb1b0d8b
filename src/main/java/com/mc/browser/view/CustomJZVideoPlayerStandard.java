/*
 * Extends the JZ standard video player with a few extras: a mute toggle, a fullscreen lock button,
 * a long-press popup that starts playback muted, and an authorization step before playback. The
 * small window keeps its mute flag in the instance field isMute, and fullscreen keeps it in the
 * static isFullScreenMute. onClick handles the lock and sound buttons first; then, if the auth
 * code view holds the unauthorized constant, it fetches a playable URL, calls setUp with it and
 * replays the tap. startWindowFullscreen copies isMute into the static flag, and playOnThisJzvd
 * copies it back. onPrepared reapplies whichever flag matches the current window to the shared
 * media volume.
 */
package com.mc.browser.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;
import cn.jzvd.JZVideoPlayerStandard;

import com.deckview.utils.SharedPreferencesUtil;
import com.mc.browser.R;
import com.mc.browser.bean.AuthAccessVideo;
import com.mc.browser.bus.ObservableBus;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.config.Constants;
import com.mc.browser.network.HttpUtil;
import com.mc.browser.utils.ApplicationUtil;
import com.mc.browser.utils.NetworkUtils;
import com.mc.browser.utils.ToastUtils;
import com.mc.browser.utils.ViewUtils;
import com.mc.browser.view.scrollable.DipUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CustomJZVideoPlayerStandard extends JZVideoPlayerStandard {
    public TextView mTvVideoTime;
    /**
     * onClick reads this view's text back as the URL to authorize, so these text views carry the
     * auth state; with empty text the auth check is skipped.
     */
    public TextView mTvAuthAccessUrl;
    /**
     * Data-use reminder views; startVideo hides both.
     */
    public TextView mTvRemindNeedMB;
    public TextView mTvRemindNeedMBbg;

    //全屏锁屏
    protected ImageView mImgLockScreen;

    static {
        // Runs when this class is first loaded and sets a static that the JZ base classes share.
        TOOL_BAR_EXIST = false;
    }

    /**
     * Static, so one lock state covers every instance. The lock button toggles it, onClick and
     * onTouch are blocked while it is set, and onStateAutoComplete or releaseLockScreen clears it.
     */
    public static boolean sIsLockScreen = false;
    /**
     * setAuthAccess writes the code here with String.valueOf, so onClick can parse it back with
     * Integer.parseInt.
     */
    public TextView mTvAuthAccessCode;

    /**
     * Static fullscreen mute flag. startWindowFullscreen seeds it from isMute, and playOnThisJzvd
     * copies it back into isMute, then resets it to false.
     */
    public static boolean isFullScreenMute = false;
    /**
     * Gates both long-press listeners in init, so clearing it disables the mute popup for all
     * instances.
     */
    public static boolean isShowPopupWindow = true;
    /**
     * When true, onClick ignores taps on the thumbnail, but only when both auth views hold text;
     * otherwise the tap reaches super.onClick earlier.
     */
    public static boolean isClickToPlay = true;

    /**
     * 音量按钮,点则静音
     */
    public ImageView mImgSoundControl;

    /**
     * 小屏模式:静音
     */
    public boolean isMute = false;

    /**
     * A new popup is built on each long press; onCompletion dismisses only the latest one.
     */
    public PopupWindow mPopupWindow;


    public boolean isShowSoundImg;

    public boolean isMute() {
        return isMute;
    }

    /**
     * Only stores the flag and logs an analytics event chosen by the new value; the volume changes
     * when initMute runs, directly or from onPrepared.
     */
    public void setMute(boolean mute) {
        isMute = mute;

        MobclickAgent.onEvent(mContext, mute ? "104028" : "104050");
    }

    public static boolean isLockScreen() {
        return sIsLockScreen;
    }

    /**
     * Clears the static flag without changing the lock icon; changeLockViewBg is not called here.
     */
    public static void releaseLockScreen() {
        sIsLockScreen = false;
    }


    /**
     * Kept for the analytics calls that take a Context.
     */
    private Context mContext;

    public CustomJZVideoPlayerStandard(Context context) {
        super(context);
        mContext = context;
    }

    public CustomJZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

    }




    /**
     * Both methods overwrite static orientation values shared by all JZ players, so they affect
     * the next fullscreen entry of any instance.
     */
    public static void initFullScreenVideoPlayer() {
        FULLSCREEN_ORIENTATION = 0;
        NORMAL_ORIENTATION = 1;
    }

    public static void quitFullScreenVideoPlay() {
        FULLSCREEN_ORIENTATION = 4;
        NORMAL_ORIENTATION = 1;
    }

    /**
     * Acts on whichever player JZVideoPlayerManager reports as current; does nothing when there is
     * none.
     */
    public static void dismissDialog() {
        JZVideoPlayer player = JZVideoPlayerManager.getCurrentJzvd();
        if (player != null) {
            player.dismissProgressDialog();
        }
    }

    @Override
    public void setUp(String url, int screen, Object... objects) {
        super.setUp(url, screen, objects);
    }

    @Override
    public int getLayoutId() {
        return R.layout.custom_jz_layout_standard;
    }

    /**
     * Writes the code first and then the URL; onClick needs both views non-empty before it applies
     * the auth check.
     */
    public void setAuthAccessCodeAndUrl(int code, String url) {
        setAuthAccess(code);
        setAuthAccessUrl(url);

    }

    public void setAuthAccess(int code) {
        mTvAuthAccessCode.setText(String.valueOf(code));
    }


    public void setAuthAccessUrl(String url) {
        mTvAuthAccessUrl.setText(url);
    }

    /**
     * Binds the extra views after super.init and routes the lock and sound buttons to
     * this.onClick.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        mTvVideoTime = findViewById(R.id.tv_video_time);
        mTvAuthAccessCode = findViewById(R.id.tv_auth_access_code);
        mTvAuthAccessUrl = findViewById(R.id.tv_auth_access_url);
        mImgLockScreen = findViewById(R.id.img_lock_screen);
        mImgSoundControl = findViewById(R.id.img_sound_control);
        mTvRemindNeedMB = findViewById(R.id.tv_need_mb);
        mTvRemindNeedMBbg = findViewById(R.id.tv_need_mb_bg);

        titleTextView = findViewById(R.id.title);
        mImgLockScreen.setOnClickListener(this);
        mImgSoundControl.setOnClickListener(this);
        // The listener returns true, which consumes the long press even when the popup is not
        // shown.
        thumbImageView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (currentScreen != SCREEN_WINDOW_FULLSCREEN && isShowPopupWindow) {
                    displayMutePopup(v);
                }
                return true;
            }
        });
        // Checked once here, so the texture listener is only registered when the player is created
        // outside fullscreen; the listener then rechecks the screen mode on each press.
        if (currentScreen != SCREEN_WINDOW_FULLSCREEN) {
            textureViewContainer.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (currentScreen != SCREEN_WINDOW_FULLSCREEN && isShowPopupWindow) {
                        displayMutePopup(v);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * 静音功能显示
     */
    public void displayMutePopup(View view) {
        // Builds a fresh popup on every call and shows it near the pressed view; its single item
        // sets mute and starts or resumes playback.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            View mPopupWindowView = inflater.inflate(R.layout.custom_popupwindow_mute_layout, null);
            // Measuring with UNSPECIFIED fills in the measured width before the popup is shown,
            // which the horizontal offsets below use.
            mPopupWindowView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            mPopupWindow = new PopupWindow(mPopupWindowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A transparent background combined with outside-touchable lets a tap outside the
            // popup dismiss it.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            AppCompatTextView mute = mPopupWindowView.findViewById(R.id.tv_mute);
            mute.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setMute(true);
                    // For a paused or playing video the player resumes, and initMute applies zero
                    // volume at once because no new prepare follows. A finished video restarts.
                    // Any other state goes through startButton, so the auth check in onClick still
                    // runs; in those last two cases onPrepared applies the mute later.
                    if (currentState == CURRENT_STATE_PAUSE || currentState == CURRENT_STATE_PLAYING) {
                        JZMediaManager.start();
                        if (currentState == CURRENT_STATE_PAUSE) {
                            onStatePlaying();
                        }
                        initMute();
                    } else if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
                        startVideo();
                    } else {
                        startButton.performClick();
                    }

                    mPopupWindow.dismiss();
                }
            });
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // If the anchor's top is less than 220 px from the top of the screen, the popup drops
            // below the view with padding on top. Otherwise it is moved above the view by the view
            // height plus 39 dp.
            if (location[1] < 220) {
                mute.setBackgroundResource(R.drawable.img_mute_down_bg);
                mute.setPadding(0, ViewUtils.dip2px(5), 0, 0);
                // x offset = half the screen width − half the popup width − 35. For example, a
                // 1080 px screen and a 200 px popup give 540 − 100 − 35 = 405 px.
                mPopupWindow.showAsDropDown(view, ViewUtils.getWidth(getContext()) / 2 - mPopupWindow.getContentView().getMeasuredWidth() / 2 - 35, 0);
            } else {
                mute.setBackgroundResource(R.drawable.img_mute_bg);
                mute.setPadding(0, 0, 0, ViewUtils.dip2px(5));
                mPopupWindow.showAsDropDown(view, ViewUtils.getWidth(getContext()) / 2 - mPopupWindow.getContentView().getMeasuredWidth() / 2 - 35, -view.getHeight() - ViewUtils.dip2px(39), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Every tap is rejected with a toast when there is no data source or no URL at the current
        // index.
        if (dataSourceObjects == null || JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex) == null) {
            ToastUtils.showToast(v.getContext(), getContext().getString(R.string.str_video_url_unknow));
            return;
        }
        // Both handlers run before the lock check, so the lock button can still unlock while
        // locked. They then fall through to the auth and super logic below.
        handleOnLockViewClick(v);
        handleSoundState(v);
        if (sIsLockScreen) {
            return;
        }

        // If either view is empty, the auth check is skipped and the tap goes straight to the base
        // player.
        String authAccessCode = mTvAuthAccessCode.getText().toString();
        String authAccessUrl = mTvAuthAccessUrl.getText().toString();
        if (TextUtils.isEmpty(authAccessCode) || TextUtils.isEmpty(authAccessUrl)) {
            super.onClick(v);
            return;
        }
        int authAccess = Integer.parseInt(authAccessCode);
        int id = v.getId();
        if (id == R.id.thumb && isClickToPlay) {
            return;
        }
        // Start, thumbnail and retry hide the duration label. When the code is unauthorized, the
        // tap stops here and getAuthAccess replays it later.
        if (id == R.id.start || id == R.id.thumb || id == R.id.retry_btn) {
            mTvVideoTime.setVisibility(GONE);
            if (isNeedAuth(v, authAccess, authAccessUrl)) {
                return;
            }
        }
        super.onClick(v);
    }

    private void handleOnLockViewClick(View v) {
        if (v.getId() == R.id.img_lock_screen) {
            sIsLockScreen = !sIsLockScreen;
            changeLockViewBg();
        }
    }

    private void handleSoundState(View v) {
        if (v.getId() == R.id.img_sound_control) {
            // In fullscreen the static flag is toggled; otherwise the instance flag is. The
            // matching init method then applies the volume and icon.
            if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
                isFullScreenMute = !isFullScreenMute;
                initFullScreenMute();
            } else {
                isMute = !isMute;
                initMute();
            }
            // The event id reflects either flag, so a mute in one mode while the other is set logs
            // as muted.
            MobclickAgent.onEvent(mContext, isMute || isFullScreenMute ? "104028" : "104050");
        }
    }


    /**
     * Carries the small-window mute into fullscreen and posts EnterFullScreen(true) on the bus.
     */
    @Override
    public void startWindowFullscreen() {
        super.startWindowFullscreen();
        isFullScreenMute = isMute;
        initFullScreenMute();

        MobclickAgent.onEvent(mContext, "104151");
        ObservableBus.get().post(new EnterFullScreen(true));
    }

    /**
     * Returns playback to this player. The fullscreen mute is copied back into isMute and applied,
     * and the static flag is reset so the next fullscreen entry starts again from isMute.
     */
    @Override
    public void playOnThisJzvd() {
        super.playOnThisJzvd();
        isMute = isFullScreenMute;
        initMute();
        isFullScreenMute = false;
        ObservableBus.get().post(new EnterFullScreen(false));
    }

    /**
     * A non-static inner class, so each event holds a reference to the player that posted it.
     */
    public class EnterFullScreen {
        public boolean isFullScreen;

        public EnterFullScreen(boolean isFullScreen) {
            this.isFullScreen = isFullScreen;
        }
    }


    /**
     * Empty override, so this player never switches to the tiny window.
     */
    @Override
    public void startWindowTiny() {
    }


    private boolean handleNoWifi(View view) {
        int id = view.getId();
        //非WiFi网络下首次点击时显示流量提示，再次点击时隐藏提示
        if (id == R.id.start || id == R.id.thumb || id == R.id.retry_btn) {
            boolean noAllowPlayWithoutWifi = ((boolean) SharedPreferencesUtil.getData(view.getContext(), "allow_no_wifi_play", true));
            if (noAllowPlayWithoutWifi) {
                if (mTvRemindNeedMB.getVisibility() == GONE && NetworkUtils.isNetworkConnected(view.getContext()) && !NetworkUtils.isWifi(view.getContext())) {
                    mTvRemindNeedMB.setVisibility(View.VISIBLE);
                    return true;
                }
                if (mTvRemindNeedMB.getVisibility() == View.VISIBLE) {
                    mTvRemindNeedMB.setVisibility(GONE);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * When locked, this switches the icon and hides the controls, passing VISIBLE only in the
     * sixth position. Unlocking only swaps the icon; the controls return on the next UI change.
     */
    private void changeLockViewBg() {
        if (sIsLockScreen) {
            mImgLockScreen.setImageResource(R.drawable.img_screen_lock_landscape);
            setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,
                    View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
        } else {
            mImgLockScreen.setImageResource(R.drawable.img_screen_unlock_landscape);
        }
    }

    /**
     * Returns true only for Constants.VIDEO_UNAUTHORIZED and starts the request in that case;
     * other codes let the tap continue.
     */
    private boolean isNeedAuth(View v, int code, String originUrl) {
        if (code == Constants.VIDEO_UNAUTHORIZED) {
            getAuthAccess(v, originUrl);
            return true;
        }
        return false;
    }

    private void getAuthAccess(final View view, String originUrl) {
        String url;
        // Makes sure the URL ends with a single slash, for example "a/b" becomes "a/b/" and "a/b/"
        // is left unchanged.
        if (!originUrl.endsWith("/")) {
            url = originUrl + "/";
        } else {
            url = originUrl;
        }
        Observable<AuthAccessVideo.AuthAccessResponse> observable =
                HttpUtil.getRequest().getAuthAccessVideo(url);
        // The request runs on the io scheduler and the result is delivered on the main thread,
        // where the views below can be changed.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<AuthAccessVideo.AuthAccessResponse>() {
                    @Override
                    public void onNext(AuthAccessVideo.AuthAccessResponse authAccessVideo) {
                        super.onNext(authAccessVideo);
                        // On success the new code is stored and the fetched URL is set up in list
                        // mode. The tap is replayed only if the video is authorized, which brings
                        // it back through onClick and past the auth check to super.onClick.
                        if (authAccessVideo != null && authAccessVideo.getData() != null
                                && !TextUtils.isEmpty(authAccessVideo.getData().getFileUrl())) {
                            int authAccess = authAccessVideo.getData().getAuthAccess();
                            setAuthAccess(authAccess);
                            setUp(authAccessVideo.getData().getFileUrl(), SCREEN_WINDOW_LIST);
                            if (authAccess == Constants.VIDEO_AUTHORIZED) {
                                view.performClick();
                            }
                        } else {
                            // With no usable URL the user gets a toast, and outside fullscreen the
                            // duration label that onClick hid is shown again; onError restores it
                            // the same way.
                            ToastUtils.showToast(view.getContext(), getContext().getString(R.string.str_video_url_unknow));
                            if (currentScreen != SCREEN_WINDOW_FULLSCREEN) {
                                mTvVideoTime.setVisibility(View.VISIBLE);
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (currentScreen != SCREEN_WINDOW_FULLSCREEN) {
                            mTvVideoTime.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While locked, every touch only shows the lock button again with the other controls
        // hidden, restarts the dismiss timer and is consumed.
        if (sIsLockScreen) {
            mImgLockScreen.setVisibility(View.VISIBLE);
            setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE,
                    View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
            startDismissControlViewTimer();
            return sIsLockScreen;
        }
        return super.onTouch(v, event);
    }

    @Override
    public void onClickUiToggle() {
        super.onClickUiToggle();
    }

    @Override
    public void updateStartImage() {
        // Replaces the base icons with custom ones. In the error state the button and the replay
        // text are both hidden; the final branch leaves the button's visibility as it is.
        if (currentState == CURRENT_STATE_PLAYING) {
            startButton.setVisibility(VISIBLE);
            startButton.setImageResource(R.drawable.jz_custom_pause_normal);
            replayTextView.setVisibility(INVISIBLE);
        } else if (currentState == CURRENT_STATE_ERROR) {
            startButton.setVisibility(INVISIBLE);
            replayTextView.setVisibility(INVISIBLE);
        } else if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
            startButton.setVisibility(VISIBLE);
            startButton.setImageResource(R.drawable.jz_custom_restart_normal);
            replayTextView.setVisibility(VISIBLE);
        } else {
            startButton.setImageResource(R.drawable.jz_custom_play_normal);
            replayTextView.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();
        changeLockState();
    }


    /**
     * The lock button is shown only in fullscreen. Its left margin is 40 dp when any of
     * ApplicationUtil's notch checks is true, and 20 dp otherwise.
     */
    private void changeLockState() {
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            mImgLockScreen.setVisibility(View.VISIBLE);
            if (ApplicationUtil.hasNotchInOppo() || ApplicationUtil.isVivoFeatureSupport(mImgLockScreen.getContext()) || ApplicationUtil.hasNotchInHuawei()) {
                ViewGroup.MarginLayoutParams margin = getMarginLayoutParams(40);
                mImgLockScreen.setLayoutParams(margin);
            } else {
                ViewGroup.MarginLayoutParams margin = getMarginLayoutParams(20);
                mImgLockScreen.setLayoutParams(margin);
            }
        } else {
            mImgLockScreen.setVisibility(View.GONE);
        }
    }

    @NonNull
    private ViewGroup.MarginLayoutParams getMarginLayoutParams(int leftMargin) {
        // Changes the existing params in place. The cast requires the lock icon's parent to supply
        // MarginLayoutParams.
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) mImgLockScreen.getLayoutParams();
        int marginleft = DipUtils.dipToPx(mImgLockScreen.getContext(), leftMargin);
        margin.setMargins(marginleft, 0, 0, 0);
        return margin;
    }

    @Override
    public void onCLickUiToggleToClear() {
        super.onCLickUiToggleToClear();
    }


    @Override
    public void onStatePause() {
        super.onStatePause();
    }

    @Override
    public void onStatePrepared() {
        super.onStatePrepared();
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        // Applied on every prepare, so each newly prepared source gets the current mute state of
        // its window.
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            initFullScreenMute();
        } else {
            initMute();
        }
    }

    /**
     * Both methods write the single shared JZMediaManager volume, using 0 for muted and 1 for
     * full, so whichever ran last decides what is heard.
     */
    public void initMute() {
        if (isMute) {
            JZMediaManager.instance().jzMediaInterface.setVolume(0, 0);
            mImgSoundControl.setImageResource(R.drawable.img_sound_silent_bg);
        } else {
            JZMediaManager.instance().jzMediaInterface.setVolume(1, 1);
            mImgSoundControl.setImageResource(R.drawable.img_normal_sound_bg);
        }
    }

    public void initFullScreenMute() {
        if (isFullScreenMute) {
            JZMediaManager.instance().jzMediaInterface.setVolume(0, 0);
            mImgSoundControl.setImageResource(R.drawable.img_sound_silent_bg);
        } else {
            JZMediaManager.instance().jzMediaInterface.setVolume(1, 1);
            mImgSoundControl.setImageResource(R.drawable.img_normal_sound_bg);
        }
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        // The null checks allow for callbacks that arrive before init has bound the views.
        if (mImgSoundControl != null) {
            mImgSoundControl.setVisibility(INVISIBLE);
        }
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        // Clears the lock and the small-window mute, logging the unmute event, so the next
        // playback starts unmuted. The volume itself is reapplied on the next prepare.
        sIsLockScreen = false;
        setMute(false);
    }

    @Override
    public void startVideo() {
        super.startVideo();
        // Applies the stored fullscreen preference and hides the reminders and the sound button;
        // changeUiToPlayingShow shows the sound button again.
        initFullScreen();
        if (mTvRemindNeedMB != null) {
            mTvRemindNeedMB.setVisibility(GONE);
        }
        if (mTvRemindNeedMBbg != null) {
            mTvRemindNeedMBbg.setVisibility(GONE);
        }
        if (mImgSoundControl != null) {
            mImgSoundControl.setVisibility(INVISIBLE);
        }

        MobclickAgent.onEvent(mContext, "104153");
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        super.onStartTrackingTouch(seekBar);
        MobclickAgent.onEvent(mContext, "104152");
    }


    @Override
    public void dissmissControlView() {
        // Controls are hidden only while a video is active. runOnUiThread needs the context to be
        // an Activity; otherwise nothing is hidden.
        if (currentState != CURRENT_STATE_NORMAL
                && currentState != CURRENT_STATE_ERROR
                && currentState != CURRENT_STATE_AUTO_COMPLETE) {
            if (getContext() != null && getContext() instanceof Activity) {
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bottomContainer.setVisibility(View.INVISIBLE);
                        topContainer.setVisibility(View.INVISIBLE);
                        startButton.setVisibility(View.INVISIBLE);
                        mImgLockScreen.setVisibility(INVISIBLE);
                        mImgSoundControl.setVisibility(INVISIBLE);

                        if (clarityPopWindow != null) {
                            clarityPopWindow.dismiss();
                        }
                        // The thin bottom progress bar replaces the hidden controls except in the
                        // tiny window.
                        if (currentScreen != SCREEN_WINDOW_TINY) {
                            bottomProgressBar.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void changeUiToPauseShow() {
        super.changeUiToPauseShow();

        switch (currentScreen) {
            case SCREEN_WINDOW_NORMAL:
            case SCREEN_WINDOW_LIST:
                // Both the paused and the cleared UI hide the sound button, plus the lock button
                // in fullscreen.
                mImgSoundControl.setVisibility(INVISIBLE);
                break;
            case SCREEN_WINDOW_FULLSCREEN:
                mImgLockScreen.setVisibility(INVISIBLE);
                mImgSoundControl.setVisibility(INVISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();

        switch (currentScreen) {
            case SCREEN_WINDOW_NORMAL:
            case SCREEN_WINDOW_LIST:
                mImgSoundControl.setVisibility(VISIBLE);
                break;
            case SCREEN_WINDOW_FULLSCREEN:
                mImgLockScreen.setVisibility(VISIBLE);
                mImgSoundControl.setVisibility(VISIBLE);
                // In fullscreen the icon follows the static flag, not isMute.
                if (isFullScreenMute) {
                    mImgSoundControl.setImageResource(R.drawable.img_sound_silent_bg);
                } else {
                    mImgSoundControl.setImageResource(R.drawable.img_normal_sound_bg);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void changeUiToComplete() {
        super.changeUiToComplete();
        mImgSoundControl.setVisibility(INVISIBLE);
    }

    @Override
    public void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();

        switch (currentScreen) {
            case SCREEN_WINDOW_NORMAL:
            case SCREEN_WINDOW_LIST:
                mImgSoundControl.setVisibility(INVISIBLE);
                break;
            case SCREEN_WINDOW_FULLSCREEN:
                mImgLockScreen.setVisibility(INVISIBLE);
                mImgSoundControl.setVisibility(INVISIBLE);
                break;
            default:
                break;
        }
    }


    public void initFullScreen() {
        // Reads the "full_screen" preference with a default of false.
        boolean isFullScreen = (boolean) SharedPreferencesUtil.getData(getContext(), "full_screen", false);
        if (isFullScreen) {
            setFullScreen();
        }
    }

    public void setFullScreen() {
        // Sets FLAG_FULLSCREEN on the host activity's window only when none of the notch checks is
        // true; this code never clears the flag.
        if (!ApplicationUtil.hasNotchInOppo() && !ApplicationUtil.isVivoFeatureSupport(getContext()) && !ApplicationUtil.hasNotchInHuawei()) {
            JZUtils.scanForActivity(getContext()).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

    }

}
