/*
 * onMeasure sizes the content for a collapsed header, onLayout stacks the children, and scrollTo
 * keeps every scroll within 0 to getMaxScrollY. A touch passes through dispatchTouchEvent, which
 * feeds the velocity tracker, then onInterceptTouchEvent, which takes over a vertical drag, and
 * then onTouchEvent, which scrolls with the finger and on release either flings or settles. A
 * fling is run by the OverScroller and stepped in computeScroll, and a settle is run by
 * mCloseUpAnimator; stopSettling ends both, and each new touch calls it first.
 */
package com.mc.browser.view.scrollable;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * Stacks its children top to bottom: the first child is the header that scrolls away but for its
 * minimum height, the last one is the content, sized so that it and the children in between fill
 * the layout once the header is collapsed. The layout scrolls from 0 (header shown) to
 * {@link #getMaxScrollY()} (header collapsed); it only takes a drag back down when the content
 * says it cannot scroll up any further. When a drag ends the header settles as the close-up
 * algorithm says, and a fling that collapses the header hands what is left of it to
 * {@link OnFlingOverListener}.
 */
public class ScrollableLayout extends FrameLayout {

    /**
     * Raised by a caller around a jump to the top; a scroll made meanwhile stops any running
     * settle animation or fling so the jump is not undone.
     */
    public boolean isScrollTop;

    /**
     * Optional; while it is unset the content counts as being at its top, so a downward drag can
     * always bring the header back.
     */
    private CanScrollVerticallyDelegate mCanScrollVerticallyDelegate;
    private OnFlingOverListener mOnFlingOverListener;
    private OnScrollChangedListener mOnScrollChangedListener;

    /**
     * Asked for the end point of each fling and of each idle settle.
     */
    private final CloseUpAlgorithm mCloseUpAlgorithm = new ScrollToTopCloseUpAlgorithm();
    private final CloseUpAnimatorConfigurator mAnimatorConfigurator =
            new InterpolatorCloseUpAnimatorConfigurator(new DecelerateInterpolator());
    /**
     * Example: with maxY 300, a settle from 100 to 300 takes 150 + 200 * 200 / 300 = 283 ms, using
     * integer division.
     */
    private final CloseUpIdleAnimationTime mIdleAnimationTime = new CloseUpIdleAnimationTime() {
        @Override
        public long compute(ScrollableLayout lay, int nowY, int finalY, int maxY) {
            // 150 ms plus up to 200 ms more for a settle across the whole header.
            return 150L + 200L * Math.abs(finalY - nowY) / Math.max(1, maxY);
        }
    };

    private final OverScroller mScroller;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    /**
     * Obtained at the first ACTION_DOWN, then reused and cleared at each new down, so each
     * velocity covers one gesture only.
     */
    private VelocityTracker mVelocityTracker;
    private ValueAnimator mCloseUpAnimator;
    private float mDownX;
    private float mDownY;
    /**
     * The Y of the last applied drag step; each move scrolls by the distance from it, so no finger
     * movement is counted twice.
     */
    private float mLastY;
    private boolean mIsDragging;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setCanScrollVerticallyDelegate(CanScrollVerticallyDelegate delegate) {
        mCanScrollVerticallyDelegate = delegate;
    }

    public void setOnFlingOverListener(OnFlingOverListener listener) {
        mOnFlingOverListener = listener;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    /**
     * The header's height less its minimum height: 0 while there is no header and content pair.
     */
    public int getMaxScrollY() {
        // Example: a header 200 px tall with a minimum height of 56 gives a maximum scroll of 144.
        if (getChildCount() < 2 || getChildAt(0).getVisibility() == GONE) return 0;
        return Math.max(0, getChildAt(0).getMeasuredHeight() - getChildAt(0).getMinimumHeight());
    }

    @Override
    public void scrollTo(int x, int y) {
        if (isScrollTop) stopSettling();
        // x is always forced to 0. The settle animator calls super.scrollTo with the same limits,
        // so its own steps never stop it through isScrollTop.
        super.scrollTo(0, Math.max(0, Math.min(y, getMaxScrollY())));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null) {
            // The listener gets the new and old scroll Y and the current maximum, which is enough
            // to work out how far the header has collapsed.
            mOnScrollChangedListener.onScrollChanged(t, oldt, getMaxScrollY());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        if (count < 2) return;
        // Each child gets exactly the inner width; heights are measured with no limit except what
        // the child's layout params ask for.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(
                getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int free = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < count - 1; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            child.measure(childWidthSpec, getChildMeasureSpec(
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, child.getLayoutParams().height));
            free -= child.getMeasuredHeight();
        }
        // Example: a layout 1000 px tall with a 200 px header (minimum 56) and no middle child
        // leaves free = 800, so the content is 800 + 144 = 944 = 1000 - 56, exactly the space
        // below the collapsed header.
        getChildAt(count - 1).measure(childWidthSpec, MeasureSpec.makeMeasureSpec(Math.max(0, free + getMaxScrollY()), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are placed one below another with no overlap, instead of FrameLayout's usual
        // stacking.
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            child.layout(getPaddingLeft(), y, getPaddingLeft() + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            y += child.getMeasuredHeight();
        }
        // The header may have changed height.
        scrollTo(0, getScrollY());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Tracking starts here, before any interception, so the tracker sees the whole gesture
            // even when a child handled its first moves.
            if (mVelocityTracker == null) mVelocityTracker = VelocityTracker.obtain();
            mVelocityTracker.clear();
        }
        if (mVelocityTracker != null) mVelocityTracker.addMovement(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = mLastY = ev.getY();
                mIsDragging = false;
                // A new touch stops any running fling or settle, so a finger can catch the header
                // mid-animation.
                stopSettling();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // Takes the gesture only past the touch slop, only for mostly vertical motion, and
                // only in a direction the layout can still scroll; otherwise the child keeps the
                // events.
                if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(ev.getX() - mDownX) && canDragBy(dy)) {
                    mIsDragging = true;
                    // Moves the base to here, so the distance crossed to pass the slop is not
                    // applied as scroll.
                    mLastY = ev.getY();
                }
                break;
            default:
                mIsDragging = false;
                break;
        }
        return mIsDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = mLastY = ev.getY();
                // Returning true on a down keeps the rest of the gesture coming here when no child
                // takes it.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Here the drag starts on the slop alone, without canDragBy, because this layout
                // already owns the gesture.
                if (!mIsDragging && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    mIsDragging = true;
                    mLastY = ev.getY();
                }
                if (mIsDragging) {
                    // Example: a finger moving up 10 px (mLastY - y = 10) scrolls 10 px further
                    // toward the collapsed header, and scrollTo stops it at either end.
                    scrollTo(0, getScrollY() + (int) (mLastY - ev.getY()));
                    mLastY = ev.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                float velocity = 0;
                if (mVelocityTracker != null) {
                    // Velocity in pixels per second, capped at the system's maximum fling speed.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    velocity = mVelocityTracker.getYVelocity();
                }
                if (mIsDragging && Math.abs(velocity) > mMinFlingVelocity) {
                    // The tracker's velocity is positive for a finger moving down, which brings
                    // the header back, so it is negated for fling, where positive means toward the
                    // collapsed header.
                    fling((int) -velocity);
                } else {
                    // A release slower than the minimum fling speed, or one without a drag, lets
                    // the algorithm choose the end to rest at.
                    settleIdle();
                }
                mIsDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mIsDragging = false;
                settleIdle();
                return true;
            default:
                return true;
        }
    }

    /**
     * dy < 0 (finger up) collapses the header; dy > 0 brings it back, only once the content is at
     * its top.
     */
    private boolean canDragBy(float dy) {
        if (dy < 0) return getScrollY() < getMaxScrollY();
        // With no delegate, this only needs the header to be partly collapsed.
        return getScrollY() > 0
                && (mCanScrollVerticallyDelegate == null || !mCanScrollVerticallyDelegate.canScrollVertically(-1));
    }

    /**
     * velocityY > 0 scrolls toward the collapsed header.
     */
    private void fling(int velocityY) {
        int nowY = getScrollY();
        int maxY = getMaxScrollY();
        // The bounds are left wide open so the fling's full end point is known; computeScroll
        // clips it to the header range itself.
        mScroller.fling(0, nowY, 0, velocityY, 0, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2);
        int finalY = mScroller.getFinalY();
        int targetY = mCloseUpAlgorithm.getFlingFinalY(this, velocityY < 0, nowY, finalY, maxY);
        // Compared with the fling's natural end point, clamped to the header range.
        if (targetY != Math.max(0, Math.min(finalY, maxY))) {
            // The algorithm wants another end than the fling reaches: settle there instead.
            mScroller.forceFinished(true);
            animateTo(targetY);
        } else {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void computeScroll() {
        // Runs on every redraw and returns at once when no fling is running.
        if (!mScroller.computeScrollOffset()) return;
        int y = mScroller.getCurrY();
        int maxY = getMaxScrollY();
        int finalY = mScroller.getFinalY();
        // Reaching the collapsed end with travel left over: for example, finalY 900 with maxY 300
        // passes rest = 600 px to the listener, along with the milliseconds the fling had left.
        if (y >= maxY && finalY > maxY) {
            scrollTo(0, maxY);
            int rest = finalY - maxY;
            long duration = mScroller.getDuration() - mScroller.timePassed();
            mScroller.forceFinished(true);
            if (mOnFlingOverListener != null) {
                mOnFlingOverListener.onFlingOver(rest, Math.max(0, duration));
            }
            return;
        }
        // At the top end the fling just stops, and nothing is passed on.
        if (y <= 0 && finalY < 0) {
            scrollTo(0, 0);
            mScroller.forceFinished(true);
            return;
        }
        scrollTo(0, y);
        // Asks for another frame, so computeScroll runs again until the fling ends.
        postInvalidateOnAnimation();
    }

    private void settleIdle() {
        int nowY = getScrollY();
        int targetY = mCloseUpAlgorithm.getIdleFinalY(this, nowY, getMaxScrollY());
        // If the header already rests at the target, no animation starts.
        if (targetY != nowY) animateTo(targetY);
    }

    private void animateTo(int targetY) {
        // Stops any fling or earlier settle first, so only one of them runs at a time.
        stopSettling();
        int nowY = getScrollY();
        mCloseUpAnimator = ValueAnimator.ofInt(nowY, targetY);
        mCloseUpAnimator.setDuration(mIdleAnimationTime.compute(this, nowY, targetY, getMaxScrollY()));
        mAnimatorConfigurator.configure(mCloseUpAnimator);
        mCloseUpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Limited on every frame because the header can change height while the animation
                // runs.
                ScrollableLayout.super.scrollTo(0, Math.max(0, Math.min((Integer) animation.getAnimatedValue(), getMaxScrollY())));
            }
        });
        mCloseUpAnimator.start();
    }

    private void stopSettling() {
        if (mCloseUpAnimator != null) {
            mCloseUpAnimator.cancel();
            mCloseUpAnimator = null;
        }
        if (!mScroller.isFinished()) {
            mScroller.forceFinished(true);
        }
    }
}
