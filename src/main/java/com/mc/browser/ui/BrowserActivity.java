/*
 * Runs the browser's main screen: it hosts one MultiWindowFragment per window, a bottom bar of
 * back, forward, refresh, menu, home and tabs buttons, a stack-view tab manager, and the menu and
 * screenshot dialogs. TabController holds the window records (WindowsNumber). mFragment and
 * mWindowsNumber always point at the active window, and nearly every handler reads or replaces
 * them, so any method that switches windows must update both. Launch and new intents are routed
 * into a new tab, a pushed news item, a restored window set or a shortcut action. Window state,
 * bookmarks and thumbnails are written to the Room-style DAOs on RxJava io threads, while UI
 * updates come back on the main thread. Theme, full-screen, traceless and day/night state live in
 * SharedPreferences and are reapplied wherever the UI is rebuilt.
 */
package com.mc.browser.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;

import com.bilibili.magicasakura.utils.ThemeUtils;
import com.bilibili.magicasakura.widgets.TintButton;
import com.bilibili.magicasakura.widgets.TintFrameLayout;
import com.bilibili.magicasakura.widgets.TintLinearLayout;
import com.bilibili.magicasakura.widgets.TintTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.deckview.pickerview.utils.FileProvider7;
import com.deckview.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.mc.browser.BaseApplication;
import com.mc.browser.R;
import com.mc.browser.bean.AppUpdateUrl;
import com.mc.browser.bean.BaseResponse;
import com.mc.browser.bean.BaseSyncData;
import com.mc.browser.bean.CreateNewWindow;
import com.mc.browser.bean.Message;
import com.mc.browser.bean.News;
import com.mc.browser.bean.PushParam;
import com.mc.browser.bean.RequestPushParam;
import com.mc.browser.bean.SyncBookmarkData;
import com.mc.browser.bean.WebJson;
import com.mc.browser.bookmarks.BookmarkHistoryActivity;
import com.mc.browser.bookmarks.EditBookmarkActivity;
import com.mc.browser.broadcast.NetWorkChangReceiver;
import com.mc.browser.bus.MoreViewEvn;
import com.mc.browser.bus.ObservableBus;
import com.mc.browser.bus.RestorePreviousWindowEvn;
import com.mc.browser.bus.RetryWithDelay;
import com.mc.browser.bus.StackViewEvn;
import com.mc.browser.collection.CollectionActivity;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.common.SimpleUMShareListener;
import com.mc.browser.config.Constants;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.Bookmark;
import com.mc.browser.dao.BookmarkDao;
import com.mc.browser.dao.HistoryRecord;
import com.mc.browser.dao.HistoryRecordDao;
import com.mc.browser.dao.User;
import com.mc.browser.dao.UserDao;
import com.mc.browser.dao.WindowsNumber;
import com.mc.browser.dao.WindowsNumberDao;
import com.mc.browser.download.DownloadActivity;
import com.mc.browser.download.view.DownloadProgressDialog;
import com.mc.browser.fragment.MultiWindowFragment;
import com.mc.browser.fragment.NormalAlertDialog;
import com.mc.browser.fragment.ScreenshotShareDialog;
import com.mc.browser.interfaces.DeckViewManageImp;
import com.mc.browser.interfaces.IDeckViewManage;
import com.mc.browser.interfaces.OnCheckDoubleClick;
import com.mc.browser.location.BaiDuLocation;
import com.mc.browser.manager.NewsTabsManager;
import com.mc.browser.manager.UserManager;
import com.mc.browser.network.HttpUtil;
import com.mc.browser.push.PushNews;
import com.mc.browser.push.PushType;
import com.mc.browser.repository.CommentRepository;
import com.mc.browser.repository.UserRepository;
import com.mc.browser.stackview.TabAdapter;
import com.mc.browser.stackview.TabCard;
import com.mc.browser.stackview.TabController;
import com.mc.browser.stackview.UCStackView;
import com.mc.browser.stackview.UiController;
import com.mc.browser.utils.ApplicationUtil;
import com.mc.browser.utils.ExposureUtils;
import com.mc.browser.utils.FileUtil;
import com.mc.browser.utils.ImageUtil;
import com.mc.browser.utils.JsThemeUtils;
import com.mc.browser.utils.LogUtil;
import com.mc.browser.utils.OpenFileUtil;
import com.mc.browser.utils.ResUtil;
import com.mc.browser.utils.RomUtil;
import com.mc.browser.utils.ThemeHelper;
import com.mc.browser.utils.ToastUtils;
import com.mc.browser.utils.ViewUtils;
import com.mc.browser.utils.WebAddress;
import com.mc.browser.view.CheckDoubleClickListener;
import com.mc.browser.view.CustomJZVideoPlayerStandard;
import com.mc.browser.view.dialog.AlertMessageDialog;
import com.mc.browser.view.dialog.CustomBottomDialog;
import com.mc.browser.view.dialog.SetDayAndNightModeDialog;
import com.mc.browser.view.webview.X5WebView;
import com.mc.browser.viewmodel.BackAndForwardViewModel;
import com.mc.browser.viewmodel.BottomBarLayoutViewModel;
import com.mc.browser.viewmodel.NewsViewModel;
import com.mc.browser.viewmodel.RefreshViewModel;
import com.mc.browser.viewmodel.WebViewModel;
import com.mc.browser.viewmodel.WebViewPlayVideoViewModel;
import com.mc.browser.viewmodel.bean.QuickSearchLiveData;
import com.mc.browser.viewmodel.bean.RefreshView;
import com.mc.browser.viewmodel.bean.WebViewPlayVideo;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Besides being the activity, it serves as the UiController that TabAdapter and TabController call
 * back into (selectTab, closeTab, onTabCountChanged), and as the stack view's dismiss listener. It
 * also receives every CheckDoubleClickListener click through onCheckDoubleClick and every login
 * change from UserManager.
 */
public class BrowserActivity extends BaseActivity implements UserManager.UserListener, OnCheckDoubleClick, UCStackView.OnChildDismissedListener, UiController {
	
	private static final String TAG = "BrowserActivity";
	/**
	 * These three intent extra keys carry a push message. The type extra is parsed as an integer
	 * and compared against PushType values, and the value extra is either a URL or a PushNews JSON
	 * string. The attention extra supplies the URL for the ATTENTION_URL type.
	 */
	public static final String PUSH_MESSAGE_TYPE = "messageType";
	public static final String PUSH_MESSAGE_VALUE = "messageValue";
	public static final String PUSH_MESSAGE_ATTENTION_URL = "messageAttentionUrl";

	/**
	 * The view which contains every other view.
	 */
	private RelativeLayout mRlRoot;
	/**
	 * The main content of the activity
	 */
	private TintFrameLayout mContentWrapper;
	/**
	 * Current multi-window fragment
	 */
	private MultiWindowFragment mFragment;

	/**
	 * Holds every window fragment that is open, in creation order. addTab appends to it, removeTab
	 * removes from it, and setNightOrDay and updateDeckView walk it. It is created in init() and
	 * cleared in onDestroy.
	 */
	private List<MultiWindowFragment> mFragments;

	// Back, Forward, Refresh, Menu, Home, Tabs
	private ImageView mImgBack, mImgForward, mImgRefresh, mImgMenu, mImgHome, mImgTabs;

	private LinearLayout mLLRefresh;


	private TintLinearLayout mHomeBottomBar;
	private TextView mTabs;

	/**
	 * All window navigation goes through this manager (new page, restore, back, forward, home,
	 * switching between windows), which is built on the same TabController as mTabController in
	 * initView.
	 */
	private IDeckViewManage mIDeckViewManage;

	private TabController mTabController;
	private TabAdapter mTabAdapter;
	private FrameLayout mTabsManagerLayout;
	private CustomBottomDialog mSheetDialog, mScreenDialog;
	private TextView mTvMessageCount;
	private TintButton mFullScreen, mThroughPage, mScreenCancel;
	private AppCompatImageView mImgAvatar, mImgNewTab;
	private TintTextView mTxtNickName, mTextViewAddBookmark, mTextViewOpenFullScreen, mTextViewCloseFullScreen
			,mTextViewChangeNight, mTextViewChangeDay, mTextViewOpenNoTrace, mTextViewCloseNoTrace;

	private DownloadProgressDialog mProgressDialog;


	/**
	 * Holds the last clipboard text that triggered the copied toast. Copying the same text again
	 * therefore shows no second toast: copying "abc" twice toasts once, and copying "abd"
	 * afterwards toasts again.
	 */
	private String mClipboardText = "";
	/**
	 * Holds the time of the last back press that showed the exit toast. exit() compares the
	 * current time against it to detect a second press within 2000 ms.
	 */
	private long mClickTime = 0;
	private UCStackView mUcStackView;

	/**
	 * The tab manager layout is inflated from this stub on the first showTabs call. The field is
	 * then set to null, so later calls reuse the views already inflated.
	 */
	private ViewStub mViewStub;

	/**
	 * This flag is true while the tab manager covers the screen. onBackPressed uses it to close
	 * the manager instead of navigating.
	 */
	private boolean mTabsManagerUIShown = false;


	private NetWorkChangReceiver mNetWorkChangReceiver;
	/**
	 * This flag is true only while animateShowFromBottomToTop runs. Together with the stack view's
	 * own flag, it feeds isAnimating(), which blocks touches and tab actions.
	 */
	private boolean mIsAnimating = false;
	private UserRepository mUserRepository = new UserRepository();
	private CommentRepository mCommentRepository = new CommentRepository();
	/**
	 * Stores the timestamp given to the current window when its thumbnail was last taken in
	 * multiWindow. It is used to mark that tab as latest in the list shown by the tab manager.
	 */
	private long mTime;
	private MutableLiveData<User> mLoginUserLD;
	/**
	 * Records whether the video was in the checked state when onPauseVideoState ran.
	 * onResumeVideoState then clicks the start button to resume it.
	 */
	private boolean mCurrentVideoState = false;
	/**
	 * This is the record of the active window. It is volatile because io-thread Rx chains
	 * (multiWindow's filter, insertOrUpdateWindow) read and change it, while the main thread
	 * replaces it.
	 */
	private volatile WindowsNumber mWindowsNumber;
	/**
	 * Clipboard toasts are allowed only while this is true. onResume sets it and onPause clears
	 * it, so copies made in other apps while this screen is in the background are ignored.
	 */
	private boolean mClipboardChange;
	/**
	 * This is true between onResume and onPause. The menu button is ignored unless it is true, so
	 * the sheet dialog is not shown over a paused activity.
	 */
	private boolean isFront;
	private boolean isNightMode;
	/**
	 * Guards re-entry into the web-history branch of onBackPressed. While it is true, further back
	 * presses return at once, and every path through that branch resets it to false.
	 */
	private boolean mSleepTime;
	/**
	 * The clipboard manager is held weakly so the listener does not keep it alive. After
	 * unRegisterClipEvents clears the reference, the listener returns early.
	 */
	private WeakReference<ClipboardManager> mClipboardManagerWeakReference;
	private ClipboardManager.OnPrimaryClipChangedListener mOnPrimaryClipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
		@Override
		public void onPrimaryClipChanged() {
			ClipboardManager clipboardManager = mClipboardManagerWeakReference.get();
			if (clipboardManager == null) {
				return;
			}
			// Only the first item of the primary clip is read. A clip with no items, or one whose
			// first item has no text, produces no toast.
			if (clipboardManager.hasPrimaryClip() && clipboardManager.getPrimaryClip().getItemCount() > 0) {
				CharSequence addedText = clipboardManager.getPrimaryClip().getItemAt(0).getText();
				if (addedText == null) {
					return;
				}
				// Both conditions must hold: the text must differ from the last toasted text, and
				// the activity must be in the foreground.
				if (!mClipboardText.equals(addedText.toString()) && mClipboardChange) {
					mClipboardText = addedText.toString();
					ToastUtils.showToast(BaseApplication.getInstance(), R.string.already_copied_to_pasteboard);
				}
			}
		}
	};
	/**
	 * Set once the location permission has been requested, so locationPermission asks at most once
	 * per activity instance even when it is called again from onActivityResult.
	 */
	private boolean isLocation;

	/**
	 * Refresh status control
	 */
	private void initRefreshStatus() {
		RefreshViewModel mRefreshViewModel = RefreshViewModel.getRefreshViewModel(this);
		MutableLiveData<RefreshView> refreshViewMutableLiveData = mRefreshViewModel.getRefreshViewLiveData();
		// This observer is attached with observeForever, so it stays active regardless of this
		// activity's lifecycle state.
		refreshViewMutableLiveData.observeForever(new Observer<RefreshView>() {
			@Override
			public void onChanged(@Nullable RefreshView refreshView) {
				if (refreshView != null) {
					Boolean isRefreshShow = refreshView.isRefreshShow;
					// A null isRefreshShow means "use the current window's own state", so the
					// value falls back to mFragment.mIsRefresh. Any non-null value is applied
					// directly.
					if (isRefreshShow == null && mFragment != null) {
						initRefreshView(mFragment.mIsRefresh);
					} else {
						initRefreshView(isRefreshShow);
					}
				}
			}
		});
	}

	@Override
	public boolean isCreateSwipeBackLayout() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExposureUtils.init();
		FileDownloader.setup(this);
		NewsTabsManager.getTabs(this);
		// The refresh and window observers are subscribed before initFirstWindow, so their
		// handlers are already listening while the first window is created or restored.
		initRefreshStatus();
		observableWindow();
		// Passing whether saved state exists switches currentFragment into the recreate path. In
		// that path it removes the fragments the FragmentManager brought back and restores windows
		// with animation.
		initFirstWindow(savedInstanceState != null);
		UserManager.getInstance().addListener(this);
		HttpUtil.preGetHotWordSearch(this);
		bookmarkLinkJump();
		initLoginUserLD();
		// refreshUserInfo runs after initLoginUserLD has attached its observer, so the refreshed
		// user reaches the avatar and nickname views.
		mUserRepository.refreshUserInfo();
		noTraceMode();
		appUpdate();
		observableNewWindow();
		// The push parameters are sent only when the first_push_device_token flag is stored as
		// true. pushParam itself also returns when no token is stored.
		boolean firstPush = (boolean) SharedPreferencesUtil.getData(this, "first_push_device_token", false);
		if (firstPush) {
			pushParam();
		}
		registerClipEvents();
		registerNetWorkReceiver();
		buriedPointStatistics(100000);
		initWebViewPlayVideo();
		getNewShortcutInfo();
		// Passing false means a shortcut action at launch never opens an extra window first. The
		// launch window from initFirstWindow is used instead.
		dealShortcutInfoItemClick(false);
		openAdvertisementUrl();
		locationPermission();
	}

	public void showInvitationCard() {
		// The launch count is kept in preferences. The invitation screen opens only on the call
		// that raises it to exactly 2: a stored 1 becomes 2 and the screen opens, while a stored 2
		// becomes 3 and nothing happens.
		int launchTimes = (int) SharedPreferencesUtil.getData(this, "launch_times", 0);
		launchTimes += 1;
		SharedPreferencesUtil.saveData(BrowserActivity.this, "launch_times", launchTimes);
		if (launchTimes == 2) {
			// 邀请码弹出窗口
			mRlRoot.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent();
					intent.setClass(BrowserActivity.this, WelcomeDialogActivity.class);
					startActivity(intent);
				}
			}, 500);
		}
	}


	/**
	 * Click on the control of the shortcut manager to display the view
	 */
	private void dealShortcutInfoItemClick(boolean isOnNewIntent) {
		// The action strings matched here are the ones set on the dynamic shortcuts built in
		// getNewShortcutInfo.
		Intent intent = getIntent();
		String action = intent.getAction();
		if (!TextUtils.isEmpty(action)) {
			// Any open menu sheet is closed before a shortcut action is handled, so it does not
			// stay over the new content.
			dismissDialog();
			switch (action) {
				case "intent.action.shortcuts.search":
					// On a new intent while a web page is showing, a fresh window is opened first.
					// The shortcut then acts on that new window instead of replacing the page.
					if (isOnNewIntent && isX5wbVisible()) {
						createNewWindow(intent.getDataString());
					}
					// The search screen is started 100 ms later, with no transition animation, and
					// is given the tag of whatever window is current by then. If no window exists
					// at that moment, nothing is started.
					mHomeBottomBar.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (mFragment != null) {
								startActivity(SearchActivity.newInstance(BrowserActivity.this, null, mFragment.getTag()));
								overridePendingTransition(0, 0);
							}
						}
					}, 100);
					break;
				case "intent.action.shortcuts.empty":
					// For the empty-page shortcut at launch, or when no web page is visible, only
					// the home string is toasted, because the current window already shows the
					// home page.
					if (isOnNewIntent && isX5wbVisible()) {
						createNewWindow(intent.getDataString());
					} else {
						ToastUtils.showToast(this, getString(R.string.home));
					}
					break;
				case "intent.action.shortcuts.trace":
					if (isOnNewIntent && isX5wbVisible()) {
						createNewWindow(intent.getDataString());
					}
					// The traceless shortcut always turns traceless mode on, which saves the
					// preference, swaps the menu icon and shows the toast.
					noTraceStatus(true);
					break;
			}
		}
	}

	/**
	 * Open the advertisement url passed in the intent
	 */
	private void openAdvertisementUrl() {
		String stringExtra = getIntent().getStringExtra("advertisement_url");
		if (!TextUtils.isEmpty(stringExtra)) {
			// The advertisement URL is loaded into the current window after a 500 ms delay, by
			// which time onCreate has already set mFragment through initFirstWindow.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mFragment.loadWebView(stringExtra);
				}
			}, 500);
		}
	}

	private void createNewWindow(String fromShortcutUrl){
		// When TabController reports that no more tabs can be created, the over-limit toast is
		// shown and no window is opened.
		if (!mTabController.canCreateNewTab()) {
			ToastUtils.showToast(this, getString(R.string.over_window_max_count));
		} else {
			addTab(true, Constants.ADD_TAB_NEW_INTENT, fromShortcutUrl);
		}
	}

	/**
	 * Restore the windows, then show the pushed news
	 */
	private void onCreateWindows(final int newsType, final long newsId) {
		Map<String, WindowsNumber> datums = BaseApplication.getInstance().getDatums();
		// An empty map means there are no saved windows to restore. A fresh tab is added and the
		// pushed news is fetched right away; otherwise the fetch waits until restorePreviousWindow
		// reports the restored current window.
		if (datums.size() == 0) {
			addTab(false, Constants.ADD_TAB, "");
			pushTransparentContent(newsType, newsId);
		} else {
			mIDeckViewManage.restorePreviousWindow(this, mFragments, datums, new MultiWindowFragment.ReplaceBottomBarStyle() {
				@Override
				public void replace(MultiWindowFragment fragment) {
					mFragment = fragment;
					initBottomBarStyle(fragment);
					pushTransparentContent(newsType, newsId);
				}
			});
		}
	}

	private void initFirstWindow(boolean animate) {
		Intent intent = getIntent();
		// The data URI takes priority over push extras: a launch with a URI opens it in a new tab
		// and ignores any push type.
		if (intent == null) {
			return;
		}
		String dataUrl = intent.getDataString();
		if (!TextUtils.isEmpty(dataUrl)) {
			addTab(false, Constants.ADD_TAB, dataUrl);
		} else {
			String url = intent.getStringExtra(BrowserActivity.PUSH_MESSAGE_VALUE);
			String typeStr = intent.getStringExtra(BrowserActivity.PUSH_MESSAGE_TYPE);
			// A push type extra is handled once, and removeExtras then strips it from the intent
			// so later reads of getIntent, such as initPushWindow, do not handle the same push
			// again.
			if (!TextUtils.isEmpty(typeStr)) {
				intentUrl(intent, url, typeStr);
				removeExtras();
			} else{
				// This path is taken with neither a URI nor a push type, and it restores the saved
				// windows or opens a blank one.
				currentFragment(animate);
			}
		}
	}

	private void currentFragment(boolean animate) {
		Map<String, WindowsNumber> datums = BaseApplication.getInstance().getDatums();
		// This removal happens only on the recreate path, where animate is true. It clears
		// fragments the system restored so that restorePreviousWindow builds the window set from
		// the saved records alone.
		removeFragment(animate);
		if (datums.size() == 0) {
			addTab(animate, Constants.ADD_TAB, "");
		} else {
			mIDeckViewManage.restorePreviousWindow(this, mFragments, datums, new MultiWindowFragment.ReplaceBottomBarStyle() {
				@Override
				public void replace(MultiWindowFragment fragment) {
					mFragment = fragment;
					initBottomBarStyle(fragment);
				}
			});
		}
	}

	private void intentUrl(Intent intent, String url, String typeStr) {
		// typeStr must parse as an integer; Integer.valueOf throws NumberFormatException
		// otherwise. A type that matches none of the three PushType values opens nothing.
		int type = Integer.valueOf(typeStr);
		if (type == PushType.EXTERNAL_URL.value()) {
			addTab(false, Constants.ADD_TAB, url);
		} else if (type == PushType.INTERNAL_JSON.value() && !TextUtils.isEmpty(url)) {
			Gson gson = new Gson();
			PushNews pushNews = gson.fromJson(url, PushNews.class);
			// For INTERNAL_JSON the value is a PushNews JSON string. Its news type and id drive
			// onCreateWindows, which restores windows before showing the news.
			onCreateWindows(pushNews.getNewsType(), pushNews.getNewsId());
		} else if (type == PushType.ATTENTION_URL.value()) {
			String messageAttentionUrl = intent.getStringExtra(PUSH_MESSAGE_ATTENTION_URL);
			addTab(false, Constants.ADD_TAB, messageAttentionUrl);
		}
	}

	private void removeFragment(boolean animate) {
		// Removal uses commitNowAllowingStateLoss, so each fragment is gone before
		// restorePreviousWindow adds new ones, even if state has already been saved.
		if (animate) {
			List<Fragment> fragments = getSupportFragmentManager().getFragments();
			for (Fragment fragment : fragments) {
				getSupportFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
			}
		}
	}

	private void removeExtras() {
		getIntent().removeExtra(PUSH_MESSAGE_TYPE);
		getIntent().removeExtra(PUSH_MESSAGE_VALUE);
		getIntent().removeExtra(PUSH_MESSAGE_ATTENTION_URL);
	}

	private void pushParam() {
		String deviceToken = (String) SharedPreferencesUtil.getData(BaseApplication.getInstance(), "push_device_token", "");
		// Without a stored device token nothing is sent.
		if (TextUtils.isEmpty(deviceToken)) {
			return;
		}
		String ro;
		// The ROM label sent with the token is picked by the RomUtil checks in order, with
		// "android" as the fallback when neither check matches.
		if (RomUtil.isMIUI()) {
			ro = "miui";
		} else if (RomUtil.isEMUI()) {
			ro = "emui";
		} else {
			ro = "android";
		}
		// The request runs on an io thread and is disposed on DESTROY. Errors are only logged.
		HttpUtil.getPushApi().pushParam(new RequestPushParam(ro, deviceToken, 0))
				.subscribeOn(Schedulers.io())
				.compose(bindUntilEvent(ActivityEvent.DESTROY))
				.subscribe(new SimpleObserver<PushParam>() {
					@Override
					public void onError(Throwable e) {
						LogUtil.e("SimpleObserver", "onError: ", e);
					}
				});
	}

	/**
	 * No trace model control
	 */
	private void noTraceMode() {
		// The menu icon reflects the stored traceless flag and is tinted with the theme colour
		// state list, so it follows day/night changes.
		boolean isTraceMode = (boolean) SharedPreferencesUtil.getData(this, "traceless_mode", false);
		if (isTraceMode) {
			mImgMenu.setImageResource(R.drawable.img_bottom_menu_not_trace_bg);
		} else{
			mImgMenu.setImageResource(R.drawable.img_bottom_menu_bg);
		}
		mImgMenu.setImageTintList(ThemeUtils.getThemeColorStateList(this, R.color.theme_color_bottom_img_bg));
	}

	private void observableNewWindow() {
		ObservableBus.get().toObservable(CreateNewWindow.class)
				.compose(bindUntilEvent(ActivityEvent.DESTROY))
				.subscribe(new SimpleObserver<CreateNewWindow>() {
					@Override
					public void onNext(CreateNewWindow createNewWindow) {
						super.onNext(createNewWindow);
						// Each CreateNewWindow bus event opens its URL through the
						// ADD_TAB_NEW_INTENT path with the slide-up animation, and forwards the
						// event's mFromOpenNewWindow flag.
						addTab(true, Constants.ADD_TAB_NEW_INTENT, createNewWindow.mNewWindowUrl, createNewWindow.mFromOpenNewWindow);
					}
				});
	}

	private void observableWindow() {
		ObservableBus.get()
				.toObservable(RestorePreviousWindowEvn.class)
				.compose(bindUntilEvent(ActivityEvent.DESTROY))
				.filter(new Predicate<RestorePreviousWindowEvn>() {
					@Override
					public boolean test(RestorePreviousWindowEvn restorePreviousWindowEvn) throws Exception {
						return restorePreviousWindowEvn != null;
					}
				})
				.subscribeOn(AndroidSchedulers.mainThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SimpleObserver<RestorePreviousWindowEvn>() {
					@Override
					public void onNext(RestorePreviousWindowEvn restorePreviousWindowEvn) {
						mFragment = restorePreviousWindowEvn.getMultiWindowFragment();
						mWindowsNumber = restorePreviousWindowEvn.getWindowsNumber();
						initBottomBarStyle(mFragment);
					}
				});
	}

	/*****
	 * Refresh the bottom bar style when the current fragment asks to replace it
	 */
	private void replaceBottomBarStyle() {
		// The callback ignores its argument and rebinds to whatever mFragment is when the fragment
		// fires it.
		mFragment.setReplaceBottomBarStyle(new MultiWindowFragment.ReplaceBottomBarStyle() {
			@Override
			public void replace(MultiWindowFragment fragment) {
				initBottomBarStyle(mFragment);
			}
		});
	}

	private void appUpdate() {
		if("https://api.browser.example/".equals("https://api.browser.example/")){
			return;
		}
		HttpUtil.getAppUpdateUrl()
				.appUpdateUrl("http://203.0.113.10/Projects_version/androidBrowserUpdate?utoken=YOUR_UPDATE_TOKEN")
				.compose(bindUntilEvent(ActivityEvent.DESTROY))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SimpleObserver<AppUpdateUrl>() {

					@Override
					public void onNext(final AppUpdateUrl appUpdateUrl) {
						appUpdateCondition(appUpdateUrl);
					}

					@Override
					public void onError(Throwable e) {
						Log.e(TAG, "onNext: ", e);
					}
				});
	}

	private void appUpdateCondition(final AppUpdateUrl appUpdateUrl) {
		AppUpdateUrl.DataBean data = appUpdateUrl.getData();
		List<AppUpdateUrl.DataBean.ListsBean> lists = data.getLists();
		// Only the first list entry is considered, and an empty list makes lists.get(0) throw.
		final AppUpdateUrl.DataBean.ListsBean bean = lists.get(0);
		PackageManager manager = getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			// The server version number string is parsed as an int and compared with the installed
			// versionCode. For example, "42" against 41 shows the update dialog, while "41"
			// against 41 does not.
			boolean b = Integer.valueOf(bean.getVnumber()) > info.versionCode;
			if (b) {
				AlertMessageDialog del = new AlertMessageDialog(this);
				del.show();
				del.setContentViewText(R.string.app_update);
				del.setPositiveView(new NormalAlertDialog.OnPositiveClickListener() {
					@Override
					public void onPositiveViewClickListener() {
						downloadAppUpdate(bean);
					}
				});
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("", e.getMessage(), e);
		}
	}

	private void downloadAppUpdate(final AppUpdateUrl.DataBean.ListsBean bean) {
		// The APK is saved in the public "MCBrowser" directory under the entry's fed_pid name.
		// setForceReDownload(true) fetches it again even if that file already exists.
		File file = Environment.getExternalStoragePublicDirectory("MCBrowser");
		String filePath = file.getAbsolutePath() + "/" + bean.getFed_pid();
		FileDownloader.getImpl().create(bean.getF_app()).setPath(filePath).setAutoRetryTimes(3).setForceReDownload(true)
				.setListener(new FileDownloadListener() {
					@Override
					protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
						// The progress dialog is created in the pending callback, so
						// mProgressDialog is set before the progress and terminal callbacks use
						// it.
						initAppUpdateDialog();
					}

					@Override
					protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
						mProgressDialog.setMax(totalBytes, soFarBytes);
					}

					@Override
					protected void completed(BaseDownloadTask task) {
						// Every terminal callback (completed, paused, error, warn) dismisses the
						// dialog. Only completion goes on to install.
						mProgressDialog.dismiss();
						install(task.getPath());
					}

					@Override
					protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
						mProgressDialog.dismiss();
					}

					@Override
					protected void error(BaseDownloadTask task, Throwable e) {
						mProgressDialog.dismiss();
					}

					@Override
					protected void warn(BaseDownloadTask task) {
						mProgressDialog.dismiss();
					}
				}).start();
	}

	private void initAppUpdateDialog() {
		mProgressDialog = new DownloadProgressDialog();
		mProgressDialog.show(getFragmentManager(), "download");
		mProgressDialog.setMax(0, 100);
	}

	private void install(String filePath) {
		// The APK is handed to the installer through a FileProvider content URI, with read and
		// write grants, instead of a raw file path.
		Uri uri = FileProvider7.getUriForFile(this, new File(filePath));
		Intent intent = OpenFileUtil.getApkFileIntent(uri);
		// When OpenFileUtil returns no intent, nothing is started.
		if (intent != null) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			startActivity(intent);
		}
	}

	/**
	 * The view window thumbnails
	 */
	@Nullable
	private File getWindowNumberBitmap(@NonNull MultiWindowFragment fragment) throws NullPointerException {
		File bitmap;
		// When the web page fragment is visible and has a current child view, the thumbnail is
		// taken from that view. Otherwise it is taken from the window fragment's own current view,
		// which is the home page.
		if (fragment.getChildFragmentCurrentView() != null && fragment.getWebViewFragment().isVisible()) {
			bitmap = ImageUtil.getViewBitmap(fragment.getChildFragmentCurrentView());
		} else {
			bitmap = ImageUtil.getViewBitmap(fragment.getCurrentView());
		}
		return bitmap;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent is called first, so getIntent in initPushWindow and dealShortcutInfoItemClick
		// reads this new intent instead of the launch one.
		setIntent(intent);
		String webViewUrl = intent.getStringExtra("FINISH_ACTIVITY_GO_HOME_WEBVIEW_URL");
		// The branches are checked in order, and only the first match runs: a go-home URL
		// (searched in the current window), an en_source_url (loaded in place), a data URI (opened
		// in a new window), any other extras (push handling), and finally shortcut actions.
		if (mFragment != null && !TextUtils.isEmpty(webViewUrl)) {
			String url = WebAddress.isUrl(webViewUrl);
			searchKeyword(webViewUrl, url);
		} else if (!TextUtils.isEmpty(intent.getStringExtra("en_source_url"))) {
			if (mFragment != null) {
				mFragment.loadWebView(intent.getStringExtra("en_source_url"));
			}
		} else if (!TextUtils.isEmpty(intent.getDataString())) {
			addTab(true, Constants.ADD_TAB_NEW_INTENT, intent.getDataString());
		} else if (intent.getExtras() != null) {
			initPushWindow();
		} else {
			dealShortcutInfoItemClick(true);
		}
	}

	private void bookmarkLinkJump() {
		ObservableBus.get().toObservable(MoreViewEvn.class)
				.compose(bindUntilEvent(ActivityEvent.DESTROY))
				.observeOn(AndroidSchedulers.mainThread())
				.filter(new Predicate<MoreViewEvn>() {
					@Override
					public boolean test(MoreViewEvn evn) throws Exception {
						return mFragment != null && !TextUtils.isEmpty(evn.getUrl());
					}
				}).subscribe(new SimpleObserver<MoreViewEvn>() {
			@Override
			public void onNext(MoreViewEvn evn) {
				// The raw text is posted as the keyword, and WebAddress.isUrl's result is posted
				// as the url only when it is non-empty.
				String url = WebAddress.isUrl(evn.getUrl());
				searchKeyword(evn.getUrl(), url);
			}
		});
	}

	/**
	 * Post a quick search event for the keyword
	 */
	private void searchKeyword(String keyword, String url) {
		QuickSearchLiveData quickSearchLiveData = new QuickSearchLiveData();
		// Each "&" is replaced by "%26" before posting, so "a&b" is posted as "a%26b" and is not
		// split as a query separator.
		if (keyword.contains("&")) {
			keyword = keyword.replaceAll("&", "%26");
		}
		quickSearchLiveData.setKeyword(keyword);
		if (!TextUtils.isEmpty(url)) {
			quickSearchLiveData.setUrl(url);
		}
		quickSearchLiveData.setNewWebView(false);
		// The tag targets the search at the current window, and setNewWebView(false) keeps it from
		// opening a new web view.
		quickSearchLiveData.setTag(mFragment.getTag());
		ObservableBus.get().post(quickSearchLiveData);
		// After a search is posted, the forward button is shown in place of the refresh button.
		initRefreshView(false);
	}

	private void initWebViewPlayVideo() {
		WebViewPlayVideoViewModel webViewPlayVideoViewModel = ViewModelProviders.of(this).get(WebViewPlayVideoViewModel.class);
		webViewPlayVideoViewModel.getWebViewPlayVideoLiveData().observeForever(new Observer<WebViewPlayVideo>() {
			@Override
			public void onChanged(@Nullable WebViewPlayVideo webViewPlayVideo) {
				// Entering video full screen sets the window's FLAG_FULLSCREEN and hides both the
				// bottom bar and the status bars.
				if (webViewPlayVideo != null && webViewPlayVideo.isPlayVideoFullScreen()) {
					getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
					handlerWebViewPlayVideo(View.GONE);
					mFragment.handleStatusBar(View.GONE);
				} else {
					// On leaving video full screen, the fragment's status bar always comes back.
					// The bottom bar, the status bar view and the non-full-screen window flags are
					// restored only when the user's full_screen preference is off, so the app's
					// own full-screen mode is kept.
					boolean isFullScreen = (boolean)SharedPreferencesUtil.getData(getBaseContext(), "full_screen", false);
					mFragment.handleStatusBar(View.VISIBLE);
					if (!isFullScreen) {
						handlerWebViewPlayVideo(View.VISIBLE);
						quitFullScreen();
					}
				}
			}
		});
	}

	private void handlerWebViewPlayVideo (int visible) {
		mHomeBottomBar.setVisibility(visible);
		// getStatusBarView can return null, and in that case only the bottom bar is changed.
		if (getStatusBarView() != null){
			getStatusBarView().setVisibility(visible);
		}
	}

	@Override
	protected void initView() {

		// The controller and deck manager are created before initBottomMenu, because
		// initBottomMenu hands the back and forward buttons to mIDeckViewManage.
		mTabController = new TabController(this);
		mIDeckViewManage = new DeckViewManageImp(mTabController);

		mRlRoot = findViewById(R.id.rl_root);
		mContentWrapper = findViewById(R.id.home_content_wrapper);
		mViewStub = findViewById(R.id.view_stub);

		initBottomMenu();
	}

	@SuppressLint("NewApi")
	private void registerClipEvents() {
		// The listener is registered on the application's clipboard manager and removed in
		// onDestroy through unRegisterClipEvents.
		ClipboardManager mClipboardManager = (ClipboardManager) BaseApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
		mClipboardManagerWeakReference = new WeakReference<>(mClipboardManager);
		ClipboardManager clipboardManager = mClipboardManagerWeakReference.get();
		if (clipboardManager != null) {
			clipboardManager.addPrimaryClipChangedListener(mOnPrimaryClipChangedListener);
		}
	}

	@SuppressLint("NewApi")
	private void unRegisterClipEvents() {
		ClipboardManager clipboardManager = mClipboardManagerWeakReference.get();
		if (clipboardManager != null) {
			clipboardManager.removePrimaryClipChangedListener(mOnPrimaryClipChangedListener);
			// Clearing the reference after removal makes any late listener call return early.
			mClipboardManagerWeakReference.clear();
		}
	}

	private void initLoginUserLD() {
		mLoginUserLD = mUserRepository.getLoginUser();
		mLoginUserLD.observe(this, new Observer<User>() {
			@Override
			public void onChanged(@Nullable User user) {
				if (user != null) {
					if (mImgAvatar != null) {
						Glide.with(BrowserActivity.this)
								.asBitmap()
								.load(user.avatarPath)
								.apply(RequestOptions.circleCropTransform().error(R.drawable.img_dialog_default_avatar))
								.into(mImgAvatar);
					}
					if (mTxtNickName != null) {
						// The name shown falls back in order: nickName, then mobile, then the
						// default nick_name string. A user with no nickname and mobile "1380000"
						// shows "1380000".
						if (TextUtils.isEmpty(user.nickName)) {
							if (TextUtils.isEmpty(user.mobile)) {
								mTxtNickName.setText(ResUtil.getString(R.string.nick_name));
							} else {
								mTxtNickName.setText(user.mobile);
							}
						} else {
							mTxtNickName.setText(user.nickName);
						}
					}
				}
			}
		});
	}

	private void refreshLoginUserUi() {
		if (mLoginUserLD != null) {
			// Setting the same value again re-runs the observer, which fills the avatar and
			// nickname views of a freshly inflated menu sheet.
			mLoginUserLD.setValue(mLoginUserLD.getValue());
		}
	}

	private void refreshCommentHasResponse() {
		if (mLoginUserLD == null || mLoginUserLD.getValue() == null) {
			return;
		}
		User user = mLoginUserLD.getValue();

		// Each call fetches a new LiveData for the user's token and observes it with this
		// activity's lifecycle, so observers stop when the activity is destroyed.
		MutableLiveData<Message.HasResponse.Response> hasCommentResponseLD = mCommentRepository.getHasCommentResponse(user.token);
		
		hasCommentResponseLD.observe(this, new Observer<Message.HasResponse.Response>() {
			@Override
			public void onChanged(@Nullable Message.HasResponse.Response hasResponseResponse) {
				if (hasResponseResponse == null || mTvMessageCount == null) {
					return;
				}
				Message.HasResponse response = hasResponseResponse.getData();
				// The unread dot is shown only when the response data exists and isFalg() is true.
				// A null data object hides it.
				mTvMessageCount.setVisibility(response != null && response.isFalg() ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public int getLayoutResId() {
		return R.layout.browser_layout;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void initBottomMenu() {
		buriedPointStatistics(200000);
		mImgBack = findViewById(R.id.img_back);
		mImgForward = findViewById(R.id.img_forward);
		mImgRefresh = findViewById(R.id.img_refresh);
		mLLRefresh = findViewById(R.id.ll_refresh);
		mImgMenu = findViewById(R.id.img_menu);
		mImgHome = findViewById(R.id.img_home);
		mImgTabs = findViewById(R.id.img_tabs_number);
		mTabs = findViewById(R.id.tabs_number);
		mHomeBottomBar = findViewById(R.id.cl_layout);
		// Every button, and the bar itself, routes through CheckDoubleClickListener to
		// onCheckDoubleClick.
		mHomeBottomBar.setOnClickListener(new CheckDoubleClickListener(this));
		mImgBack.setOnClickListener(new CheckDoubleClickListener(this));
		mImgForward.setOnClickListener(new CheckDoubleClickListener(this));
		mLLRefresh.setOnClickListener(new CheckDoubleClickListener(this));
		mImgMenu.setOnClickListener(new CheckDoubleClickListener(this));
		mImgHome.setOnClickListener(new CheckDoubleClickListener(this));
		mImgTabs.setOnClickListener(new CheckDoubleClickListener(this));
		mIDeckViewManage.initView(mImgBack, mImgForward);
		BackAndForwardViewModel backAndForwardViewModel = ViewModelProviders.of(this).get(BackAndForwardViewModel.class);
		// Each BackAndForward change makes the deck manager re-evaluate the back and forward
		// buttons. The observer is attached forever, not tied to the lifecycle.
		backAndForwardViewModel.getBackAndForward().observeForever(new Observer<Boolean>() {
			@Override
			public void onChanged(@Nullable Boolean aBoolean) {
				mIDeckViewManage.backAndForward();
			}
		});
	}

	private boolean isX5wbVisible() {
		// A web page counts as visible only when there is a current window, it has a web view, and
		// its web view fragment is visible. Many branches use this to choose between web-page and
		// home-page behaviour.
		return mFragment != null && mFragment.getX5wb() != null && mFragment.getWebViewFragment().isVisible();
	}

	@SuppressLint("InflateParams")
	private void initBottomSheetDialog() {
		// A new dialog and view are built on every menu press, so the avatar, nickname, badge and
		// toggle fields always point at the latest sheet.
		mSheetDialog = new CustomBottomDialog(this);
		View view = getLayoutInflater().inflate(R.layout.browser_bottomsheet_layout, null);
		mSheetDialog.setView(view);
		view.findViewById(R.id.rl_username).setOnClickListener(new CheckDoubleClickListener(this));
		view.findViewById(R.id.img_message).setOnClickListener(new CheckDoubleClickListener(this));
		view.findViewById(R.id.tv_screenshots).setOnClickListener(new CheckDoubleClickListener(this));
		mImgAvatar = view.findViewById(R.id.img_avatar);
		mTxtNickName = view.findViewById(R.id.tv_username);
		mTvMessageCount = view.findViewById(R.id.txt_message_count);
		mTextViewOpenFullScreen = view.findViewById(R.id.tv_open_full_screen);
		mTextViewCloseFullScreen = view.findViewById(R.id.tv_close_full_screen);
		mTextViewOpenFullScreen.setOnClickListener(new CheckDoubleClickListener(this));
		mTextViewCloseFullScreen.setOnClickListener(new CheckDoubleClickListener(this));
		mTextViewChangeNight = view.findViewById(R.id.tv_change_night);
		mTextViewChangeDay = view.findViewById(R.id.tv_change_day);
		mTextViewChangeNight.setOnClickListener(new CheckDoubleClickListener(this));
		mTextViewChangeDay.setOnClickListener(new CheckDoubleClickListener(this));
		mTextViewOpenNoTrace = view.findViewById(R.id.tv_open_no_trace);
		mTextViewCloseNoTrace = view.findViewById(R.id.tv_close_no_trace);
		mTextViewOpenNoTrace.setOnClickListener(new CheckDoubleClickListener(this));
		mTextViewCloseNoTrace.setOnClickListener(new CheckDoubleClickListener(this));
		view.findViewById(R.id.tv_tabs_refresh).setOnClickListener(new CheckDoubleClickListener(this));
		mTextViewAddBookmark =  view.findViewById(R.id.tv_add_bookmark);
		mTextViewAddBookmark.setOnClickListener(new CheckDoubleClickListener(this));
		mTextViewAddBookmark.setEnabled(false);
		view.findViewById(R.id.tv_bookmark_history).setOnClickListener(new CheckDoubleClickListener(this));
		view.findViewById(R.id.tv_mycollection).setOnClickListener(new CheckDoubleClickListener(this));
		view.findViewById(R.id.tv_download).setOnClickListener(new CheckDoubleClickListener(this));
		view.findViewById(R.id.tv_close_dialog).setOnClickListener(new CheckDoubleClickListener(this));
		view.findViewById(R.id.tv_browser_setting).setOnClickListener(new CheckDoubleClickListener(this));
		view.findViewById(R.id.tv_share).setOnClickListener(new CheckDoubleClickListener(this));
		view.findViewById(R.id.tv_quit).setOnClickListener(new CheckDoubleClickListener(this));

		// Adding a bookmark is possible only when a web page is showing. Otherwise the item is
		// disabled and dimmed to 0.45 alpha.
		if (isX5wbVisible()) {
			mTextViewAddBookmark.setEnabled(true);
		} else {
			mTextViewAddBookmark.setEnabled(false);
			mTextViewAddBookmark.setAlpha(0.45f);
		}
		if (!mSheetDialog.isShowing()) {
			mSheetDialog.show();
		}

		// The sheet is shown before the toggle rows are set, and each pair of open/close rows
		// shows the option opposite to the stored preference.
		initFullScreenTextView();
		initNoTrace();
		initDayAndNight();
		// These two calls fill the new sheet's user row and unread dot from the current login
		// state.
		refreshLoginUserUi();
		refreshCommentHasResponse();
	}



	@SuppressLint("InflateParams")
	private void initScreenDialog() {
		LayoutInflater layoutInflater = getLayoutInflater();
		@SuppressLint({"InflateParams", "CutPasteId"})
		final View view = layoutInflater.inflate(R.layout.screen_capture, (ViewGroup) getWindow().getDecorView(), false);
		mScreenDialog = new CustomBottomDialog(this);
		mScreenDialog.setView(view);
		mFullScreen = view.findViewById(R.id.full_screen);
		mThroughPage = view.findViewById(R.id.through_the_page);
		mScreenCancel = view.findViewById(R.id.cancel);
		// Passing 0 matches no case in setScreenTextColor, so both choices start unselected and
		// enabled.
		setScreenTextColor(0, true);
		mFullScreen.setOnClickListener(new CheckDoubleClickListener(this));
		// The through-page (long) screenshot is offered only when a web page is showing.
		if (mFragment != null && mFragment.getWebViewFragment() != null) {
			mThroughPage.setVisibility(isX5wbVisible() ? View.VISIBLE : View.GONE);
			mThroughPage.setOnClickListener(new CheckDoubleClickListener(this));
		} else {
			mThroughPage.setVisibility(View.GONE);
		}

		mScreenCancel.setOnClickListener(new CheckDoubleClickListener(this));
		if (!mScreenDialog.isShowing()) {

			mScreenDialog.show();
		}
	}

	private void initFullScreenTextView() {
		// Only one of the open and close full-screen rows is visible at a time, depending on the
		// stored full_screen flag.
		boolean isFullScreen = (boolean)SharedPreferencesUtil.getData(this, "full_screen", false);
		if (isFullScreen) {
			mTextViewOpenFullScreen.setVisibility(View.GONE);
			mTextViewCloseFullScreen.setVisibility(View.VISIBLE);
		} else{
			mTextViewOpenFullScreen.setVisibility(View.VISIBLE);
			mTextViewCloseFullScreen.setVisibility(View.GONE);
		}
	}

	private void initDayAndNight() {
		isNightMode = (boolean) SharedPreferencesUtil.getData(this, "day_night_mode", false);
		if (isNightMode) {
			mTextViewChangeNight.setVisibility(View.GONE);
			mTextViewChangeDay.setVisibility(View.VISIBLE);
			// In night mode the avatar is dimmed. A day-mode sheet needs no reset, because each
			// sheet inflates a new avatar view.
			mImgAvatar.setAlpha(0.55f);
		} else {
			mTextViewChangeNight.setVisibility(View.VISIBLE);
			mTextViewChangeDay.setVisibility(View.GONE);
		}
	}

	private void initNoTrace() {
		boolean isNoTrace = (boolean)SharedPreferencesUtil.getData(this, "traceless_mode", false);
		if (isNoTrace) {
			mTextViewOpenNoTrace.setVisibility(View.GONE);
			mTextViewCloseNoTrace.setVisibility(View.VISIBLE);
		} else {
			mTextViewOpenNoTrace.setVisibility(View.VISIBLE);
			mTextViewCloseNoTrace.setVisibility(View.GONE);
		}
	}


	/**
	 * The text change color after the operation of the screenshot control
	 */
	private void setScreenTextColor(int id, boolean enabled) {
		// The clicked choice is marked selected, cancel selects nothing, and any other id clears
		// both selections.
		switch (id) {
			case R.id.cancel:
				break;
			case R.id.full_screen:
				mFullScreen.setSelected(true);
				break;
			case R.id.through_the_page:
				mThroughPage.setSelected(true);
				break;
			default:
				mFullScreen.setSelected(false);
				mThroughPage.setSelected(false);
				break;
		}
		// After a choice is made, all three buttons are disabled so a second capture cannot start
		// while the first one runs.
		setScreenChoicesEnabled(enabled);
	}

	private void setScreenChoicesEnabled(boolean enabled) {
		mFullScreen.setEnabled(enabled);
		mThroughPage.setEnabled(enabled);
		mScreenCancel.setEnabled(enabled);
	}

	private void dismissScreen() {
		if (mScreenDialog == null) {
			return;
		}
		mScreenDialog.dismiss();
		// Nulling the field after dismissal makes later calls no-ops until initScreenDialog builds
		// a new dialog.
		mScreenDialog = null;
	}

	private void dismissDialog() {
		if (mSheetDialog == null) {
			return;
		}
		mSheetDialog.dismiss();
		// Every click handler calls this first, so nulling the field keeps repeated calls
		// harmless.
		mSheetDialog = null;
	}

	@Override
	public void init() {
		mFragments = new ArrayList<>();
	}

	@Override
	public void changeDayOrNightTheme(int currentTheme, boolean isNight) {
		openDayOrNightAnimation(isNight, false);
	}

	/***
	 * Animation effect of opening the next day or night
	 *
	 * @param dayOrNight   day or night
	 * @param isShowDialog show dialog or not
	 */
	private void openDayOrNightAnimation(final boolean dayOrNight, boolean isShowDialog) {
		// When triggered from the menu, the mode dialog is shown and the theme is applied 500 ms
		// later. When triggered by changeDayOrNightTheme, it is applied at once.
		if (isShowDialog) {
			SetDayAndNightModeDialog setDayAndNightModeDialog = SetDayAndNightModeDialog.showFragmentDialog(dayOrNight);
			setDayAndNightModeDialog.show(getSupportFragmentManager(), "SetDayAndNightModeDialog");
			mRlRoot.postDelayed(new Runnable() {
				@Override
				public void run() {
					setNightOrDay(dayOrNight);
				}
			}, 500);
		} else {
			setNightOrDay(dayOrNight);
		}
	}

	private void setNightOrDay(boolean dayOrNight) {
		// The preference is saved first, because the theme helpers called below read
		// day_night_mode to pick their colours.
		SharedPreferencesUtil.saveData(this, "day_night_mode", dayOrNight);
		changeWebViewBgDayAndNight();
		// Every window with a web view gets the matching page script: night injects the script,
		// loads night mode and dims images, while day loads day mode and restores image alpha.
		for (int size = 0; size < mFragments.size(); size++) {
			final MultiWindowFragment fragment = mFragments.get(size);
			if (fragment != null && fragment.getX5wb() != null) {
				if (dayOrNight) {
					JsThemeUtils.injectJavaScript(fragment.getX5wb());
					JsThemeUtils.loadNightMode(fragment.getX5wb());
					JsThemeUtils.injectNightImgAlpha(fragment.getX5wb());
				} else {
					JsThemeUtils.loadDayMode(fragment.getX5wb());
					JsThemeUtils.injectDayImgAlpha(fragment.getX5wb());
				}
			}
		}
		changeMainViewTheme(dayOrNight ? 2 : 1);
		initNightNavigationBarColor();
		buriedPointStatistics(201303);
		// Setting the AppCompat default night mode affects every activity created after this, not
		// only this one.
		AppCompatDelegate.setDefaultNightMode(dayOrNight ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
		setStatusBarTextColor();
		updateDeckView();
	}

	/**
	 * Refresh data when the window number switches between day and night
	 */
	private void updateDeckView() {
		// The 500 ms delay lets the windows redraw in the new theme before their thumbnails are
		// retaken. Updates are written on the io thread, and windows without a matching tab are
		// dropped before the update.
		Observable.fromIterable(mFragments)
				.delay(500, TimeUnit.MILLISECONDS)
				.flatMap(new Function<MultiWindowFragment, ObservableSource<MultiWindowFragment>>() {
					@Override
					public ObservableSource<MultiWindowFragment> apply(MultiWindowFragment fragment) throws Exception {
						return Observable.just(fragment);
					}
				})
				.flatMap(new Function<MultiWindowFragment, ObservableSource<WindowsNumber>>() {
					@Override
					public ObservableSource<WindowsNumber> apply(MultiWindowFragment fragment) throws Exception {
						WindowsNumber number = updateWindowsNumberFilePath(fragment);
						return number == null ? Observable.<WindowsNumber>empty() : Observable.just(number);
					}
				})
				.filter(new Predicate<WindowsNumber>() {
					@Override
					public boolean test(WindowsNumber windowsNumber) throws Exception {
						return windowsNumber != null;
					}
				})
				.compose(bindUntilEvent(ActivityEvent.DESTROY))
				.subscribeOn(Schedulers.io())
				.observeOn(Schedulers.io())
				.subscribe(new SimpleObserver<WindowsNumber>() {
					@Override
					public void onNext(WindowsNumber windowsNumber) {
						AppDataBase.INSTANCE.getWindowsNumberDao().update(windowsNumber);
					}
				});
	}

	@Nullable
	private WindowsNumber updateWindowsNumberFilePath(MultiWindowFragment fragment) {
		WindowsNumber number = null;
		List<WindowsNumber> oldTab = mTabController.getTabs();
		// The fragment is matched to its tab by tag. A fragment with no tag, or no tabs at all,
		// yields null, and that window is skipped by updateDeckView.
		if (oldTab != null && oldTab.size() > 0 && !TextUtils.isEmpty(fragment.getTag())) {
			for (WindowsNumber windowsNumber : oldTab) {
				if (windowsNumber.tag.equals(fragment.getTag())) {
					number = windowsNumber;
					File file = getWindowNumberBitmap(fragment);
					// The old thumbnail file is deleted and replaced only when a new file was
					// produced and a path was already stored. A tab that never had a thumbnail
					// keeps its empty path.
					if (file != null && !TextUtils.isEmpty(number.filePath)) {
						FileUtil.delete(number.filePath);
						number.filePath = file.getPath();
					}
					break;
				}
			}
		}
		return number;
	}

	/**
	 * The control interface of no trace model is opened and closed.
	 */
	private void noTraceStatus(boolean status) {
		// The flag is saved before the icon changes, so noTraceMode and initNoTrace read the new
		// state afterwards.
		SharedPreferencesUtil.saveData(this, "traceless_mode", status);
		mImgMenu.setImageResource(status ? R.drawable.ic_no_trace_mode : R.drawable.img_bottom_menu_bg);
		mImgMenu.setImageTintList(ThemeUtils.getThemeColorStateList(this, R.color.theme_color_bottom_img_bg));
		showToast(status ? R.string.bottom_dialog_no_trace_on : R.string.bottom_dialog_no_trace_off);
		buriedPointStatistics(201304);
	}

	/**
	 * The night model changes the state of the WebView's background color.
	 */
	private void changeWebViewBgDayAndNight() {
		if (mFragment.getWebViewFragment() != null) {
			mFragment.getWebViewFragment().setWebViewBackground();
		}
	}

	public void imageOnclickBack() {
		if (mFragment != null) {
			// A window opened from another window is closed on back. hideTabs then shows whichever
			// window becomes current, instead of stepping back through history.
			if (mFragment.isFromNewWindow && mFragment.getTag() != null) {
				onTabClosed(mTabController.getCurrentPosition());
				hideTabs(true);
			} else {
				mIDeckViewManage.goBack(mFragment);
				// After going back to the home page, the refresh/forward swap is restored from the
				// window's own mIsRefresh.
				if (!isX5wbVisible()) {
					initRefreshView(mFragment.mIsRefresh);
				}
			}
		}
	}

	/**
	 * The common Toast interface
	 */
	private void showToast(int ResString) {
		ToastUtils.showToast(this, ResString);
	}

	/**
	 * Whether the account is logged or not
	 */
	private boolean isNotLogin() {
		// Counts as not logged in when there is no LiveData, no user, or a user whose hasLogin is
		// false.
		return mLoginUserLD == null || mLoginUserLD.getValue() == null || !mLoginUserLD.getValue().hasLogin;
	}

	/**
	 * The forward button follows the news view model's value, and a null value disables it.
	 */
	private final Observer<Boolean> mForwardEnabledObserver = new Observer<Boolean>() {
		@Override
		public void onChanged(@Nullable Boolean aBoolean) {
			mImgForward.setEnabled(aBoolean == null ? false : aBoolean);
		}
	};

	/**
	 * The forward icon is updated only while a web page is showing, so changes from a hidden web
	 * view do not alter the home-page button.
	 */
	private final Observer<Boolean> mForwardStatusObserver = new Observer<Boolean>() {
		@Override
		public void onChanged(@Nullable Boolean aBoolean) {
			if (aBoolean != null && isX5wbVisible()) {
				// isEnabled works out to aBoolean && mFragment.isForwardEnabled(): both true gives
				// true, and the pairs true/false, false/true and false/false all give false.
				boolean isEnabled = !((!aBoolean && !mFragment.isForwardEnabled()) || (aBoolean != mFragment.isForwardEnabled()));
				mImgForward.setImageResource(isEnabled ? R.drawable.img_bottom_can_go_forward_bg : R.drawable.img_bottom_can_not_go_forward_bg);
			}
		}
	};

	/**
	 * Any bottom-bar style change, whatever its value, makes the deck manager run goBack on the
	 * current window.
	 */
	private final Observer<Integer> mBottomBarStyleObserver = new Observer<Integer>() {
		@Override
		public void onChanged(@Nullable Integer bottomBarStyle) {
			mIDeckViewManage.goBack(mFragment);
		}
	};

	/**
	 * Only a true value from the bottom-bar content LiveData triggers goBack on the current
	 * window.
	 */
	private final Observer<Boolean> mBottomBarStyleContentObserver = new Observer<Boolean>() {
		@Override
		public void onChanged(@Nullable Boolean aBoolean) {
			if (aBoolean) {
				mIDeckViewManage.goBack(mFragment);
			}
		}
	};

	/**
	 * Callers set mFragment to this same fragment before calling, so the view models looked up
	 * through mFragment belong to it. Each call re-attaches the same observers with
	 * observeForever, so a view model holds at most one of each.
	 */
	private void initBottomBarStyle(MultiWindowFragment fragment) {
		if (fragment != null) {
			NewsViewModel newsViewModel = NewsViewModel.getNewsViewModel(mFragment);
			newsViewModel.getForwardEnabled().removeObserver(mForwardEnabledObserver);
			newsViewModel.getForwardEnabled().observeForever(mForwardEnabledObserver);

			WebViewModel webViewModel = WebViewModel.getWebViewModel(mFragment);
			webViewModel.getForwardStatus().removeObserver(mForwardStatusObserver);
			webViewModel.getForwardStatus().observeForever(mForwardStatusObserver);

			BottomBarLayoutViewModel bottomBarLayoutViewModel = ViewModelProviders.of(fragment).get(BottomBarLayoutViewModel.class);
			bottomBarLayoutViewModel.getBottomBarStyleMutableLiveData().removeObserver(mBottomBarStyleObserver);
			bottomBarLayoutViewModel.getBottomBarStyleMutableLiveData().observeForever(mBottomBarStyleObserver);
			bottomBarLayoutViewModel.getBottomBarStyleContent().removeObserver(mBottomBarStyleContentObserver);
			bottomBarLayoutViewModel.getBottomBarStyleContent().observeForever(mBottomBarStyleContentObserver);
		}
	}

	/**
	 * Share link
	 */
	private void shareData() {
		ScreenshotShareDialog shareDialog = new ScreenshotShareDialog();
		shareDialog.show(this.getSupportFragmentManager(), "Share");
		String url, content;
		UMWeb web;
		// With a web page showing, the page's URL, title and a thumbnail of the web view are
		// shared.
		if (mFragment != null && mFragment.getWebViewFragment() != null && mFragment.getWebViewFragment().isVisible()) {
			url = mFragment.getX5wb().getUrl();
			content = getString(R.string.recommend_browser_title) + "\n" + url;
			web = new UMWeb(url);
			web.setTitle(mFragment.getX5wb().getTitle());
			web.setDescription(getString(R.string.share_app_name, mFragment.getX5wb().getTitle()));
			web.setThumb(new UMImage(this, ImageUtil.webThumbnail(this, mFragment.getX5wb())));
		} else {
			// Without a web page, a fixed app download link is shared with the app's
			// recommendation text and the launcher share icon.
			url = "https://url.browser.example/download";
			content = getString(R.string.recommend_browser) + url;
			web = new UMWeb(url);
			web.setTitle(getString(R.string.recommend_browser_title));
			web.setDescription(getString(R.string.recommend_browser));
			web.setThumb(new UMImage(this, R.mipmap.ic_launcher_share));
		}
		shareDialog.shareWeb(this, content, url, web, new SimpleUMShareListener());
	}

	@Override
	public void onCheckDoubleClick(View view) {
		// Every click closes the menu sheet first. Menu items therefore need no dismissal of their
		// own, and the menu button rebuilds the sheet afterwards.
		dismissDialog();
		switch (view.getId()) {
			case R.id.back:
				buriedPointStatistics(203002);
				hideTabs(true);
				break;
			case R.id.cancel:
				setScreenTextColor(R.id.cancel, false);
				dismissScreen();
				buriedPointStatistics(201517);
				break;
			case R.id.full_screen:
				setScreenTextColor(R.id.full_screen, false);
				fullScreenshot();
				buriedPointStatistics(201511);
				break;
			case R.id.img_back:
				imageOnclickBack();
				buriedPointStatistics(200001);
				break;
			case R.id.img_forward:
				buriedPointStatistics(200002);
				// The forward button is ignored when there is no current window. Its statistics
				// event has already been recorded.
				if (mFragment == null) {
					return;
				}
				mIDeckViewManage.goForward(mFragment);
				break;
			case R.id.img_home:
				if (mFragment != null && mImgBack != null && mImgForward != null) {
					mIDeckViewManage.toHomePage(mFragment);
				}
				JZVideoPlayer.releaseAllVideos();
				buriedPointStatistics(202000);
				break;
			case R.id.img_menu:
				// Menu presses while the activity is not resumed are ignored.
				if (!isFront) {
					return;
				}
				initBottomSheetDialog();
				onPauseVideoState();
				buriedPointStatistics(201000);
				break;
			// Messages and the user row send logged-out users to LoginActivity instead.
			case R.id.img_message:
				if (isNotLogin()) {
					LoginActivity.startActivity(BrowserActivity.this);
				} else {
					MessageActivity.startActivity(BrowserActivity.this);
				}
				buriedPointStatistics(201300);
				break;
			case R.id.img_tabs_number:
				JZVideoPlayer.releaseAllVideos();
				multiWindow();
				buriedPointStatistics(203000);
				break;
			case R.id.ll_refresh:
				mFragment.refresh();
				buriedPointStatistics(200002);
				break;
			case R.id.new_tab:
				buriedPointStatistics(203001);
				deckViewNewTab();
				isRefreshShow();
				break;
			case R.id.rl_username:
				if (isNotLogin()) {
					LoginActivity.startActivity(BrowserActivity.this);
					buriedPointStatistics(201100);
				} else {
					PersonCenterActivity.startActivity(BrowserActivity.this);
					buriedPointStatistics(201200);
				}
				break;
			case R.id.through_the_page:
				setScreenTextColor(R.id.through_the_page, false);
				longWebViewScreenshot();
				buriedPointStatistics(201518);
				break;
			case R.id.tv_add_bookmark:
				if (isX5wbVisible()) {
					X5WebView x5wb = mFragment.getX5wb();
					String bookmarkTitle = x5wb.getTitle();
					String bookmarkWebsite = x5wb.getUrl();
					insertBookmark(bookmarkTitle, bookmarkWebsite);
				}
				buriedPointStatistics(201306);
				break;
			case R.id.tv_bookmark_history:
				this.startActivity(new Intent(this, BookmarkHistoryActivity.class));
				buriedPointStatistics(201307);
				break;
			case R.id.tv_browser_setting:

				Intent intent = new Intent(this, SettingsActivity.class);
				startActivity(intent);
				buriedPointStatistics(201400);
				break;
			case R.id.tv_change_day:
				openDayOrNightAnimation(false, true);
				break;
			case R.id.tv_change_night:
				openDayOrNightAnimation(true, true);
				break;
			// The sheet is already closed by dismissDialog at the top, so this branch only records
			// the event.
			case R.id.tv_close_dialog:
				buriedPointStatistics(201309);
				break;
			case R.id.tv_close_full_screen:
				// Turning full screen off saves the preference, restores the window flags and
				// shows the window's status bar again. The open branch below does the reverse.
				SharedPreferencesUtil.saveData(this, "full_screen", false);
				quitFullScreen();
				mFragment.visibleStatusBar();
				showToast(R.string.bottom_dialog_quit_full_screen);
				buriedPointStatistics(201302);
				break;
			case R.id.tv_close_no_trace:
				noTraceStatus(false);
				break;
			case R.id.tv_download:
				startActivity(new Intent(this, DownloadActivity.class));
				buriedPointStatistics(201320);
				break;
			case R.id.tv_mycollection:
				CollectionActivity.startActivity(this);
				buriedPointStatistics(201308);
				break;
			case R.id.tv_open_full_screen:
				SharedPreferencesUtil.saveData(this, "full_screen", true);
				setFullScreen();
				mFragment.goneStatusBar();
				showToast(R.string.bottom_dialog_full_screen);
				buriedPointStatistics(201302);
				break;
			case R.id.tv_open_no_trace:
				noTraceStatus(true);
				break;
			case R.id.tv_quit:
				buriedPointStatistics(201311);
				finish();
				break;
			case R.id.tv_screenshots:
				// The screen is locked to portrait before the screenshot dialog opens.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				initScreenDialog();
				buriedPointStatistics(201301);
				break;
			case R.id.tv_share:
				shareData();
				buriedPointStatistics(201310);
				break;
			case R.id.tv_tabs_refresh:
				mFragment.refresh();
				buriedPointStatistics(201305);
				break;
			default:
				break;
		}
	}

	@SuppressLint("CheckResult")
	private void multiWindow() {
		// The current window's thumbnail is rendered on an io thread. Then, still on io, the
		// filter swaps the previous thumbnail file for it.
		getMultiWindow(mFragment)
				.observeOn(Schedulers.io())
				.filter(new Predicate<File>() {
					@Override
					public boolean test(File file) throws Exception {
						// The old file is deleted and the path cleared only when the new thumbnail
						// file really exists. A missing file stops the chain, so the tab manager
						// does not open.
						if (file != null && !TextUtils.isEmpty(mWindowsNumber.filePath) && file.exists() && file.isFile()) {
							FileUtil.delete(mWindowsNumber.filePath);
							mWindowsNumber.filePath = null;
						}
						return file != null && file.exists() && file.isFile();
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SimpleObserver<File>() {
					@Override
					public void onNext(File file) {
						initWindowsNumber(file);
						List<WindowsNumber> oldTab = mTabController.getTabs();
						for (WindowsNumber d : oldTab) {
							if (d != null) {
								// Only the tab whose time equals the stamp just given to the
								// current window is marked latest. Every other tab has its flag
								// cleared.
								d.latest = mTime == d.time;
							}
						}
						showTabs(oldTab);
					}

					@Override
					public void onComplete() {
						dismissDialog();
					}
				});
	}

	private void initWindowsNumber(File file) {
		if (mFragment.getWebViewFragment() != null) {
			X5WebView x5wb = mFragment.getX5wb();
			String title = null;
			if (isX5wbVisible()) {
				title = x5wb.getTitle();
			}
			// An empty title is treated as the home page. The record then gets the home_page title
			// and an empty url, which insertOrUpdateWindow later uses to delete the saved row.
			if (TextUtils.isEmpty(title)) {
				mWindowsNumber.title = getString(R.string.home_page);
				mWindowsNumber.url = "";
			} else {
				mWindowsNumber.title = title;
				mWindowsNumber.url = x5wb.getUrl();
			}
		} else {
			mWindowsNumber.title = getString(R.string.home_page);
			mWindowsNumber.url = "";
		}
		mWindowsNumber.filePath = file.getPath();
		mWindowsNumber.latest = true;
		mWindowsNumber.time = new Date().getTime();
		// mTime is set to the same stamp so multiWindow can find this tab among the others.
		mTime = mWindowsNumber.time;
		mWindowsNumber.display = isX5wbVisible();
	}

	@NonNull
	private Observable<File> getMultiWindow(@NonNull final MultiWindowFragment fragment) {
		// The fragment is rendered on an io thread, the result is delivered on the main thread,
		// and the chain is disposed on DESTROY.
		return Observable.just(fragment)
				.map(new Function<MultiWindowFragment, File>() {
					@Override
					public File apply(MultiWindowFragment fragment) throws Exception {
						return getWindowNumberBitmap(fragment);
					}
				})
				.compose(bindUntilEvent(ActivityEvent.DESTROY))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	@SuppressLint("CheckResult")
	private void longWebViewScreenshot() {
		final X5WebView mX5wb = mFragment.getX5wb();
		if (mX5wb != null) {
			// The long capture is taken on the main thread, the thread named in subscribeOn,
			// because it reads the web view. Writing the file runs on the computation scheduler.
			Observable.create(new ObservableOnSubscribe<Bitmap>() {
				@Override
				public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
					try {
						emitter.onNext(ImageUtil.captureWebView(mX5wb));
					} catch (Exception e) {
						emitter.onError(e);
					}
					// When onError has already been emitted, this onComplete call is ignored by
					// RxJava, so the observer sees either success or failure but not both.
					emitter.onComplete();
				}
			}).observeOn(Schedulers.computation())
					.filter(new Predicate<Bitmap>() {
						@Override
						public boolean test(Bitmap bitmap) throws Exception {
							return bitmap != null;
						}
					})
					.map(new Function<Bitmap, File>() {
						@Override
						public File apply(Bitmap bitmap) throws Exception {
							return FileUtil.getScreenFile(bitmap);
						}
					})
					.subscribeOn(AndroidSchedulers.mainThread())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(getObserver(true));
		}
	}

	@SuppressLint("CheckResult")
	private void fullScreenshot() {
		// The catch only sees exceptions thrown while the chain is being built. Failures during
		// capture reach the observer's onError instead.
		try {
			Observable.create(new ObservableOnSubscribe<File>() {
				@Override
				public void subscribe(ObservableEmitter<File> e) throws Exception {
					File bitmap = ImageUtil.getViewBitmap(mRlRoot);
					if (bitmap != null) {
						e.onNext(bitmap);
					} else {
						e.onError(new NullPointerException("bitmap is null"));
					}
					e.onComplete();
				}
			}).compose(bindUntilEvent(ActivityEvent.DESTROY))
					.observeOn(Schedulers.io())
					.map(new Function<File, File>() {
						@Override
						public File apply(File bitmap) throws Exception {
							return bitmap;
						}
					})
					.subscribeOn(AndroidSchedulers.mainThread())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(getObserver(false));
		} catch (Exception e) {
			ToastUtils.showToast(this, R.string.bottom_dialog_screenshots_failure);
			Log.e(TAG, e.getMessage(), e);
		}
	}

	private void changeMainViewTheme(int currentTheme) {
		ThemeHelper.setTheme(this, currentTheme);
		// After ThemeHelper stores the theme, refreshUI walks the views. refreshGlobal recolours
		// the task description and system bars, and refreshSpecificView recolours each view it
		// visits.
		ThemeUtils.refreshUI(this, new ThemeUtils.ExtraRefreshable() {
			@Override
			public void refreshGlobal(Activity activity) {
				// The task colour and system-bar flags are set only on API 23 and up.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					final BrowserActivity context = BrowserActivity.this;
					ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(null, null,
							ThemeUtils.getThemeAttrColor(context, android.R.attr.colorPrimary));
					setTaskDescription(taskDescription);
					Window window = getWindow();
					window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
					window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				}
			}

			@SuppressLint("ResourceAsColor")
			@Override
			public void refreshSpecificView(View view) {
				changeMagicIndicatorColor(view);
				ImageView imgAddTabs = view.findViewById(R.id.img_add_tabs);
				ImageView imgTabBlank = view.findViewById(R.id.img_blank);
				if(imgAddTabs != null && imgTabBlank != null) {
					if (JsThemeUtils.isNightMode(view.getContext())) {
						imgAddTabs.setImageResource(R.drawable.img_tab_add_night_bg);
						imgTabBlank.setImageResource(R.drawable.img_tab_left_blank_night_bg);
					} else {
						imgAddTabs.setImageResource(R.drawable.img_tab_add_bg);
						imgTabBlank.setImageResource(R.drawable.img_tab_left_blank_bg);
					}
				}
				// The menu icon is reset through noTraceMode on each visited view, keeping its
				// traceless state with the new tint.
				if (mImgMenu != null) {
					noTraceMode();
				}

				AppCompatImageView appCompatImageView = view.findViewById(R.id.tv_rv_item_icon);
				AppCompatImageView smallPic = view.findViewById(R.id.img_news_pic);
				ImageView imgSmallOne = view.findViewById(R.id.img_small_1);
				ImageView imgSmallTwo = view.findViewById(R.id.img_small_2);
				ImageView imgSmallThree = view.findViewById(R.id.img_small_3);
				ImageView imgSmallVideoBg = view.findViewById(R.id.small_video_player);
				ImageView imgBigImage = view.findViewById(R.id.img_big_image);
				TextView tvLastFollowNews = view.findViewById(R.id.tv_latest_news);
				ImageView imgLastFollowNews = view.findViewById(R.id.img_follow_news);
				TextView tvTranslateTag = view.findViewById(R.id.tv_translate_tag);
				ImageView thumbImageView = view.findViewById(R.id.thumb);
				ImageView imgEmptyHot = view.findViewById(R.id.img_empty_follow);
				TextView tvHotFollowEvent = view.findViewById(R.id.tv_go_hot_follow);
				setAlpha(appCompatImageView);
				setAlpha(smallPic);
				setAlpha(imgSmallOne);
				setAlpha(imgSmallTwo);
				setAlpha(imgSmallThree);
				setAlpha(imgSmallVideoBg);
				setAlpha(imgBigImage);
				setAlpha(tvLastFollowNews);
				setAlpha(imgLastFollowNews);
				setAlpha(tvTranslateTag);
				setAlpha(thumbImageView);
				setAlpha(imgEmptyHot);
				setAlpha(tvHotFollowEvent);
			}
		});
	}

	private void changeMagicIndicatorColor(View view) {
		MagicIndicator magicIndicator = view.findViewById(R.id.tabs);
		// The indicator's adapter is notified so its titles are rebuilt with the new theme
		// colours.
		if (magicIndicator != null && magicIndicator.getNavigator() instanceof CommonNavigator) {
			((CommonNavigator)magicIndicator.getNavigator()).getAdapter().notifyDataSetChanged();
		}

		SimplePagerTitleView simplePagerTitleView = view.findViewById(R.id.custom_tabs_text_id);
		if (simplePagerTitleView != null) {
			if (JsThemeUtils.isNightMode(getContext())) {
				simplePagerTitleView.setNormalColor(getResources().getColor(R.color.night_news_tab_unselected_text_color));
				simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.night_news_tab_text_color));
			} else {
				simplePagerTitleView.setNormalColor(getResources().getColor(R.color.theme_color_news_tab_unselected_text_color));
				simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.theme_color_news_tab_text_color));
			}
		}

		LinePagerIndicator linePagerIndicator = view.findViewById(R.id.custom_tabs_underline_id);
		if (linePagerIndicator != null) {
			if (JsThemeUtils.isNightMode(view.getContext())) {
				linePagerIndicator.setColors(getResources().getColor(R.color.night_news_tab_text_color));
			} else {
				linePagerIndicator.setColors(getResources().getColor(R.color.theme_color_news_tab_text_color));
			}
		}

	}

	@SuppressLint("CheckResult")
	@NonNull
	private io.reactivex.Observer<File> getObserver(final boolean longView) {
		// The same observer handles both capture modes, and longView tells the share screen which
		// mode produced the file.
		return new SimpleObserver<File>() {
			@Override
			public void onNext(File file) {
				// The share screen starts only while the screenshot dialog is still showing. If
				// the user cancelled first, the file is not opened.
				if (file != null && mScreenDialog.isShowing()) {
					Intent intent = new Intent(BrowserActivity.this, ScreenshotShareActivity.class);
					intent.putExtra("URL", file.getPath());
					intent.putExtra("long_view", longView);
					startActivityForResult(intent, Constants.SHARE_CODE);
				}
			}

			@Override
			public void onError(Throwable e) {
				dismissScreen();
				ToastUtils.showToast(BrowserActivity.this, R.string.bottom_dialog_screenshots_failure);
			}

			// onComplete tells success from cancellation by whether the dialog is still showing,
			// and only success dismisses it here.
			@Override
			public void onComplete() {
				if (mScreenDialog.isShowing()) {
					ToastUtils.showToast(BrowserActivity.this, R.string.bottom_dialog_screenshots_success);
					dismissScreen();
				} else {
					ToastUtils.showToast(BrowserActivity.this, R.string.bottom_dialog_screenshots_cancel);
				}
			}
		};
	}

	private void insertBookmark(final String bookmarkTitle, final String bookmarkWebsite) {
		// The whole bookmark lookup and write runs inside the subscribe block, which runs on the
		// io thread named by subscribeOn below.
		Observable.create(new ObservableOnSubscribe<Bookmark>() {
			@Override
			public void subscribe(ObservableEmitter<Bookmark> e) throws Exception {
				BookmarkDao bookmarkDao = AppDataBase.INSTANCE.getBookmarkDao();
				HistoryRecordDao recordDao = AppDataBase.INSTANCE.getHistoryRecordDao();
				UserDao userDao = AppDataBase.INSTANCE.getUserDao();
				long time = new Date().getTime();
				// The site icon is taken from the first history record with the same URL, if one
				// exists.
				List<HistoryRecord> historyRecords = recordDao.QueryUrl(bookmarkWebsite);
				HistoryRecord historyRecord = null;
				if (historyRecords.size() > 0) {
					historyRecord = historyRecords.get(0);
				}
				// An existing bookmark with the same title and site under -1L is revived and
				// re-timed instead of being duplicated. -1L is also the parentId newBookmark gives
				// new rows.
				Bookmark bookmark = bookmarkDao.queryByLevelWebsite(bookmarkTitle, bookmarkWebsite, -1L);
				List<User> users = userDao.Query();
				int size = users.size();
				// Ownership goes to the first stored user when there is one. Otherwise a new
				// bookmark has a null userId and a revived one keeps its old owner.
				if (bookmark == null) {
					bookmark = newBookmark(time, historyRecord != null ? historyRecord.iconUrl : null, bookmarkTitle, bookmarkWebsite,
							size > 0 ? Long.valueOf(users.get(0).userId) : null);
					bookmarkDao.insertBookmark(bookmark);
				} else {
					bookmark.updateTime = time;
					bookmark.deleteOrNot = false;
					bookmark.state = 0;
					if (size > 0) {
						bookmark.userId = users.get(0).userId;
					}
					bookmarkDao.updateBookmark(bookmark);
				}
				// The row is read back after the write, so the popup and the sync get the stored
				// values.
				bookmark = bookmarkDao.queryByLevelWebsite(bookmarkTitle, bookmarkWebsite, -1L);
				e.onNext(bookmark);
				e.onComplete();
			}
		})
				.observeOn(AndroidSchedulers.mainThread())
				.map(new Function<Bookmark, Bookmark>() {
					@Override
					public Bookmark apply(Bookmark bookmark) throws Exception {
						displayPopup(bookmark.bookmarkTitle, bookmark.bookmarkWebsite, bookmark.itselfId);
						return bookmark;
					}
				})
				.filter(new Predicate<Bookmark>() {
					@Override
					public boolean test(Bookmark bookmark) throws Exception {
						// Only new bookmarks are synced: revival sets updateTime to now but leaves
						// createTime, so the two differ. A bookmark must also have a positive
						// userId.
						return bookmark.userId != null && bookmark.userId > 0 && bookmark.createTime == bookmark.updateTime;
					}
				})
				.compose(bindUntilEvent(ActivityEvent.DESTROY))
				.subscribeOn(Schedulers.io())
				.observeOn(Schedulers.io())
				.subscribe(new SimpleObserver<Bookmark>() {
					@Override
					public void onNext(final Bookmark mark) {
						SyncBookmarkData syncBookmarkData = new SyncBookmarkData(mark);
						Observable<BaseSyncData> insertBookmarkObservable = HttpUtil.getSyncDataAPI().syncInsertBookmark(syncBookmarkData);
						syncBookmark(mark, insertBookmarkObservable);
					}
				});
	}

	/**
	 * Synchronize bookmarks
	 */
	private void syncBookmark(final Bookmark mark, Observable<BaseSyncData> insertBookmarkObservable) {
		// The request is retried through RetryWithDelay(3, 3000) before it is given up.
		insertBookmarkObservable.retryWhen(new RetryWithDelay(3, 3000))
				.subscribeOn(Schedulers.io())
				.observeOn(Schedulers.io())
				.subscribe(new SimpleObserver<BaseSyncData>() {
					@Override
					public void onNext(BaseSyncData bookmarkSync) {
						// Only a successful reply marks the bookmark's state as 1 and saves it. On
						// failure the state stays 0.
						if (bookmarkSync.isSuccess()) {
							mark.state = 1;
							AppDataBase.INSTANCE.getBookmarkDao().updateBookmark(mark);
						}
					}
				});
	}

	@NonNull
	private Bookmark newBookmark(long time, String iconUrl, String bookmarkTitle, String bookmarkWebsite, Long userId) throws IOException {
		Bookmark bookmark = new Bookmark();
		bookmark.bookmarkTitle = bookmarkTitle;
		bookmark.bookmarkWebsite = bookmarkWebsite;
		bookmark.createTime = time;
		bookmark.updateTime = time;
		bookmark.logoUrl = iconUrl;
		bookmark.userId = userId;
		// itselfId is the creation time in milliseconds. The popup passes it to
		// EditBookmarkActivity to find this bookmark.
		bookmark.itselfId = System.currentTimeMillis();
		bookmark.type = false;
		bookmark.level = 2;
		bookmark.parentId = -1L;
		bookmark.alreadyAdd = false;
		bookmark.deleteOrNot = false;
		bookmark.state = 0;
		return bookmark;
	}

	public void displayPopup(final String title, final String website, final long itselfId) {
		LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (inflater != null) {
			final View popupView = inflater.inflate(R.layout.custom_add_bookmark_tip_dialog, null);
			final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			final AppCompatTextView mTvTip = popupView.findViewById(R.id.tv_edit_bookmark);

			mTvTip.setText(Html.fromHtml(ResUtil.getString(R.string.edit_bookmark_tip)));
			mTvTip.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = EditBookmarkActivity.newInstance(BrowserActivity.this, -1L, itselfId, title, website);
					startActivity(intent);
					popupWindow.dismiss();
				}
			});
			popupWindow.setOutsideTouchable(true);
			// The popup appears 250 px above the bottom edge, can be dismissed by an outside
			// touch, and closes itself after 2000 ms.
			popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 250);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					popupWindow.dismiss();
				}
			}, 2000L);
		}
	}

	/**
	 * Refresh show interface
	 */
	public void initRefreshView(boolean isRefresh) {
		// The refresh and forward buttons share one slot: true shows refresh and hides forward,
		// and false does the reverse.
		mLLRefresh.setVisibility(isRefresh ? View.VISIBLE : View.GONE);
		mImgForward.setVisibility(isRefresh ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while an animation runs, and it closes the tab manager when that is
		// open.
		if (isAnimating()) {
			return;
		}
		if (mTabsManagerUIShown) {
			hideTabs(true);
			return;
		}
		// Back can exit the system's full-screen state, so the app's own full-screen flags are
		// reapplied when it is active.
		updateFullScreen();
		if (mSleepTime) {
			return;
		}
		if (!isX5wbVisible()) {
			initRefreshView(mFragment.mIsRefresh);
		}
		// A locked video player swallows back. A video that handles back itself also stops it,
		// after full screen is reapplied.
		if (CustomJZVideoPlayerStandard.isLockScreen()) {
			return;
		}
		if (JZVideoPlayer.backPress()) {
			updateFullScreen();
			return;
		}
		if (mFragment != null) {
			mSleepTime = true;
			X5WebView mX5wb = mFragment.getX5wb();
			// When forward is not enabled, the loop rewinds the web view to its first history
			// entry. canGoBack is then false, so the branch below hides the web page and returns
			// to the home page.
			if (mX5wb != null && !mFragment.isForwardEnabled()) {
				while (mX5wb.canGoBack()) {
					mX5wb.goBack();
				}
			}
			// When forward is enabled, back steps one page and enables forward.
			if (mX5wb != null && mX5wb.canGoBack()) {
				mX5wb.goBack();
				mIDeckViewManage.canGoForward(true);
				mSleepTime = false;
				return;
			} else if (isX5wbVisible()) {
				mIDeckViewManage.canGoBack(false);
				mIDeckViewManage.canGoForward(true);
				mFragment.hideWebViewFragment();
				mSleepTime = false;
				return;
			}
			mSleepTime = false;
		}
		// Exit is reached only when no window, web page or video handled the press.
		exit();
	}

	private void updateFullScreen() {
		boolean isFullScreen = ApplicationUtil.isFullScreen();
		if (isFullScreen) {
			setFullScreen();
		}
	}

	/**
	 * Finish when back is pressed twice within two seconds
	 */
	private void exit() {
		// A press more than 2000 ms after the last toast shows the toast again. A press within
		// 2000 ms finishes: toast at 10000 ms, press at 11500 ms finishes, but a press at 12500 ms
		// toasts again.
		if ((System.currentTimeMillis() - mClickTime) > 2000) {
			ToastUtils.showToast(this, R.string.exit_program);
			mClickTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

	private void isRefreshShow() {
		// The refresh/forward swap is restored from the flag that insertOrUpdateWindow saved on
		// the window.
		if (mWindowsNumber != null) {
			initRefreshView(mWindowsNumber.isRefreshShow);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		// Returning from the share screen resumes the visible page's web view, which showTabs or a
		// screenshot may have paused.
		if (resultCode == Constants.SHARE_CODE && mFragment != null && mFragment.getX5wb() != null && mFragment.getWebViewFragment() != null && mFragment.getWebViewFragment().isVisible()) {
			mFragment.getX5wb().onResume();
		}
		// Returning from the permission settings screen checks location permission again.
		if (requestCode == Constants.SETTING_PERMISSION) {
			locationPermission();
		}
	}


	/**
	 * The Windows manage new tab control
	 */
	private void deckViewNewTab() {
		// When the tab cap is reached, the tabs_number_max toast is shown and no tab is added.
		if (!mTabController.canCreateNewTab()) {
			ToastUtils.showToast(this, R.string.tabs_number_max);
		} else{
			addTab(true, Constants.ADD_TAB, "");
		}
	}

	/**
	 * Translucent pattern display news
	 */
	private void pushTransparentContent(int newsType, long newsId) {
		// -1 in either the type or the id means there is no news to fetch.
		if (newsType == -1 || newsId == -1) {
			return;
		}
		HttpUtil.getPushApi().getPushNews(newsId, newsType)
				.compose(bindUntilEvent(ActivityEvent.DESTROY))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SimpleObserver<BaseResponse<News.NewsItem>>() {
					@Override
					public void onNext(BaseResponse<News.NewsItem> pushNewsItem) {
						News.NewsItem newsItem = pushNewsItem.getData();
						WebViewActivity.launchActivity(BrowserActivity.this, newsItem);
					}
				});
	}


	@Override
	protected void onResume() {
		super.onResume();
		// These flags reopen the menu and allow clipboard toasts. The day/night flag is reread
		// because another screen may have changed it.
		isFront = true;
		mClipboardChange = true;
		isNightMode = (boolean)SharedPreferencesUtil.getData(this, "day_night_mode", false);
		onResumeVideoState();
	}

	private void initPushWindow() {
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			return;
		}
		// A push arriving while the content is hidden behind the tab manager makes the content
		// visible again.
		if (mContentWrapper.getVisibility() == View.GONE) {
			mContentWrapper.setVisibility(View.VISIBLE);
		}

		String url = extras.getString(BrowserActivity.PUSH_MESSAGE_VALUE);
		String typeStr = extras.getString(BrowserActivity.PUSH_MESSAGE_TYPE);
		// Unlike the launch path, pushed URLs open in a new animated window. The extras are
		// stripped afterwards so the push is handled once.
		if (!TextUtils.isEmpty(typeStr)) {
			int type = Integer.valueOf(typeStr);
			if (type == PushType.EXTERNAL_URL.value()) {
				addTab(true, Constants.ADD_TAB_NEW_INTENT, url);
			} else if (type == PushType.INTERNAL_JSON.value() && !TextUtils.isEmpty(url)) {
				PushInternalContent(url);
			} else if (type == PushType.ATTENTION_URL.value()) {
				String messageAttentionUrl = extras.getString(PUSH_MESSAGE_ATTENTION_URL);
				addTab(true, Constants.ADD_TAB_NEW_INTENT, messageAttentionUrl);
			}
			removeExtras();
		}
	}

	private void PushInternalContent(String url) {
		Gson gson = new Gson();
		PushNews pushNews = gson.fromJson(url, PushNews.class);
		pushTransparentContent(pushNews.getNewsType(), pushNews.getNewsId());
	}

	private void onResumeVideoState() {
		CustomJZVideoPlayerStandard.initFullScreenVideoPlayer();
		JZVideoPlayer.goOnPlayOnResume();
		// A video that was in the checked state at pause is restarted by clicking its start
		// button.
		if (mCurrentVideoState && JZVideoPlayerManager.getCurrentJzvd() != null) {
			JZVideoPlayerManager.getCurrentJzvd().startButton.performClick();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Both dialogs are closed when the activity stops, so none remains showing when the user
		// returns.
		dismissDialog();
		dismissScreen();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing records the current page of the active window, or an empty url for the home
		// page, and then persists the window record.
		isFront = false;
		mClipboardChange = false;
		onPauseVideoState();
		if (mWindowsNumber != null) {
			if (isX5wbVisible()) {
				saveCurrentWeb(mFragment.getX5wb());
			} else {
				mWindowsNumber.url = "";
			}
			mWindowsNumber.display = isX5wbVisible();
			insertOrUpdateWindow();
		}
	}

	private void onPauseVideoState() {
		// When the current player's screen and state match the checked values, its state is
		// remembered and playback is paused. Otherwise all videos are released and video full
		// screen is closed.
		if (JZVideoPlayerManager.getCurrentJzvd() != null && JZVideoPlayerManager.getCurrentJzvd().currentScreen == 2) {
			mCurrentVideoState = JZVideoPlayerManager.getCurrentJzvd().currentState == 5;
			JZVideoPlayer.goOnPlayOnPause();
		} else {
			JZVideoPlayer.releaseAllVideos();
			CustomJZVideoPlayerStandard.quitFullScreenVideoPlay();
		}
		updateFullScreen();
	}

	private void insertOrUpdateWindow() {
		Observable.create(new ObservableOnSubscribe<WindowsNumber>() {
			@Override
			public void subscribe(ObservableEmitter<WindowsNumber> emitter) throws Exception {
				// The refresh button's visibility is sampled on the main thread, the thread named
				// in subscribeOn, before the database work runs on io.
				mWindowsNumber.isRefreshShow = mLLRefresh.getVisibility() != View.GONE;
				emitter.onNext(mWindowsNumber);
				emitter.onComplete();
			}
		})
				.compose(bindUntilEvent(ActivityEvent.DESTROY))
				.subscribeOn(AndroidSchedulers.mainThread())
				.observeOn(Schedulers.io())
				.subscribe(new SimpleObserver<WindowsNumber>() {
					@Override
					public void onNext(WindowsNumber windowsNumber) {
						WindowsNumberDao dao = AppDataBase.INSTANCE.getWindowsNumberDao();
						// The saved row is found by tag. An existing row is deleted when the url
						// is empty (home page) and updated otherwise. With no existing row, only a
						// non-empty url is inserted.
						WindowsNumber windows = dao.queryTag(windowsNumber.tag);
						if (windows != null) {
							if (TextUtils.isEmpty(windowsNumber.url)) {
								dao.delete(windows);
							} else {
								windows.toFrom(windowsNumber);
								dao.update(windows);
							}
						} else {
							if (!TextUtils.isEmpty(windowsNumber.url)) {
								dao.insert(windowsNumber);
							}
						}
					}
				});
	}

	/**
	 * Save the current page of the web view into the window info
	 */
	private void saveCurrentWeb(X5WebView x5wb) {
		// Only the web view's current history item is kept: its URL, its title and the time of
		// saving.
		WebBackForwardList forwardList = x5wb.copyBackForwardList();
		if (forwardList != null) {
			WebHistoryItem currentItem = forwardList.getCurrentItem();
			if (currentItem != null) {
				mWindowsNumber.url = currentItem.getUrl();
				mWindowsNumber.title = currentItem.getTitle();
				mWindowsNumber.time = System.currentTimeMillis();
			}
		}
	}

	private void saveWebHistoryJson(WebBackForwardList forwardList) {
		List<String> webUrls = new ArrayList<>();
		for (int i = 0; i < forwardList.getSize(); i++) {
			WebHistoryItem itemAtIndex = forwardList.getItemAtIndex(i);
			webUrls.add(itemAtIndex.getUrl());
		}
		WebJson webJson = new WebJson(forwardList.getCurrentIndex(), webUrls);
		mWindowsNumber.webJson = new Gson().toJson(webJson);
	}

	@Override
	protected void onDestroy() {
		BaseApplication.getInstance().mAnimation = true;
		ExposureUtils.cancel();
		unRegisterClipEvents();
		unRegisterNetWorkReceiver();
		CustomJZVideoPlayerStandard.releaseLockScreen();
		BaiDuLocation.getInstance().removeActivity();
		// The window fragments are destroyed and the list cleared before the FragmentManager's own
		// fragments are destroyed, and super.onDestroy runs last.
		if (mFragments != null && mFragments.size() > 0) {
			for (MultiWindowFragment f : mFragments) {
				f.onDestroy();
			}
			mFragments.clear();
		}
		if (mFragment != null) {
			mFragment = null;
		}
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		for(Fragment f : fragments){
			f.onDestroy();
		}
		fragments.clear();
		// The application-wide window map is cleared, so it holds no windows from this activity
		// after it is destroyed.
		Map<String, WindowsNumber> datums = BaseApplication.getInstance().getDatums();
		if (datums != null) {
			datums.clear();
		}
		BaiDuLocation.getInstance().stop();
		// The files under the app's images directory are deleted when the activity is destroyed.
		FileUtil.delete(getFilesDir() + "/images");
		UMShareAPI.get(this).release();
		UserManager.getInstance().removeListener(this);
		mTabController.destroy();
		super.onDestroy();
	}

	@Override
	public void onUserLogout() {
		if (mLoginUserLD == null) {
			return;
		}
		// Clearing the LiveData value on logout makes isNotLogin true from then on.
		mLoginUserLD.setValue(null);
	}

	@Override
	public void onUserLogin(User user) {
		if (mLoginUserLD == null) {
			return;
		}
		mLoginUserLD.setValue(user);
		// A login also reloads the unread comment badge for the new user's token.
		refreshCommentHasResponse();
	}

	@Override
	public void onUserUpdate(User user) {
		if (mLoginUserLD == null) {
			return;
		}
		mLoginUserLD.setValue(user);
	}

	private void registerNetWorkReceiver() {
		mNetWorkChangReceiver = new NetWorkChangReceiver();
		IntentFilter mFilter = new IntentFilter();
		// The receiver listens for connectivity changes and for both Wi-Fi state actions.
		// onDestroy unregisters it.
		mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		registerReceiver(mNetWorkChangReceiver, mFilter);
	}

	private void unRegisterNetWorkReceiver() {
		if (mNetWorkChangReceiver != null) {
			unregisterReceiver(mNetWorkChangReceiver);
		}
	}

	/**
	 * Register the dynamic app shortcuts
	 */
	@TargetApi(Build.VERSION_CODES.N_MR1)
	private void getNewShortcutInfo() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
			ShortcutManager mShortcutManager = (ShortcutManager) getSystemService(Context.SHORTCUT_SERVICE);
			List<ShortcutInfo> dynamicShortcuts = mShortcutManager.getDynamicShortcuts();
			// When three dynamic shortcuts already exist, they are not rebuilt. Three is the
			// number set below.
			if (dynamicShortcuts != null && dynamicShortcuts.size() == 3) {
				return;
			}
			// Each shortcut targets ShortcutsInfoActivity with one action string.
			// dealShortcutInfoItemClick handles those strings when they reach this activity.
			Intent intentSearch = new Intent(this, ShortcutsInfoActivity.class);
			intentSearch.setAction("intent.action.shortcuts.search");
			ShortcutInfo shortcutSearch = new ShortcutInfo.Builder(this, "search")
					.setShortLabel(getString(R.string.search))
					.setLongLabel(getString(R.string.search))
					.setIcon(Icon.createWithResource(this, R.drawable.ic_shortcuts_search))
					.setIntent(intentSearch)
					.build();

			Intent intentEmptyPage = new Intent(this, ShortcutsInfoActivity.class);
			intentEmptyPage.setAction("intent.action.shortcuts.empty");
			ShortcutInfo shortcutEmptyPage = new ShortcutInfo.Builder(this, "empty")
					.setShortLabel(getString(R.string.shortcuts_empty_page))
					.setLongLabel(getString(R.string.shortcuts_empty_page))
					.setIcon(Icon.createWithResource(this, R.drawable.ic_shortcuts_new_tab))
					.setIntent(intentEmptyPage)
					.build();

			Intent intentTrace = new Intent(this, ShortcutsInfoActivity.class);
			intentTrace.setAction("intent.action.shortcuts.trace");
			ShortcutInfo shortcutTrace = new ShortcutInfo.Builder(this, "trace")
					.setShortLabel(getString(R.string.shortcuts_trace))
					.setLongLabel(getString(R.string.shortcuts_trace))
					.setIcon(Icon.createWithResource(this, R.drawable.ic_shortcuts_trace))
					.setIntent(intentTrace)
					.build();
			// The shortcut list replaces any earlier dynamic shortcuts.
			if (mShortcutManager != null) {
				mShortcutManager.setDynamicShortcuts(Arrays.asList(shortcutSearch, shortcutEmptyPage, shortcutTrace));
			}
		}
	}


	@Override
	public void onChildDismissed(int position) {
		// A card swiped away in the stack view is closed like any other tab.
		onTabClosed(position);
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void onTabCountChanged() {
		// The tab counter on the bottom bar shows TabController's current tab count.
		mTabs.setText(String.valueOf(mTabController.getTabCount()));
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public TabController getTabController() {
		return mTabController;
	}

	@Override
	public void selectTab(WindowsNumber tab) {
		buriedPointStatistics(203005);
		// Selecting a tab during an animation is ignored. The statistics event above still fires.
		if (isAnimating()) {
			return;
		}
		mTabsManagerLayout.setVisibility(View.GONE);

		// The tab's index is read before it becomes active, and the stack view animates that card
		// into place.
		int index = mTabController.getTabPosition(tab);
		mWindowsNumber = tab;
		mTabController.setActiveTab(mWindowsNumber);
		mUcStackView.selectTab(index, new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "run: " + mWindowsNumber.tag);
			}
		});
		// The window fragment is found by the tab's tag. The deck manager then shows it, and its
		// bottom-bar observers are rebound.
		mFragment = (MultiWindowFragment) getSupportFragmentManager().findFragmentByTag(mWindowsNumber.tag);
		if (mFragment != null) {
			Log.d(TAG, "run: " + mFragment.getTag());
			mIDeckViewManage.backPage(this, mFragment, mFragments, mWindowsNumber);
			replaceBottomBarStyle();
		}
		// The web view paused by showTabs is resumed when its window is selected.
		if (isX5wbVisible()) {
			mFragment.getX5wb().onResume();
		}
		mContentWrapper.setVisibility(View.VISIBLE);
		mHomeBottomBar.setVisibility(View.VISIBLE);
		mTabsManagerUIShown = false;
	}

	@Override
	public void closeTab(WindowsNumber tab) {
		// The card is removed through the stack view by position.
		mUcStackView.closeTab(mTabController.getTabPosition(tab));
	}

	/**
	 * Window deletion listening based on Windows position
	 */
	private void onTabClosed(int position) {
		removeTab(position);
		// Closing the last tab opens a new blank one at once, so at least one window exists.
		if (mTabController.getTabCount() <= 0) {
			deckViewNewTab();
			isRefreshShow();
		}
	}

	/**
	 * Window delete control
	 */
	private void removeTab(int position) {
		WindowsNumber windowsNumber = mTabController.getTab(position);
		// The saved row is deleted on an io thread, while the fragment is removed synchronously on
		// the main thread.
		Observable.just(windowsNumber)
				.compose(bindUntilEvent(ActivityEvent.DESTROY))
				.observeOn(Schedulers.io()).subscribe(new SimpleObserver<WindowsNumber>() {
			@Override
			public void onNext(WindowsNumber windowsNumber) {
				AppDataBase.INSTANCE.getWindowsNumberDao().delete(windowsNumber);
			}
		});
		// The fragment is removed only when TabController reports that it removed the tab. The
		// lookup uses the tag read before removal.
		if (mTabController.removeTab(position)) {
			MultiWindowFragment fragment = (MultiWindowFragment) getSupportFragmentManager().findFragmentByTag(windowsNumber.tag);
			if (fragment != null) {
				mFragments.remove(fragment);
				getSupportFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
			}
		}
	}

	private void addTab(boolean addTabAnim, int newMoode, String fromShortcutUrl) {
		addTab(addTabAnim, newMoode, fromShortcutUrl, false);
	}
	/**
	 * Create a new window (0) or open the url in a new window (1)
	 */
	private void addTab(boolean addTabAnim, int newMoode, String fromShortcutUrl, boolean isOpenNewWindow) {
		// ADD_TAB creates a blank window record and fragment here. ADD_TAB_NEW_INTENT lets the
		// deck manager open the URL in a new window, and any other mode only runs the optional
		// animation.
		switch (newMoode) {
			case Constants.ADD_TAB:
				mWindowsNumber = buildTab();
				// The tag is the new record's id as a string. Fragments are later found by this
				// tag, and saved rows are matched by it.
				mWindowsNumber.tag = String.valueOf(mWindowsNumber.getId());
				mTabController.setActiveTab(mWindowsNumber);
				Log.d(TAG, "addTab: " + fromShortcutUrl);
				mFragment = mIDeckViewManage.newPage(this, mWindowsNumber, fromShortcutUrl);
				mFragments.add(mFragment);
				replaceBottomBarStyle();
				break;
			case Constants.ADD_TAB_NEW_INTENT:
				mIDeckViewManage.newOpenWindow(this, mFragments, mFragment, mWindowsNumber, fromShortcutUrl, isOpenNewWindow);
				break;
			default:
				break;
		}
		// With animation, the content slides up from the bottom. When it finishes, the stack view
		// is told which tag is now current, the tab manager is hidden without animation, and the
		// bottom bar is raised above the content.
		if (addTabAnim) {
			mContentWrapper.bringToFront();
			animateShowFromBottomToTop(mContentWrapper, new Runnable() {
				@Override
				public void run() {
					ObservableBus.get().post(new StackViewEvn(1, mWindowsNumber.tag));
					hideTabs(false);
					mHomeBottomBar.bringToFront();
				}
			});
		}
	}

	private WindowsNumber buildTab() {
		return mTabController.createNewTab();
	}

	/**
	 * Hide the window manager and show the current window
	 */
	public void hideTabs(boolean showAnimation) {
		// Nothing happens while an animation runs or when there are no tabs.
		if (!isAnimating() && mTabController.getTabCount() > 0) {
			if (showAnimation) {
				// With no active tab (position -1), the last tab becomes active: with 4 tabs,
				// index 3 is chosen.
				if (mTabController.getCurrentPosition() == -1) {
					mWindowsNumber = mTabController.getTab(mTabController.getTabCount() - 1);
					mTabController.setActiveTab(mWindowsNumber);
				}
				if (mUcStackView != null) {
					mUcStackView.selectTab(mTabController.getCurrentPosition(), null);
				}
				if (mTabsManagerLayout != null) {
					mTabsManagerLayout.setVisibility(View.GONE);
				}
				// The deck manager gets the fragment found by tag and may return a different one,
				// which becomes current.
				mFragment = (MultiWindowFragment) getSupportFragmentManager().findFragmentByTag(mWindowsNumber.tag);
				mFragment = mIDeckViewManage.deckViewNewBackHome(this, mFragments, mFragment, mWindowsNumber);
				if (isX5wbVisible()) {
					mFragment.getX5wb().onResume();
				}
			}

			if (mContentWrapper != null) {
				mContentWrapper.setVisibility(View.VISIBLE);
			}
			if (mHomeBottomBar != null) {
				mHomeBottomBar.setVisibility(View.VISIBLE);
			}
			mTabsManagerUIShown = false;
		}
	}

	/**
	 * show all windows
	 */
	public void showTabs(List<WindowsNumber> newTab) {
		if (isAnimating()) {
			return;
		}
		// The stub is inflated only once. The stack view, adapter, new-tab and back buttons are
		// wired then, and the stub field is nulled.
		if (mViewStub != null) {
			mViewStub.inflate();
			mUcStackView = findViewById(R.id.stack_view);
			mTabAdapter = new TabAdapter(this, this);
			mUcStackView.setAdapter(mTabAdapter);
			mUcStackView.setOnChildDismissedListener(this);
			mTabsManagerLayout = findViewById(R.id.rootView);
			mImgNewTab = findViewById(R.id.new_tab);
			mImgNewTab.setOnClickListener(new CheckDoubleClickListener(this));
			findViewById(R.id.back).setOnClickListener(new CheckDoubleClickListener(this));
			mViewStub = null;
		}

		if (mImgNewTab != null) {
			isNightMode = (boolean)SharedPreferencesUtil.getData(this, "day_night_mode", false);
			mImgNewTab.setImageDrawable(isNightMode ? getResources().getDrawable(R.drawable.img_add_multi_window_night) :
					getResources().getDrawable(R.drawable.img_add_multi_window_day));
		}

		// The visible web view is paused while the tab manager shows, and selectTab or hideTabs
		// resumes it.
		if (isX5wbVisible()) {
			mFragment.getX5wb().onPause();
		}
		mTabAdapter.updateData(newTab);
		mTabsManagerLayout.bringToFront();
		mTabsManagerLayout.setVisibility(View.VISIBLE);
		// The stack view animates from the current card. Once it finishes, the content and bottom
		// bar are hidden, the manager flag is set and the window record is saved.
		mUcStackView.animateShow(mTabController.getCurrentPosition(), mContentWrapper, mTabsManagerLayout, true, new Runnable() {
			@Override
			public void run() {
				mContentWrapper.setVisibility(View.GONE);
				mHomeBottomBar.setVisibility(View.GONE);
				mTabsManagerUIShown = true;
				insertOrUpdateWindow();
			}
		});

		// The selected card plays its active animation for 350 ms after a 40 ms delay, while the
		// bottom bar fades in over 300 ms after 40 ms.
		View selectedChild = mUcStackView.getSelectedChild();
		if (selectedChild != null) {
			((TabCard) selectedChild.findViewById(R.id.tab_card)).active(true, 350, 40, null);
		}
		animateShowFromAlpha(mTabsManagerLayout.findViewById(R.id.bottomBar), true , true, 300, 40, null);
	}

	/**
	 * Fade a view in or out
	 */
	public void animateShowFromAlpha(View view, boolean show, boolean animate, int duration, int startDelay, final Runnable onCompleteRunnable) {
		if (animate) {
			// Showing fades from 0 to 1 and hiding fades from 1 to 0. Without animation,
			// visibility and alpha are set at once and the callback is not run.
			float startAlpha = show ? 0.0f : 1.0f;
			ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", startAlpha, (show ? 1.0f : 0.0f));
			alpha.setDuration(duration);
			alpha.setStartDelay(startDelay);
			alpha.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					if (onCompleteRunnable != null) {
						onCompleteRunnable.run();
					}
				}

				// Cancellation also runs the callback, so callers still get their completion step.
				@Override
				public void onAnimationCancel(Animator animation) {
					if (onCompleteRunnable != null) {
						onCompleteRunnable.run();
					}
				}
			});
			alpha.start();
		} else {
			view.setVisibility(show ? View.VISIBLE : View.GONE);
			view.setAlpha(show ? 1.0f : 0.0f);
		}
	}


	/**
	 * Animation of display control
	 */
	public void animateShowFromBottomToTop(View view, final Runnable onCompleteRunnable) {
		mContentWrapper.setVisibility(View.VISIBLE);
		// The view slides from one screen height below its place up to 0 over 400 ms. mIsAnimating
		// stays true until the end listener clears it.
		ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "translationY", ViewUtils.getScreenSize(this).y, 0);
		alpha.setDuration(400);
		alpha.start();
		mIsAnimating = true;
		alpha.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mIsAnimating = false;
				if (onCompleteRunnable != null) {
					onCompleteRunnable.run();
				}
			}
		});
	}

	/**
	 * Whether a window animation is running; touch events are not dispatched meanwhile
	 */
	public boolean isAnimating() {
		return (mUcStackView != null && mUcStackView.isAnimating()) || mIsAnimating;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While any window animation runs, touch events are swallowed and not dispatched.
		return !isAnimating() && super.dispatchTouchEvent(ev);
	}
	@AfterPermissionGranted(Constants.LOCATION_PERMISSION)
	public void locationPermission() {
		// With the permission held, this activity is registered with the location helper and
		// location is started. @AfterPermissionGranted runs this method again once the request is
		// granted.
		if (EasyPermissions.hasPermissions(this, "android.permission.ACCESS_FINE_LOCATION")) {
			BaiDuLocation.getInstance().addActivity(this);
			BaiDuLocation.getInstance().start();
		} else{
			if (!isLocation) {
				EasyPermissions.requestPermissions(this, getString(R.string.rationale_location), Constants.LOCATION_PERMISSION, "android.permission.ACCESS_FINE_LOCATION");
				isLocation = true;
			}
		}
	}
}
