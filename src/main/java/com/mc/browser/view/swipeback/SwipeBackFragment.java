package com.mc.browser.view.swipeback;

import android.app.Activity;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mc.browser.fragment.BaseFragment;

/**
 * A fragment page that closes when swiped right from the left edge. onCreateView returns
 * attachToSwipeBack(content); a finished swipe calls swipeBack.
 */
public abstract class SwipeBackFragment extends BaseFragment {
    /**
     * Wraps the page's content in the swipe-back frame; returns the view to give to the fragment.
     */
    protected View attachToSwipeBack(View content) {
        SwipeBackLayout swipeBackLayout = new SwipeBackLayout(content.getContext());
        swipeBackLayout.setContentView(content);
        swipeBackLayout.setOnSwipeBackListener(new SwipeBackLayout.OnSwipeBackListener() {
            @Override
            public void onSwipeBack() {
                swipeBack();
            }
        });
        return swipeBackLayout;
    }

    /**
     * Removes this page; subclasses that need more on the way out override it.
     */
    public void swipeBack() {
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /**
     * Keeps the page below the status bar, which gets the colour colorRes.
     */
    protected void setFitsSystemWindows(int colorRes) {
        View view = getView();
        if (view != null) {
            view.setFitsSystemWindows(true);
            view.requestApplyInsets();
        }
        Activity activity = getActivity();
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }
}
