package com.mc.browser.stackview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

/**
 * The card of one window in the window stack. An active card is raised (shadow shown), an
 * inactive one lies flat.
 */
public class TabCard extends CardView {

    private static final float ACTIVE_ELEVATION_DP = 6f;

    public TabCard(Context context) {
        super(context);
    }

    public TabCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Animates the card's elevation up (active) or down over duration ms after startDelay ms,
     * then runs onEnd if given.
     */
    public void active(boolean active, int duration, int startDelay, final Runnable onEnd) {
        float raised = ACTIVE_ELEVATION_DP * getResources().getDisplayMetrics().density;
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "cardElevation",
                active ? 0f : raised, active ? raised : 0f);
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onEnd != null) onEnd.run();
            }
        });
        animator.start();
    }
}
