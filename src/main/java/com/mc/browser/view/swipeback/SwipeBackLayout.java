/*
 * Touches go to a ViewDragHelper only while a content view is set and the gesture is enabled. An
 * edge drag captures the content, and its clamped position is kept in mContentLeft for onLayout to
 * reapply. On release the helper settles the content to the full width or back to zero, one frame
 * at a time through computeScroll. When the helper comes to rest at the full width, the listener
 * fires, guarded by mSwipedBack.
 */
package com.mc.browser.view.swipeback;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds one content view that can be dragged to the right from the left edge. Released past a
 * third of the width, or flung to the right, it slides out and the listener is told once; otherwise
 * it slides back.
 */
public class SwipeBackLayout extends FrameLayout {
    /**
     * On a 1080-pixel-wide layout the threshold is 360: a release at left 361 slides out, and one
     * at 360 slides back unless it is flung.
     */
    private static final float SWIPE_BACK_RATIO = 1 / 3f;

    private final ViewDragHelper mDragHelper;
    private View mContentView;
    private boolean mEnableGesture = true;
    /**
     * Only ever set to true, so the listener fires at most once for the life of this layout.
     */
    private boolean mSwipedBack;
    private int mContentLeft;
    private OnSwipeBackListener mOnSwipeBackListener;

    public SwipeBackLayout(Context context) {
        super(context);
        mDragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void setContentView(View contentView) {
        mContentView = contentView;
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setEnableGesture(boolean enable) {
        mEnableGesture = enable;
    }

    public void setOnSwipeBackListener(OnSwipeBackListener onSwipeBackListener) {
        mOnSwipeBackListener = onSwipeBackListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no content or with the gesture off, the layout behaves as a plain FrameLayout.
        if (!mEnableGesture || mContentView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnableGesture || mContentView == null) {
            return super.onTouchEvent(event);
        }
        // Claiming the event keeps the later move and up events coming, which the helper needs to
        // track and release the drag.
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        // Advances the settle animation by one frame and asks for the next while it is still
        // moving; once it stops, the helper goes idle and onViewDragStateChanged runs.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A layout pass during a drag keeps the content where the finger left it.
        if (mContentView != null && mContentLeft != 0) {
            // Offsets by the difference: if super.onLayout puts the content back at 0 and
            // mContentLeft is 400, it moves 400 to the right.
            mContentView.offsetLeftAndRight(mContentLeft - mContentView.getLeft());
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only a drag that starts at the left edge moves the content; see onEdgeDragStarted.
            return false;
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            mDragHelper.captureChildView(mContentView, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mContentLeft = left;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A rightward fling faster than the helper's minimum slides out from any position,
            // even left 100. Otherwise only position counts, so a leftward fling at left 500 of
            // 1080 still slides out.
            boolean back = xvel > mDragHelper.getMinVelocity() || releasedChild.getLeft() > getWidth() * SWIPE_BACK_RATIO;
            mDragHelper.settleCapturedViewAt(back ? getWidth() : 0, 0);
            ViewCompat.postInvalidateOnAnimation(SwipeBackLayout.this);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // The width check stops a zero-width layout, where left 0 already counts as at or past
            // the width, from firing.
            if (state == ViewDragHelper.STATE_IDLE && mContentView != null && !mSwipedBack
                    && mContentView.getLeft() >= getWidth() && getWidth() > 0) {
                mSwipedBack = true;
                if (mOnSwipeBackListener != null) {
                    mOnSwipeBackListener.onSwipeBack();
                }
            }
        }
    }

    public interface OnSwipeBackListener {
        void onSwipeBack();
    }
}
