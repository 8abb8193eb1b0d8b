/*
 * setProgress clamps each update and either drops the bar at once or animates mShownProgress up
 * over 200 ms from its current value. Every animation step invalidates, and onDraw fills that
 * share of the width.
 */
package com.mc.browser.view.webview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mc.browser.R;

/**
 * Thin page-load bar: a strip of the given colour whose width follows the progress (0..100),
 * growing smoothly between updates.
 */
public class WebViewProgressBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mShownProgress;
    private ValueAnimator mAnimator;

    public WebViewProgressBar(Context context) {
        this(context, null);
    }

    public WebViewProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(getResources().getColor(R.color.color_4a83ff));
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamps to 0..100: 130 becomes 100 and -5 becomes 0.
        float target = Math.max(0, Math.min(progress, 100));
        // Cancelling stops an older animation from overwriting mShownProgress.
        if (mAnimator != null) mAnimator.cancel();
        if (target < mShownProgress) {
            // A new load starts over from the left.
            mShownProgress = target;
            invalidate();
            return;
        }
        // Starting from the shown value means an update arriving at 55 animates from 55 to the new
        // target instead of restarting.
        mAnimator = ValueAnimator.ofFloat(mShownProgress, target);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mShownProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // At width 1080 and progress 25 the strip is 270 pixels wide.
        canvas.drawRect(0, 0, getWidth() * mShownProgress / 100f, getHeight(), mPaint);
    }
}
