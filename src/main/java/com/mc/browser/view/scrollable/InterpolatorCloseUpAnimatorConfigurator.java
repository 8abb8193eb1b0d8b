/*
 * Applies one Interpolator, fixed at construction, to every ValueAnimator it is asked to
 * configure, so all animations it touches share that easing curve.
 */
package com.mc.browser.view.scrollable;

import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

public class InterpolatorCloseUpAnimatorConfigurator implements CloseUpAnimatorConfigurator {
    private final Interpolator mInterpolator;

    public InterpolatorCloseUpAnimatorConfigurator(Interpolator interpolator) {
        this.mInterpolator = interpolator;
    }

    @Override
    public void configure(ValueAnimator animator) {
        animator.setInterpolator(mInterpolator);
    }
}
