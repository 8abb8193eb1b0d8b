/*
 * Moves one bitmap (a day or a night image) along a quarter-circle arc for one second, then
 * notifies a listener. onMeasure fixes the arc's center and radius from the first measurement, and
 * start picks the bitmap and angle range. Each animation frame turns the angle into the bitmap's
 * top-left corner and redraws.
 */
package com.mc.browser.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mc.browser.R;

/**
 * 太阳的动画
 */

public class SunAnimationView extends View {


    private static final String TAG = "TestView";
    private Paint mPaint;
    private Bitmap mBitmap;
    private int pointX = 0;
    private int pointY;
    private int radius = 150;
    private int centerX;
    private int centerY;
    private ValueAnimator mValueAnimator;
    private OnAnimFinishListener mOnAnimFinishListener;


    public SunAnimationView(Context context) {
        super(context);
        init();
    }

    public SunAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SunAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        // Geometry is computed once while centerX is still 0. Example: 1080x600 with a
        // 100-pixel-high bitmap gives centerX 540, centerY 350, radius 540 and a starting pointY
        // of 1200, below the view.
        if (centerX == 0) {
            centerX = getMeasuredWidth() / 2;
            centerY = (getMeasuredHeight() / 2) + mBitmap.getHeight() / 2;
            pointX = 0;
            radius = getMeasuredWidth() / 2;
            pointY = getMeasuredHeight() * 2;
        }

    }

    private void init() {
        mPaint = new Paint();
        mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_night_sun);
        setBackgroundColor(getResources().getColor(android.R.color.transparent));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(mBitmap, pointX, pointY, mPaint);
    }


    public void start(boolean isNight) {
        cancelAnimate();
        if (isNight) {
            mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_night_sun);
            // With y growing downward, angles 180 to 270 run from the left end of the circle to
            // its top (day), and 271 to 360 run from the top to the right end (night).
            mValueAnimator = ValueAnimator.ofInt(180 + 91, 360);
        } else {
            mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_day_sun);
            mValueAnimator = ValueAnimator.ofInt(180, 180 + 90);
        }
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int animatedValue = (int) valueAnimator.getAnimatedValue();
                // An end value calls the listener instead of moving the bitmap, so the final
                // position is that of the previous frame.
                if (animatedValue == 360 || animatedValue == 180 + 90) {
                    if (mOnAnimFinishListener != null) {
                        mOnAnimFinishListener.finish();
                    }
                } else {
                    initData(animatedValue);
                }

            }
        });
        mValueAnimator.setDuration(1000);
        mValueAnimator.start();
    }

    public void cancelAnimate() {
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
    }

    public void setOnAnimFinishListener(OnAnimFinishListener listener) {
        this.mOnAnimFinishListener = listener;
    }

    /**
     * Cancels first, so no later frame moves the bitmap after it is recycled and cleared.
     */
    @Override
    protected void onDetachedFromWindow() {
        cancelAnimate();
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Places the bitmap's center on the circle. Example: at 180 degrees with centerX 540, centerY
     * 350, radius 540 and a 100x100 bitmap, the top-left is (-50, 300).
     */
    private void initData(float degree) {
        double cover = Math.PI * (degree) / 180;
        pointX = (int) (centerX + radius * Math.cos(cover)) - mBitmap.getWidth() / 2;
        pointY = (int) (centerY + radius * Math.sin(cover)) - mBitmap.getHeight() / 2;
        postInvalidate();
    }

    public interface OnAnimFinishListener {
        void finish();
    }
}
