/*
 * Settings row with a left label, optional right text and a bottom divider, filled from the
 * SettingItemLayout XML attributes at inflation. initView inflates the row into this view and
 * applies each attribute through the public setters.
 */
package com.mc.browser.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mc.browser.R;

public class SettingItemView extends RelativeLayout {
    protected AppCompatTextView mLeftText;
    protected AppCompatTextView mRightText;
    private TextView mTvLine;

    /**
     * 设置控件利用自定义属性实现
     *
     * @param context
     * @param attrs
     */
    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }


    protected void initView(Context context, AttributeSet attr) {
        // 类似适配器初始化左右字段
        View view = view = LayoutInflater.from(context).inflate(R.layout.settings_items, this, true);
        mLeftText = view.findViewById(R.id.tv_left_text);
        mRightText = view.findViewById(R.id.tv_right_text);
        mTvLine = view.findViewById(R.id.line);

        // 获取View对应的属性
        TypedArray typedArray = context.obtainStyledAttributes(attr, R.styleable.SettingItemLayout);
        // Attribute indices: 1 is the left text, 2 the right text, 3 right-text visibility
        // (default shown) and 0 divider visibility (default shown).
        String leftText = typedArray.getString(1);
        String rightText = typedArray.getString(2);
        boolean isShowRightText = typedArray.getBoolean(3, true);

        boolean isShowLine = typedArray.getBoolean(0, true);
        setLineVisible(isShowLine);
        setLeftText(leftText);
        setRightText(rightText);
        setRightTextVisible(isShowRightText);
        // 收尾
        typedArray.recycle();
    }

    public void setRightText(String text) {
        // Null or empty text leaves the current right text unchanged, so this cannot clear the
        // field.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        mRightText.setText(text);
    }

    public void setLeftText(String text) {
        mLeftText.setText(text);
    }

    public void setRightTextVisible(boolean isShow) {
        // INVISIBLE hides the right text but keeps its space in the layout, unlike the divider's
        // GONE.
        mRightText.setVisibility(isShow ? VISIBLE : INVISIBLE);

    }

    private void setLineVisible(boolean isShow) {
        mTvLine.setVisibility(isShow ? VISIBLE : GONE);
    }
}
