/*
 * Settings row with a left label that can carry an icon, right-hand text, a right arrow image and
 * a bottom divider, all filled from XML attributes when the view is inflated. initView inflates
 * the row layout into this view, reads the SettingItemIconLayout attributes by index, and applies
 * them through the same setters callers use later.
 */
package com.mc.browser.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mc.browser.R;
import com.mc.browser.utils.JsThemeUtils;

/**
 * @desc 二级图标设置控件
 */

public class SettingItemIconView extends RelativeLayout {
    protected AppCompatTextView mLeftText;
    protected AppCompatTextView mRightText;
    private TextView mTvLine;
    private ImageView mRightIcon;

    /**
     * 设置控件利用自定义属性实现
     *
     * @param context
     * @param attrs
     */
    public SettingItemIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Null or empty text is ignored, so the right text keeps whatever the layout or an earlier
     * call set.
     */
    public void setRightText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        mRightText.setText(text);
    }

    public void setLeftText(String text) {
        mLeftText.setText(text);
    }


    protected void initView(Context context, AttributeSet attr) {
        // 类似适配器初始化左右字段
        View view = view = LayoutInflater.from(context).inflate(R.layout.settings_icon_items, this, true);
        mLeftText = view.findViewById(R.id.tv_left);
        mRightText = view.findViewById(R.id.tv_right_text);
        mRightIcon = view.findViewById(R.id.img_right_arrow);
        mTvLine = view.findViewById(R.id.line);

        // 获取View对应的属性
        TypedArray typedArray = context.obtainStyledAttributes(attr, R.styleable.SettingItemIconLayout);
        // Attributes are read by their position in the styleable: 2 is the left text, 4 the right
        // text, 6 right-arrow visibility (default hidden), 1 the left icon resource (0 means none)
        // and 0 divider visibility (default shown).
        String leftText = typedArray.getString(2);
        String rightText = typedArray.getString(4);
        boolean isShowRightText = typedArray.getBoolean(6, false);
        int leftIconId = typedArray.getResourceId(1, 0);
        boolean isShowLine = typedArray.getBoolean(0, true);


        setLineVisible(isShowLine);
        setLeftText(leftText);
        setRightText(rightText);
        // The flag read from index 6 controls the right arrow image, not the right text.
        setRightIconVisible(isShowRightText);
        //获取drawable对象
        Drawable leftDrawable = leftIconId != 0 ? context.getResources().getDrawable(leftIconId) : null;
        setLeftIcon(leftDrawable);


        // 收尾
        typedArray.recycle();
    }

    /**
     * 设置左侧图标
     *
     * @param leftIcon
     */
    public void setLeftIcon(Drawable leftIcon) {
        mLeftText.setCompoundDrawablesWithIntrinsicBounds(leftIcon, null, null, null);
        // In night mode the left label, with its icon, and the right arrow are both set to half
        // opacity. This runs at init and again on every later icon change.
        if (JsThemeUtils.isNightMode(getContext())) {
            mLeftText.setAlpha(0.5f);
            mRightIcon.setAlpha(0.5f);
        }
    }

    public void setRightIcon(Drawable drawable) {
        mRightIcon.setImageDrawable(drawable);
    }

    public void setRightIconVisible(boolean isShow) {
        // INVISIBLE keeps the arrow's space in the layout, while the divider is removed with GONE.
        mRightIcon.setVisibility(isShow ? VISIBLE : INVISIBLE);
    }

    private void setLineVisible(boolean isShow) {
        mTvLine.setVisibility(isShow ? VISIBLE : GONE);
    }

}
