package com.mc.browser.fragment;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.deckview.utils.SharedPreferencesUtil;
import com.mc.browser.R;
import com.mc.browser.bean.News;
import com.mc.browser.common.SimpleUMShareListener;
import com.mc.browser.ui.BaseActivity;
import com.mc.browser.utils.JsThemeUtils;
import com.mc.browser.viewmodel.BottomBarLayoutViewModel;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Base of the app's fragments: rx lifecycle, page analytics, and the helpers of the news pages
 * (bottom bar style, day/night, text size, share).
 */
public abstract class BaseFragment extends RxFragment {
    /**
     * Text zoom in percent of the five text size levels 0-4 ("webview_text_size", default 2).
     */
    private static final int[] TEXT_ZOOMS = {76, 88, 100, 112, 124};

    protected AppCompatActivity mAppCompatActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AppCompatActivity) {
            mAppCompatActivity = (AppCompatActivity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Runs in onCreate, before any view is made.
     */
    protected void init() {
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    /**
     * Reports an analytics event by its numeric id.
     */
    protected void buriedPointStatistics(int eventId) {
        if (getContext() != null) {
            MobclickAgent.onEvent(getContext(), String.valueOf(eventId));
        }
    }

    /**
     * Sets the bottom bar style (a BottomBarStyle ordinal) of the outermost fragment this one is
     * shown in. In BrowserActivity that is the window page (MultiWindowFragment), whose
     * BottomBarLayoutViewModel the activity watches; elsewhere nothing watches it.
     */
    protected void setBottomBarStyle(int style) {
        Fragment owner = this;
        while (owner.getParentFragment() != null) {
            owner = owner.getParentFragment();
        }
        ViewModelProviders.of(owner).get(BottomBarLayoutViewModel.class).setBottomBarStyle(style);
    }

    /**
     * Switches the app to night (true) or day: saves the setting, restyles the given page (a news
     * page uses its own night style sheet when isNewsFeed) and the host screen.
     */
    protected void setDayOrNight(boolean night, @Nullable WebView webView, boolean isNewsFeed) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        SharedPreferencesUtil.saveData(activity, "day_night_mode", night);
        JsThemeUtils.setWebViewNightOrDay(night, webView, isNewsFeed);
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).changeDayOrNightTheme(night ? BaseActivity.THEME_NIGHT : BaseActivity.THEME_DAY, night);
        }
    }

    /**
     * Saves the page text size level (0-4); webViewOnResume applies it.
     */
    protected void setWebTextSize(int size) {
        if (getContext() != null && size >= 0 && size < TEXT_ZOOMS.length) {
            SharedPreferencesUtil.saveData(getContext(), "webview_text_size", size);
        }
    }

    /**
     * Resumes a page and applies the saved text size to it.
     */
    protected void webViewOnResume(@Nullable WebView webView) {
        if (webView == null) {
            return;
        }
        int size = (int) SharedPreferencesUtil.getData(webView.getContext(), "webview_text_size", 2);
        if (size >= 0 && size < TEXT_ZOOMS.length) {
            webView.getSettings().setTextZoom(TEXT_ZOOMS[size]);
        }
        webView.onResume();
    }

    /**
     * Lets the host screen style the status bar icons.
     */
    protected void setStatusBarTextColor() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setStatusBarTextColor();
        }
    }

    protected void share(String url, String title, String desc) {
        ScreenshotShareDialog screenshotShareDialog = new ScreenshotShareDialog();
        screenshotShareDialog.show(getChildFragmentManager(), "Share");
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(desc);
        web.setThumb(new UMImage(getActivity(), R.mipmap.ic_launcher_share));
        Activity activity = getActivity();
        if (activity instanceof AppCompatActivity) {
            screenshotShareDialog.shareWeb((AppCompatActivity) activity, url, url, web, new SimpleUMShareListener());
        }
    }

    protected void shareNewsItem(News.NewsItem newsItem) {
        Activity activity = getActivity();
        if (activity instanceof AppCompatActivity) {
            ScreenshotShareDialog screenshotShareDialog =
                    ScreenshotShareDialog.createInstance((AppCompatActivity) activity, newsItem);
            if (screenshotShareDialog != null) {
                screenshotShareDialog.show(getChildFragmentManager(), "share");
            }
        }
    }
}
