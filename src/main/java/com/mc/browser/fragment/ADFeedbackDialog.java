/*
 * A popup that offers four ad-feedback reasons near an anchor point given as x and y. When it gets
 * window focus, it reads its own laid-out height. It then sits below the anchor with an up arrow
 * when there is room, otherwise above it with a down arrow, and either arrow is shifted right by
 * x. Tapping a reason logs an analytics event, hands the reason's index to the listener and
 * dismisses the dialog.
 */
package com.mc.browser.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bilibili.magicasakura.widgets.TintImageView;
import com.mc.browser.R;
import com.mc.browser.view.scrollable.DipUtils;
import com.umeng.analytics.MobclickAgent;

public class ADFeedbackDialog extends Dialog implements View.OnClickListener {
    private TextView mTvUnInterested, mTvUnreliable, mTvPoorQuality, mTvFrequentOccurrence;
    private TintImageView mImgUpArrow, mImgDownArrow;
    /**
     * When this is null, taps are ignored and the dialog stays open.
     */
    private FeedBackOnClickListener mFeedBackOnClickListener;
    /**
     * Used as the start margin of the arrow, while mDialogY is the anchor's vertical offset from
     * the top.
     */
    private int mDialogX;
    private int mDialogY;

    public void setFeedBackOnClickListener(FeedBackOnClickListener feedBackOnClickListener) {
        this.mFeedBackOnClickListener = feedBackOnClickListener;
    }

    /**
     * Leaves both coordinates at 0.
     */
    public ADFeedbackDialog(@NonNull Context context) {
        super(context);
    }

    public ADFeedbackDialog(@NonNull Context context, int x, int y) {
        super(context);
        this.mDialogX = x;
        this.mDialogY = y;
    }

    /**
     * With TOP gravity, the y value is applied as an offset from the top edge.
     */
    public void showWindow(int y) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.y = y;
        window.setGravity(Gravity.TOP);
        window.setAttributes(wl);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The dialog is 92.5% of the screen width, so 1080 px gives 999. The transparent
        // background means only the layout's content is drawn.
        double width = getContext().getResources().getDisplayMetrics().widthPixels * 0.925;
        getWindow().setLayout((int) width, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow()
                .setBackgroundDrawableResource(android.R.color.transparent);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (getWindow() == null) {
            return;
        }
        int height = getWindow().getDecorView().getHeight();
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        // A fresh params object is built here and given to whichever arrow is shown.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMarginStart(mDialogX);
        // The dialog goes below the anchor when the space under it, minus a 30dp gap, exceeds the
        // dialog's height. For example, with screen 1920, y 1500, height 400 and the gap taken as
        // 90 px, 1920 - 1500 - 90 = 330 is not above 400. The dialog therefore goes above, at 1500
        // - 400 - 90 = 1010.
        if (screenHeight - mDialogY - DipUtils.dipToPx(getContext(), 30) > height) {
            showWindow(mDialogY);
            mImgUpArrow.setVisibility(View.VISIBLE);
            mImgDownArrow.setVisibility(View.GONE);
            mImgUpArrow.setLayoutParams(lp);
        } else {
            mImgUpArrow.setVisibility(View.GONE);
            mImgDownArrow.setVisibility(View.VISIBLE);
            showWindow(mDialogY - height - DipUtils.dipToPx(getContext(), 30));
            mImgDownArrow.setLayoutParams(lp);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(getContext(), "104140");
        setContentView(R.layout.dialog_ad_feedback);
        // The views must be found here, because onWindowFocusChanged uses both arrows.
        initView();
    }

    private void initView() {
        mTvUnInterested = findViewById(R.id.tv_uninterested);
        mTvUnreliable = findViewById(R.id.tv_unreliable);
        mTvPoorQuality = findViewById(R.id.tv_poor_quality);
        mTvFrequentOccurrence = findViewById(R.id.tv_frequent_occurrence);
        mImgUpArrow = findViewById(R.id.img_dialog_up_arrow);
        mImgDownArrow = findViewById(R.id.img_dialog_down_arrow);
        mTvUnInterested.setOnClickListener(this);
        mTvUnreliable.setOnClickListener(this);
        mTvPoorQuality.setOnClickListener(this);
        mTvFrequentOccurrence.setOnClickListener(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Both arrows start with the same x offset before placement decides which one is visible.
        lp.setMarginStart(mDialogX);

        mImgUpArrow.setLayoutParams(lp);
        mImgDownArrow.setLayoutParams(lp);

    }

    @Override
    public void onClick(View v) {
        if (mFeedBackOnClickListener == null) {
            return;
        }
        // The reasons map as uninterested 0, unreliable 1, poor quality 2 and frequent 3. Any
        // other id leaves 0.
        int tag = 0;
        switch (v.getId()) {
            case R.id.tv_frequent_occurrence:
                MobclickAgent.onEvent(getContext(), "104144");
                tag = 3;
                break;
            case R.id.tv_poor_quality:
                MobclickAgent.onEvent(getContext(), "104143");
                tag = 2;
                break;
            case R.id.tv_uninterested:
                MobclickAgent.onEvent(getContext(), "104141");
                tag = 0;
                break;
            case R.id.tv_unreliable:
                MobclickAgent.onEvent(getContext(), "104142");
                tag = 1;
                break;
        }
        mFeedBackOnClickListener.OnFeedBackListener(tag);
        // The dialog closes only after the listener has received the tag.
        dismiss();
    }

    public interface FeedBackOnClickListener {
        void OnFeedBackListener(int tag);
    }
}
