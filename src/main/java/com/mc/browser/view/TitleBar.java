/*
 * Builds a title bar with back, title and right text views, inflating them in onFinishInflate. The
 * constructors inflate nothing, so every setter and getter needs inflation to have finished, since
 * the child fields are null until then. Clicks on the three views go to optional listeners, and a
 * back click with no listener finishes the hosting Activity. Subclasses may return another layout
 * from getLayoutId, which must contain the back, right and title ids, because click listeners are
 * set on them right away.
 */
package com.mc.browser.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bilibili.magicasakura.widgets.TintLinearLayout;
import com.bilibili.magicasakura.widgets.TintTextView;
import com.mc.browser.R;

/**
 * 头部
 */

public class TitleBar extends RelativeLayout implements View.OnClickListener {

    /**
     * Public, so callers can reach the child views directly; null until onFinishInflate has run.
     */
    public TintTextView mBack;
    public TintTextView mRight;
    public TintTextView mTitle;
    private TintLinearLayout mTitleBarContainer;
    private TextView mLine;
    private BackOnClickListener mBackOnClickListener;
    private TitleOnClickListener mTitleOnClickListener;
    private RightOnClickListener mRightOnClickListener;

    public TitleBar(Context context) {
        super(context);
    }

    public TitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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

    public void setTitleColor(int color) {
        mTitle.setTextColor(color);
    }

    public TintTextView getTitle() {
        return mTitle;
    }

    public void setTitle(int title) {
        mTitle.setText(title);
    }

    /**
     * Removing the background first leaves the left view showing only the text.
     */
    public void setLeft(String title) {
        mBack.setBackgroundDrawable(null);
        mBack.setText(title);
    }

    public void setLeftText(int title) {
        mBack.setBackgroundDrawable(null);
        mBack.setText(title);
    }

    public TintTextView getRightText() {
        return mRight;
    }

    public void setRightText(int title) {
        mRight.setText(title);
    }

    public TintTextView getBack() {
        return mBack;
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

    public void setRightTextBackground(@DrawableRes int drawableRes) {
        mRight.setBackgroundResource(drawableRes);
    }

    public void setLeftTextBackground(@DrawableRes int drawableRes) {
        mBack.setBackgroundResource(drawableRes);
    }

    /**
     * The container id is optional in the layout; without it the color is ignored.
     */
    public void setTitleBarContainer(@ColorInt int titleBarColor) {
        if (mTitleBarContainer != null) {
            mTitleBarContainer.setBackgroundColor(titleBarColor);
        }
    }

    /**
     * Edits the existing params object in place without setLayoutParams, so the new margin shows
     * up on the next layout pass; getDimension returns pixels, truncated by the int cast.
     */
    public void setBackViewLeftMargin(@DimenRes int leftMarginRes) {
        RelativeLayout.LayoutParams params = (LayoutParams) mBack.getLayoutParams();
        params.leftMargin = (int) getContext().getResources().getDimension(leftMarginRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // With attachToRoot true, the inflater returns this view, so the lookups below search the
        // whole title bar, including any children declared in XML.
        View view = LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        mTitleBarContainer = view.findViewById(R.id.title_bar_container);
        mBack = view.findViewById(R.id.tv_title_back);
        mRight = view.findViewById(R.id.tv_title_right);
        mTitle = view.findViewById(R.id.tv_title_text);
        mLine = view.findViewById(R.id.line);
        mBack.setOnClickListener(this);
        mRight.setOnClickListener(this);
        mTitle.setOnClickListener(this);

    }

    /**
     * Override point for the layout inflated in onFinishInflate.
     */
    public int getLayoutId() {
        return R.layout.browser_title_bar_layout;
    }

    /**
     * Dispatches on view id; the back view is the only one with a default action.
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
        // The cast throws when the context is not an Activity, for example a wrapped context; the
        // exception is caught and printed, so the click then has no effect.
        try {
            ((Activity) getContext()).finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each listener is optional and is stored by its setter, including null.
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
