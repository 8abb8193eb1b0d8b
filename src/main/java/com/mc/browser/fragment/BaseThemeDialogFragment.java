/*
 * Base for full-screen dialog fragments, using a black no-title theme and closing on an outside
 * touch. It reports page start and end to analytics on resume and pause. Subclasses get helpers
 * for status bar text and color, and for opening ScreenshotShareDialog with either a web link or a
 * news item.
 */
package com.mc.browser.fragment;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bilibili.magicasakura.utils.ThemeUtils;
import com.mc.browser.R;
import com.mc.browser.bean.News;
import com.mc.browser.common.SimpleUMShareListener;
import com.mc.browser.view.dialog.base.BaseDialogFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public abstract class BaseThemeDialogFragment extends BaseDialogFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog exists, so it applies when the dialog is
        // built.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public void onStart() {
        super.onStart();
        // This is done in onStart because getDialog returns the created dialog by then.
        getDialog().setCanceledOnTouchOutside(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    //Switches the status bar to dark text when requested
    protected void setStatusBarTextColor(boolean isChangeColor) {
        if (!isChangeColor) {
            return;
        }
        // Light status bar text exists only from API 23. The call also replaces any other system
        // UI flags on the decor view with this one alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    //Set the Dialog interface to fit all the system windows
    protected void setFitsSystemWindows(int theme) {
        // The first child of the content frame is the dialog's own root layout. It is null when no
        // content has been set.
        ViewGroup contentView = getDialog().getWindow().findViewById(android.R.id.content);
        View rootView = contentView.getChildAt(0);
        if (rootView != null) {
            rootView.setFitsSystemWindows(true);
        }
        // The theme argument is a color resource id. From API 23 the dialog's own window draws the
        // status bar color. On API 21 and 22 the activity's window is colored instead, with
        // theme_color_primary_dark swapped for theme_color_lollipop. Below API 21 no color is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getDialog().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ThemeUtils.getColorById(getActivity(), theme));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (R.color.theme_color_primary_dark == theme) {
                getActivity().getWindow().setStatusBarColor(ThemeUtils.getColorById(getActivity(), R.color.theme_color_lollipop));
            } else {
                getActivity().getWindow().setStatusBarColor(ThemeUtils.getColorById(getActivity(), theme));
            }
        }
    }

    protected void share(String mEntryUrl, String title, String desc) {
        ScreenshotShareDialog screenshotShareDialog = new ScreenshotShareDialog();
        screenshotShareDialog.show(getChildFragmentManager(), "Share");
        // The link is wrapped with a title, a description and the launcher share icon as its
        // thumbnail.
        UMWeb web = new UMWeb(mEntryUrl);
        web.setTitle(title);//标题
        web.setDescription(desc);//描述
        UMImage image = new UMImage(getActivity(), R.mipmap.ic_launcher_share);
        web.setThumb(image);  //缩略图
        Activity activity = getActivity();
        // The dialog is shown first, and the link content is handed to it only when the host is an
        // AppCompatActivity.
        if(activity instanceof AppCompatActivity){
            screenshotShareDialog.shareWeb(((AppCompatActivity)activity), mEntryUrl, mEntryUrl, web, new SimpleUMShareListener());
        }
    }

    protected void shareNewsItem(News.NewsItem newsItem){
        Activity activity = getActivity();
        if(activity instanceof AppCompatActivity){
            ScreenshotShareDialog screenshotShareDialog =
                    ScreenshotShareDialog.createInstance((AppCompatActivity)activity, newsItem);
            if(screenshotShareDialog != null){
                screenshotShareDialog.show(getChildFragmentManager(), "share");
            }
        }

    }
}
