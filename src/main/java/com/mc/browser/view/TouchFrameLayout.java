/*
 * Passes the screen position of each new touch gesture to an optional listener, then lets
 * FrameLayout dispatch the event as usual.
 */
package com.mc.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * FrameLayout that reports where each touch goes down, in screen coordinates, before its children
 * handle the event.
 */
public class TouchFrameLayout extends FrameLayout {

    private TouchFrameLayoutListener mTouchFrameLayoutListener;

    public TouchFrameLayout(Context context) {
        super(context);
    }

    public TouchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchFrameLayoutListener(TouchFrameLayoutListener touchFrameLayoutListener) {
        mTouchFrameLayoutListener = touchFrameLayoutListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is reported, once per gesture, with coordinates relative to the screen
        // rather than to this view; the event still reaches the children whether or not a listener
        // is set.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && mTouchFrameLayoutListener != null) {
            mTouchFrameLayoutListener.touch(ev.getRawX(), ev.getRawY());
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface TouchFrameLayoutListener {
        void touch(float x, float y);
    }
}
