// Stand-in for SmartRefreshLayout's BallPulseFooter (com.scwang.smartrefresh, not served by any
// registry): three balls in a row that pulse one after another while a refresh runs.
package com.scwang.smartrefresh.layout.footer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * This is a plain View that implements only RefreshInternal and has a single code-only
 * constructor. The library's BallPulseFooter is a RefreshFooter and can also be inflated from XML.
 */
public class BallPulseFooter extends View implements RefreshInternal {

    private static final int BALL_COUNT = 3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private ValueAnimator mAnimator;
    /**
     * Pulse phase, 0..1, while animating.
     */
    private float mPhase;

    public BallPulseFooter(Context context) {
        super(context);
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint.setColor(Color.GRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (60 * mDensity), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = 4 * mDensity;
        float gap = 6 * mDensity;
        float x = getWidth() / 2f - (BALL_COUNT - 1) * (2 * radius + gap) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < BALL_COUNT; i++) {
            float scale = 1f;
            if (mAnimator != null) {
                // Each ball shrinks and grows back, a third of a cycle after the one before it.
                float t = (mPhase + 1f - i / (float) BALL_COUNT) % 1f;
                scale = 0.4f + 0.6f * Math.abs(1f - 2f * t);
            }
            canvas.drawCircle(x + i * (2 * radius + gap), y, radius * scale, mPaint);
        }
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    /**
     * The first colour paints the balls.
     */
    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            mPaint.setColor(colors[0]);
            invalidate();
        }
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout) {
        if (mAnimator != null) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(750);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(animation -> {
            mPhase = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    @Override
    public void onFinish(@NonNull RefreshLayout layout) {
        stopAnimator();
    }

    private void stopAnimator() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimator();
    }
}
