/*
 * Extends WebView to report horizontal drags that begin in the left quarter of the view to a
 * HorizontalScrollListener. ACTION_DOWN records the start point, each ACTION_MOVE reports the step
 * since the previous X, and ACTION_UP reports the total horizontal distance. Every event is still
 * passed on to WebView's own handling.
 */
package com.mc.browser.view.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class SlideGoBackWebView extends WebView {

    private HorizontalScrollListener mHorizontalScrollListener;
    private int mStartX;
    private int mStartY;
    /**
     * X of the previous move event, reset to mStartX on each down, used to compute the per-move
     * dx.
     */
    private int mLastX;


    public SlideGoBackWebView(Context context) {
        super(context);
    }

    public SlideGoBackWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideGoBackWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = (int) event.getX();
                mStartY = (int) event.getY();
                mLastX = mStartX;

                break;
            case MotionEvent.ACTION_UP:
                // Only touches that began left of width / 4 qualify; on a 1080-px-wide view that
                // means mStartX below 270.
                if (mHorizontalScrollListener != null && mStartX < getWidth() / 4 ) {
                    mHorizontalScrollListener.scrollFinish((int) (event.getX() - mStartX));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mHorizontalScrollListener != null && mStartX < getWidth() / 4 ) {
                    // leftTask is true when X decreased since the last event and rightTask when it
                    // increased; both are false if X is unchanged. dy is measured from the down Y,
                    // not the previous event.
                    mHorizontalScrollListener.scroll(mStartX, (int) event.getX(), mLastX - event.getX() > 0, event.getX() - mLastX > 0, (int) (event.getX() - mLastX), (int) (event.getY() - mStartY));
                }
                // Updated even without a listener so the next move's delta stays correct.
                mLastX = (int) event.getX();
                break;
        }
        // Every path returns WebView's own result, so this class only observes touches and never
        // consumes them.
        return super.onTouchEvent(event);
    }

    public void setHorizontalScrollListener(HorizontalScrollListener scrollListener) {
        mHorizontalScrollListener = scrollListener;
    }

    /** 滑动返回监听 */
    public interface HorizontalScrollListener {
        /**
         * startX and x are absolute positions; dx is the X change since the previous move event.
         */
        void scroll(int startX, int x, boolean leftTask, boolean rightTask, int dx, int dy);
        /**
         * dx is the release X minus the down X, negative when released left of the start.
         */
        void scrollFinish(int dx);
    }

}
