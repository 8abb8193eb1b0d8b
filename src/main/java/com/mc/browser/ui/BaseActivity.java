package com.mc.browser.ui;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.bilibili.magicasakura.utils.ThemeUtils;
import com.mc.browser.R;
import com.mc.browser.utils.JsThemeUtils;
import com.mc.browser.utils.ThemeHelper;
import com.mc.browser.view.TitleBar;
import com.mc.browser.view.swipeback.SwipeBackLayout;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base of the app's screens.
 * <p>
 * onCreate sets the layout of getLayoutResId, then calls initView and init. The window draws under
 * a transparent status bar. Unless isCreateSwipeBackLayout is false, the layout is put below
 * mStatusBar, a view of the status bar's height in the theme's colour, and the whole can be
 * swiped right from the left edge to close the screen.
 * <p>
 * Theme: 1 is day and 2 is night (the "day_night_mode" setting). When the setting changed while
 * another screen was in front, changeDayOrNightTheme is called on resume.
 */
public abstract class BaseActivity extends RxAppCompatActivity implements EasyPermissions.PermissionCallbacks {
    public static final int THEME_DAY = 1;
    public static final int THEME_NIGHT = 2;

    protected TitleBar mTitleBar;
    /**
     * Stands in for the status bar's background; null when isCreateSwipeBackLayout is false.
     */
    protected View mStatusBar;
    private SwipeBackLayout mSwipeBackLayout;
    /**
     * The night setting this screen was last shown with.
     */
    private boolean mNightMode;
    private ProgressDialog mLoadingDialog;

    protected abstract int getLayoutResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNightMode = JsThemeUtils.isNightMode(this);
        initTranslucentStatusBar();
        if (isCreateSwipeBackLayout()) {
            setContentView(createSwipeBackContent());
        } else {
            setContentView(getLayoutResId());
        }
        refreshTitleBarStatusBarColor();
        setStatusBarTextColor();
        initNightNavigationBarColor();
        initView();
        init();
    }

    /**
     * Finds the views of the layout; runs before init.
     */
    protected void initView() {
    }

    /**
     * Sets up the screen's data once the views exist.
     */
    public void init() {
    }

    /**
     * Binds mTitleBar to the layout's title_bar. Its back button closes the screen unless a
     * listener is set on it.
     */
    protected void initTitleBar() {
        mTitleBar = findViewById(R.id.title_bar);
    }

    /**
     * Whether the layout gets the status bar view and the swipe-back frame.
     */
    public boolean isCreateSwipeBackLayout() {
        return true;
    }

    private View createSwipeBackContent() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mStatusBar = new View(this);
        root.addView(mStatusBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        View content = getLayoutInflater().inflate(getLayoutResId(), root, false);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        mSwipeBackLayout = new SwipeBackLayout(this);
        mSwipeBackLayout.setContentView(root);
        mSwipeBackLayout.setOnSwipeBackListener(new SwipeBackLayout.OnSwipeBackListener() {
            @Override
            public void onSwipeBack() {
                finish();
                overridePendingTransition(0, 0);
            }
        });
        return mSwipeBackLayout;
    }

    public void setSwipeBackEnable(boolean enable) {
        if (mSwipeBackLayout != null) {
            mSwipeBackLayout.setEnableGesture(enable);
        }
    }

    private void initTranslucentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    protected int getStatusBarHeight() {
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
    }

    public View getStatusBarView() {
        return mStatusBar;
    }

    /**
     * Gives a screen's own status bar placeholder (e.g. a window page's view_status_bar) the
     * status bar's height.
     */
    public void dynamicUpdateStatusBarHeight(View statusBarView) {
        if (statusBarView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = statusBarView.getLayoutParams();
        if (lp != null) {
            lp.height = getStatusBarHeight();
            statusBarView.setLayoutParams(lp);
        }
    }

    /**
     * Hides the status bar; the layout takes its place.
     */
    protected void setFullScreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (mStatusBar != null) {
            mStatusBar.setVisibility(View.GONE);
        }
    }

    protected void quitFullScreen() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (mStatusBar != null) {
            mStatusBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The layout fills the whole screen under the transparent status bar.
     */
    protected void translucentTheme() {
        if (mStatusBar != null) {
            mStatusBar.setVisibility(View.GONE);
        }
    }

    /**
     * Paints mStatusBar in the colour of the current theme.
     */
    public void refreshTitleBarStatusBarColor() {
        if (mStatusBar != null) {
            int color = JsThemeUtils.isNightMode(this) ? R.color.night : R.color.theme_color_primary_dark;
            mStatusBar.setBackgroundColor(ContextCompat.getColor(this, color));
        }
    }

    /**
     * Dark status bar icons by day, light ones by night.
     */
    public void setStatusBarTextColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            int vis = decorView.getSystemUiVisibility();
            if (JsThemeUtils.isNightMode(this)) {
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(vis);
        }
    }

    protected void initNightNavigationBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int color = JsThemeUtils.isNightMode(this) ? R.color.night_main_view_bottom_bar_bg : R.color.theme_color_main_view_bottom_bar_bg;
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, color));
        }
    }

    /**
     * Applies the day (THEME_DAY, isNight false) or night (THEME_NIGHT, isNight true) theme to
     * this screen: the tinted views, the status bar and the navigation bar.
     */
    public void changeDayOrNightTheme(int currentTheme, boolean isNight) {
        mNightMode = isNight;
        ThemeHelper.setTheme(this, currentTheme);
        ThemeUtils.refreshUI(this, null);
        refreshTitleBarStatusBarColor();
        setStatusBarTextColor();
        initNightNavigationBarColor();
    }

    /**
     * Whether the night theme is on.
     */
    protected boolean getDayAndNight() {
        return JsThemeUtils.isNightMode(this);
    }

    /**
     * Dims a picture in night mode and shows it fully by day.
     */
    public void setAlpha(View view) {
        if (view != null) {
            view.setAlpha(JsThemeUtils.isNightMode(this) ? 0.45f : 1.0f);
        }
    }

    /**
     * A progress dialog with the message, e.g. while signing in; back closes it.
     */
    protected void showLoadingDialog(String message) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        mLoadingDialog.setMessage(message);
        if (!isFinishing() && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    protected void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        super.onDestroy();
    }

    /**
     * Reports an analytics event by its numeric id.
     */
    protected void buriedPointStatistics(int eventId) {
        MobclickAgent.onEvent(this, String.valueOf(eventId));
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        boolean night = JsThemeUtils.isNightMode(this);
        if (night != mNightMode) {
            mNightMode = night;
            changeDayOrNightTheme(night ? THEME_NIGHT : THEME_DAY, night);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        // A switch made on this screen itself is already applied.
        mNightMode = JsThemeUtils.isNightMode(this);
    }

    /**
     * Hands permission results to EasyPermissions, which calls onPermissionsGranted/Denied and the
     * screen's @AfterPermissionGranted methods.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }
}
