/*
 * Builds the empty-list row as a centered vertical LinearLayout holding an ImageView and then a
 * TextView, and fills them from the icon resource and text held in the EmptyItem fields.
 * onCreateView builds the layout once per holder and wires a tap to the reload listener.
 * onBindData reads the two views back by child index, so it depends on the order onCreateView adds
 * them in.
 */
package com.mc.browser.view.RecyclerViewWithFooter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mc.browser.R;

/**
 * The empty view RecyclerViewWithFooter uses by default: an optional icon above a line of text.
 * A tap on it asks the listener to load again (used for the "no network, tap to reload" state).
 */
public class DefaultEmptyItem extends EmptyItem {

    /**
     * Read when the tap happens, not when the view is built, so a listener set after the view
     * exists still gets taps; while it is null, taps do nothing.
     */
    private OnErrorViewOnClickListener mOnErrorViewOnClickListener;

    public void setOnErrorViewOnClickListener(OnErrorViewOnClickListener onErrorViewOnClickListener) {
        mOnErrorViewOnClickListener = onErrorViewOnClickListener;
    }

    @Override
    View onCreateView(ViewGroup parent) {
        Context context = parent.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ImageView(context));
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        layout.addView(textView);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnErrorViewOnClickListener != null) {
                    mOnErrorViewOnClickListener.OnClickReLoad();
                }
            }
        });
        return layout;
    }

    @Override
    void onBindData(View view) {
        LinearLayout layout = (LinearLayout) view;
        ImageView icon = (ImageView) layout.getChildAt(0);
        TextView text = (TextView) layout.getChildAt(1);
        // -1 means no icon: GONE hides the image and leaves no gap above the text, and any other
        // value is shown as a drawable resource.
        if (mEmptyIconRes == -1) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(mEmptyIconRes);
        }
        // A null or empty text falls back to the app's generic no-data string.
        text.setText(TextUtils.isEmpty(mEmptyText) ? view.getContext().getString(R.string.empty_no_data) : mEmptyText);
    }

    public interface OnErrorViewOnClickListener {
        void OnClickReLoad();
    }
}
