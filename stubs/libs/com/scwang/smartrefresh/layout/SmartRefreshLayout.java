// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh, not served by any registry): holds one
// content view with a header above it. Pulling the content down past the header's height, or
// autoRefresh(), starts a refresh and calls OnRefreshListener.onRefresh; finishRefresh ends it and
// slides the header away.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    /**
     * The header follows the finger at this fraction of the drag distance.
     */
    private static final float DRAG_RATE = 0.5f;

    private View mContent;
    private RefreshHeader mHeader;
    private OnRefreshListener mOnRefreshListener;
    private int[] mPrimaryColors;
    private boolean mRefreshing;

    private final int mTouchSlop;
    private float mDownY;
    private boolean mDragging;
    /**
     * How far content and header are moved down, in pixels.
     */
    private float mOffset;
    private ValueAnimator mOffsetAnimator;

    private final Runnable mFinishRefresh = () -> {
        if (mRefreshing) {
            mRefreshing = false;
            if (mHeader != null) {
                mHeader.onFinish(this);
            }
            animateOffsetTo(0);
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            mContent = getChildAt(0);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setRefreshHeader(RefreshHeader header) {
        if (mHeader != null) {
            removeView(mHeader.getView());
        }
        mHeader = header;
        addView(header.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (mPrimaryColors != null) {
            header.setPrimaryColors(mPrimaryColors);
        }
    }

    public void setPrimaryColorsId(@ColorRes int... colorIds) {
        mPrimaryColors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            mPrimaryColors[i] = ContextCompat.getColor(getContext(), colorIds[i]);
        }
        if (mHeader != null) {
            mHeader.setPrimaryColors(mPrimaryColors);
        }
    }

    /**
     * This layout has no pull-up loading of its own; the app only ever turns it off.
     */
    public void setEnableLoadMore(boolean enabled) {
    }

    /**
     * Shows the header and starts a refresh, as a full pull would. Does nothing while refreshing.
     */
    @Override
    public void autoRefresh() {
        if (mRefreshing) {
            return;
        }
        removeCallbacks(mFinishRefresh);
        mRefreshing = true;
        // Before the first layout the header has no height yet; onLayout then shows it.
        if (getHeaderHeight() > 0) {
            animateOffsetTo(getHeaderHeight());
        }
        if (mHeader != null) {
            mHeader.onStartAnimator(this);
        }
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }

    @Override
    public void finishRefresh() {
        finishRefresh(0);
    }

    /**
     * Ends the refresh after the given delay in milliseconds.
     */
    @Override
    public void finishRefresh(int delayed) {
        removeCallbacks(mFinishRefresh);
        postDelayed(mFinishRefresh, delayed);
    }

    private int getHeaderHeight() {
        return mHeader == null ? 0 : mHeader.getView().getMeasuredHeight();
    }

    private void setOffset(float offset) {
        mOffset = offset;
        if (mContent != null) {
            mContent.setTranslationY(offset);
        }
        if (mHeader != null) {
            mHeader.getView().setTranslationY(offset);
        }
    }

    private void animateOffsetTo(float target) {
        if (mOffsetAnimator != null) {
            mOffsetAnimator.cancel();
        }
        mOffsetAnimator = ValueAnimator.ofFloat(mOffset, target);
        mOffsetAnimator.setDuration(250);
        mOffsetAnimator.addUpdateListener(animation -> setOffset((float) animation.getAnimatedValue()));
        mOffsetAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (mContent != null) {
            mContent.measure(
                    MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        if (mHeader != null) {
            measureChild(mHeader.getView(), widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    /**
     * The content fills the layout; the header sits just above its top edge, out of sight until
     * both are moved down.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (mContent != null) {
            mContent.layout(left, top, left + mContent.getMeasuredWidth(), top + mContent.getMeasuredHeight());
        }
        if (mHeader != null) {
            View header = mHeader.getView();
            header.layout(left, top - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top);
            // A refresh started before the first layout did not know the header's height yet.
            if (mRefreshing && mOffset == 0 && (mOffsetAnimator == null || !mOffsetAnimator.isRunning())) {
                setOffset(header.getMeasuredHeight());
            }
        }
    }

    private boolean canContentScrollUp() {
        return mContent != null && mContent.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mRefreshing && ev.getY() - mDownY > mTouchSlop && !canContentScrollUp()) {
                    mDragging = true;
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return !mRefreshing;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && !mRefreshing && ev.getY() - mDownY > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    float offset = (ev.getY() - mDownY - mTouchSlop) * DRAG_RATE;
                    setOffset(Math.max(0, Math.min(offset, 2 * getHeaderHeight())));
                }
                return mDragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    int headerHeight = getHeaderHeight();
                    if (headerHeight > 0 && mOffset >= headerHeight) {
                        autoRefresh();
                    } else {
                        animateOffsetTo(0);
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }
}
