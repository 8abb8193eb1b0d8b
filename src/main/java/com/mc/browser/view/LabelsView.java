/*
 * A wrapping layout of text chips. setLabels rebuilds one TextView per LabelBean. onMeasure and
 * onLayout walk the visible children with the same wrapping rule, so the measured height matches
 * the lines actually laid out. A tap reports the chip's text and its index in the label list. The
 * list given to setLabels is stored as it is, and getLabels returns that same list.
 */
package com.mc.browser.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lays its labels out left to right, wrapping to a new line when a label does not fit (the hot
 * search words). Each label is a rounded chip; a tap reports the label and its position.
 */
public class LabelsView extends ViewGroup {

    /** Colour of labels the server marks as hot (any non-zero type). */
    private static final int HOT_COLOR = 0xFFF25F4D;
    private static final int NORMAL_COLOR = 0xFF333333;

    /**
     * Gap in pixels (8dp), used both between chips on a line and between lines.
     */
    private final int mSpace;
    private ArrayList<LabelBean> mLabels = new ArrayList<>();
    private OnLabelClickListener mOnLabelClickListener;

    public LabelsView(Context context) {
        this(context, null);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpace = dp(8);
    }

    public void setLabels(ArrayList<LabelBean> labels) {
        // Null counts as an empty list, which simply clears the view.
        mLabels = labels == null ? new ArrayList<LabelBean>() : labels;
        removeAllViews();
        // The index bound into each chip's click handler is its position in this list, so the list
        // must not be reordered without calling setLabels again.
        for (int i = 0; i < mLabels.size(); i++) {
            addView(createLabel(mLabels.get(i), i));
        }
    }

    public ArrayList<LabelBean> getLabels() {
        return mLabels;
    }

    public void setOnLabelClickListener(OnLabelClickListener onLabelClickListener) {
        mOnLabelClickListener = onLabelClickListener;
    }

    private TextView createLabel(LabelBean bean, final int position) {
        final TextView label = new TextView(getContext());
        label.setText(bean.text);
        label.setSingleLine(true);
        label.setGravity(Gravity.CENTER);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        label.setPadding(dp(12), dp(5), dp(12), dp(5));
        label.setTextColor(labelColor(bean.textColor));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(14));
        background.setColor(0xFFF2F2F2);
        label.setBackground(background);
        label.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnLabelClickListener != null) {
                    // The text reported is the text the chip shows, which is the bean's text set
                    // above.
                    mOnLabelClickListener.onLabelClick(label, label.getText().toString(), position);
                }
            }
        });
        return label;
    }

    /**
     * A full ARGB value is used as is; a small value is the server's word type, where 0 is a plain
     * word and anything else a hot one.
     */
    private static int labelColor(int textColor) {
        // Example: 0xFF1E88E5 has alpha 0xFF and is used as is; 2 has alpha 0 and gives the hot
        // colour.
        if (Color.alpha(textColor) != 0) return textColor;
        return textColor == 0 ? NORMAL_COLOR : HOT_COLOR;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width left for chips inside the padding; if the spec's size is 0, every chip ends up
        // on its own line.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int lineHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // A chip wraps only when its line already holds one, so a chip wider than the row
            // still gets a line of its own instead of looping or vanishing.
            if (x > 0 && x + w > maxWidth) {
                height += lineHeight + mSpace;
                x = 0;
                lineHeight = 0;
            }
            x += w + mSpace;
            // x carries a trailing gap, which is taken off here: chips 100 and 60 wide with an 8px
            // gap give x = 176 and widest = 168.
            widest = Math.max(widest, x - mSpace);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // The last line adds its height without a trailing gap.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize caps the wanted size at the parent's limit for AT_MOST and uses the given
        // size for EXACTLY.
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right edge in the view's own coordinates; the wrap test mirrors onMeasure, shifted by
        // the left padding.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mSpace;
                lineHeight = 0;
            }
            // Positions are relative to this view, as child.layout expects.
            child.layout(x, y, x + w, y + h);
            x += w + mSpace;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel: 5dp at density 1.5 is 7.5 + 0.5 = 8.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public static class LabelBean {
        public String text;
        /**
         * Either a full ARGB colour or the server's word type; labelColor tells the two apart.
         */
        public int textColor;
        public String linkUrl;

        public LabelBean(String text, int textColor, String linkUrl) {
            this.text = text;
            this.textColor = textColor;
            this.linkUrl = linkUrl;
        }
    }

    public interface OnLabelClickListener {
        /**
         * label is the tapped TextView itself.
         */
        void onLabelClick(View label, String labelText, int position);
    }
}
