/*
 * Works like the general title bar but with AppCompat text views and a fixed layout, with no
 * getLayoutId hook. onFinishInflate inflates the layout into this view and routes back, right and
 * title clicks to one handler. It also keeps the ll_dots LinearLayout as mLine. Setters and
 * getters act on the child views directly and need inflation to have finished.
 */
package com.mc.browser.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mc.browser.R;

/**
 * 头部
 */

public class WeatherTitleBar extends RelativeLayout implements View.OnClickListener {

    public AppCompatTextView mBack;
    public AppCompatTextView mRight;
    public AppCompatTextView mTitle;
    /**
     * Holds the ll_dots LinearLayout, so setLineVisible and getLine act on that whole container.
     */
    private LinearLayout mLine;

    private TitleOnClickListener mTitleOnClickListener;
    private BackOnClickListener mBackOnClickListener;
    private RightOnClickListener mRightOnClickListener;

    public WeatherTitleBar(Context context) {
        super(context);
    }

    public WeatherTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTitleOnClick(TitleOnClickListener titleOnClick) {
        this.mTitleOnClickListener = titleOnClick;
    }

    public void setBackOnClick(BackOnClickListener backOnClickListener) {
        this.mBackOnClickListener = backOnClickListener;
    }

    public void setRightOnClickListener(RightOnClickListener rightOnClickListener) {
        this.mRightOnClickListener = rightOnClickListener;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public AppCompatTextView getTitle() {
        return mTitle;
    }

    public void setTitle(int title) {
        mTitle.setText(title);
    }

    public LinearLayout getLine() {
        return mLine;
    }

    /**
     * Removing the background first leaves the left view showing only the text; unlike setTitle,
     * there is no int overload.
     */
    public void setLeft(String title) {
        mBack.setBackgroundDrawable(null);
        mBack.setText(title);
    }

    public AppCompatTextView getRightText() {
        return mRight;
    }

    public void setRightText(String title) {
        mRight.setText(title);
    }

    public void setLineVisible(int visible) {
        mLine.setVisibility(visible);
    }

    public void setRightTextColor(int color) {
        mRight.setTextColor(color);
    }

    public void setRightTextSize(float textSize) {
        mRight.setTextSize(textSize);
    }

    public void setLeftTextColor(int color) {
        mBack.setTextColor(color);
    }

    public void setLeftTextSize(float textSize) {
        mBack.setTextSize(textSize);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Attaching to this view makes the found views direct descendants of the title bar, so the
        // ids must exist in this layout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.weather_title_bar_layout, this, true);
        mBack = view.findViewById(R.id.tv_title_back);
        mRight = view.findViewById(R.id.tv_title_right);
        mTitle = view.findViewById(R.id.tv_title_text);
        mLine = view.findViewById(R.id.ll_dots);
        mBack.setOnClickListener(this);
        mRight.setOnClickListener(this);
        mTitle.setOnClickListener(this);
    }

    /**
     * Only the back view has a default action: without a back listener it finishes the Activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_back:
                if (mBackOnClickListener != null) {
                    mBackOnClickListener.onLeftClick();
                } else {
                    finish();
                }
                break;
            case R.id.tv_title_right:
                if (mRightOnClickListener != null) {
                    mRightOnClickListener.onRightClick();
                }
                break;
            case R.id.tv_title_text:
                if (mTitleOnClickListener != null) {
                    mTitleOnClickListener.onTitleClick();
                }
                break;
        }
    }


    //finish当前Activity
    private void finish() {
        // Needs the context to be an Activity; any other context throws here, and the caught
        // exception is printed, leaving the click without effect.
        try {
            ((Activity) getContext()).finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These nested listener types are distinct from the same-named interfaces in the general title
     * bar and cannot be used in their place.
     */
    public interface BackOnClickListener {
        void onLeftClick();
    }

    public interface TitleOnClickListener {
        void onTitleClick();
    }

    public interface RightOnClickListener {
        void onRightClick();
    }

}
