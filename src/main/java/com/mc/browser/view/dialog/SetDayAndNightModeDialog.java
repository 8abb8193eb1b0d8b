/*
 * Shows a full-screen dialog that cannot be cancelled, plays the sun animation over a day or night
 * background, and dismisses itself when the animation ends. The mode comes from the MODE argument,
 * the animation starts 300 ms after the view is built, and onDestroy stops the animation and
 * removes the pending start.
 */
package com.mc.browser.view.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mc.browser.R;
import com.mc.browser.view.SunAnimationView;

public class SetDayAndNightModeDialog extends DialogFragment {

    public static final String MODE = "nightMode";
    private SunAnimationView mSunAnimationView;
    private boolean mIsNight;
    /**
     * Starts the animation for the stored mode; onCreateView posts it with a delay and onDestroy
     * removes it.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mSunAnimationView.start(mIsNight);
        }
    };

    /**
     * Builds the dialog without showing it, so the caller must show it; it cannot be cancelled, so
     * back or outside taps cannot end it before the animation finishes.
     */
    public static SetDayAndNightModeDialog showFragmentDialog(boolean isNight) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(MODE, isNight);
        SetDayAndNightModeDialog dialog = new SetDayAndNightModeDialog();
        dialog.setCancelable(false);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar_Overscan);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_change_theme, container, false);
        mSunAnimationView = view.findViewById(R.id.sunAnimationView);
        Bundle arguments = getArguments();
        // Without arguments there is no mode, so the dialog closes at once and returns the view
        // without starting anything.
        if (arguments == null) {
            dismissAllowingStateLoss();
            return view;
        }
        mIsNight = arguments.getBoolean(MODE);
        if (mIsNight) {
            mSunAnimationView.setBackground(getActivity().getDrawable(R.drawable.ic_night_bg));
        } else {
            mSunAnimationView.setBackground(getActivity().getDrawable(R.drawable.ic_day_bg));
        }
        // The start is posted 300 ms later on the view's queue, and the finish listener below
        // closes the dialog when the animation ends.
        mSunAnimationView.postDelayed(mRunnable, 300);
        mSunAnimationView.setOnAnimFinishListener(new SunAnimationView.OnAnimFinishListener() {
            @Override
            public void finish() {
                dismissAllowingStateLoss();
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        // Cancelling the animation and the pending start keeps either from acting after
        // destruction; the view is null if onCreateView never ran.
        if (mSunAnimationView != null) {
            mSunAnimationView.cancelAnimate();
            mSunAnimationView.removeCallbacks(mRunnable);
        }

        super.onDestroy();
    }
}
