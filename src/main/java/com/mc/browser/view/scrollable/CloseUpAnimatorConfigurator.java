/*
 * Declares a hook that is handed a ValueAnimator to adjust its settings.
 */
package com.mc.browser.view.scrollable;

import android.animation.ValueAnimator;

public interface CloseUpAnimatorConfigurator {
    void configure(ValueAnimator animator);
}
