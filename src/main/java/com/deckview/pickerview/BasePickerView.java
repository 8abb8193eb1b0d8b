package com.deckview.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * A picker dialog: a title bar with cancel and confirm over a row of wheels (NumberPickers),
 * shown at the bottom of the screen or in its centre. Confirm reports the wheels' values through
 * {@link #onConfirm(View)}; cancel, back or a touch outside through {@link #onCancel()}.
 */
public abstract class BasePickerView {

    protected final Context mContext;
    protected final LinearLayout mWheels;
    private final BaseBuilder<?> mOptions;
    private Dialog mDialog;

    protected BasePickerView(BaseBuilder<?> builder) {
        mContext = builder.mContext;
        mOptions = builder;
        mWheels = new LinearLayout(mContext);
        mWheels.setGravity(Gravity.CENTER);
    }

    protected abstract void onConfirm(View v);

    protected abstract void onCancel();

    /**
     * A new wheel in the row, styled as the builder says where NumberPicker allows it (text colours,
     * size and row spacing from Android 10 on), followed by a fixed label when labels are centred.
     */
    protected NumberPicker addWheel(String centerLabel) {
        NumberPicker wheel = new NumberPicker(mContext);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // The wheel draws its other rows with its paint and shows the selected one in its input
        // field, which a touch hides until the wheel comes to rest.
        final TextView selected = (TextView) wheel.getChildAt(0);
        wheel.setOnScrollListener(new NumberPicker.OnScrollListener() {
            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) selected.setVisibility(View.VISIBLE);
            }
        });
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (mOptions.mTextColorOut != 0) {
                wheel.setTextColor(mOptions.mTextColorOut);
                wheel.setVerticalFadingEdgeEnabled(false);
            }
            if (mOptions.mTextColorCenter != 0) selected.setTextColor(mOptions.mTextColorCenter);
            if (mOptions.mContentSize > 0) wheel.setTextSize(mOptions.mContentSize);
            // Three rows, kept at least as far apart as the wheel's selection lines (48dp).
            if (mOptions.mLineSpacing > 0) height = 3 * Math.max(Math.round(wheel.getTextSize() * mOptions.mLineSpacing),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, mContext.getResources().getDisplayMetrics()));
        }
        mWheels.addView(wheel, new LinearLayout.LayoutParams(0, height, 1));
        if (centerLabel != null && centerLabel.length() > 0) {
            TextView label = new TextView(mContext);
            label.setText(centerLabel);
            if (mOptions.mTextColorCenter != 0) label.setTextColor(mOptions.mTextColorCenter);
            mWheels.addView(label);
        }
        return wheel;
    }

    /**
     * Shows the values min..max on the wheel, each followed by suffix, keeping the current value
     * where it is still in range.
     */
    protected static void setRange(NumberPicker wheel, int min, int max, String suffix) {
        int value = Math.max(min, Math.min(wheel.getValue(), max));
        wheel.setDisplayedValues(null);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        String[] shown = new String[max - min + 1];
        for (int i = min; i <= max; i++) {
            shown[i - min] = suffix == null ? String.valueOf(i) : i + suffix;
        }
        wheel.setDisplayedValues(shown);
        wheel.setValue(value);
        wheel.setWrapSelectorWheel(false);
    }

    public void show() {
        if (mDialog == null) {
            mDialog = createDialog();
        }
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    private Dialog createDialog() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(mOptions.mBgColor != 0 ? mOptions.mBgColor : Color.WHITE);

        LinearLayout titleBar = new LinearLayout(mContext);
        titleBar.setBackgroundColor(mOptions.mTitleBgColor != 0 ? mOptions.mTitleBgColor : 0xFFF5F5F5);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics());
        TextView cancel = new TextView(mContext);
        cancel.setText(android.R.string.cancel);
        cancel.setTextColor(mOptions.mCancelColor != 0 ? mOptions.mCancelColor : 0xFF666666);
        cancel.setPadding(padding, padding, padding, padding);
        TextView confirm = new TextView(mContext);
        confirm.setText(android.R.string.ok);
        confirm.setTextColor(0xFF4A83FF);
        confirm.setPadding(padding, padding, padding, padding);
        titleBar.addView(cancel);
        titleBar.addView(new View(mContext), new LinearLayout.LayoutParams(0, 1, 1));
        titleBar.addView(confirm);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View divider = new View(mContext);
        divider.setBackgroundColor(mOptions.mDividerColor != 0 ? mOptions.mDividerColor : 0xFFE0E0E0);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        root.addView(mWheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                BasePickerView.this.onCancel();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onConfirm(v);
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (mOptions.mIsBottomDialog) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        return dialog;
    }

    /**
     * The settings both pickers share. Colours are colour values; 0 keeps the default.
     */
    @SuppressWarnings("unchecked")
    public abstract static class BaseBuilder<B extends BaseBuilder<B>> {
        final Context mContext;
        int mDividerColor;
        int mTextColorOut;
        int mTextColorCenter;
        int mContentSize;
        float mLineSpacing;
        int mCancelColor;
        int mBgColor;
        int mTitleBgColor;
        boolean mIsBottomDialog;

        protected BaseBuilder(Context context) {
            mContext = context;
        }

        public B setDividerColor(int dividerColor) {
            mDividerColor = dividerColor;
            return (B) this;
        }

        public B setTextColorOut(int textColorOut) {
            mTextColorOut = textColorOut;
            return (B) this;
        }

        public B setTextColorCenter(int textColorCenter) {
            mTextColorCenter = textColorCenter;
            return (B) this;
        }

        public B setCancelColor(int cancelColor) {
            mCancelColor = cancelColor;
            return (B) this;
        }

        public B setBgColor(int bgColor) {
            mBgColor = bgColor;
            return (B) this;
        }

        public B setTitleBgColor(int titleBgColor) {
            mTitleBgColor = titleBgColor;
            return (B) this;
        }

        /**
         * The picker always shows in a dialog window of its own.
         */
        public B isDialog(boolean isDialog) {
            return (B) this;
        }

        public B isBottomDialog(boolean isBottomDialog) {
            mIsBottomDialog = isBottomDialog;
            return (B) this;
        }
    }
}
