package com.mc.browser.view.dialog.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.Window;

import com.mc.browser.view.scrollable.DipUtils;

/**
 * Dialog in the middle of the screen, without a title. With setSize the window gets that size in
 * dp; without it the window keeps the size the dialog or the subclass gives it.
 */
public abstract class BaseCenterDialogFragment extends BaseDialogFragment {
    private int mWidthDp;
    private int mHeightDp;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    /**
     * Window size in dp, applied when the dialog starts.
     */
    protected void setSize(int widthDp, int heightDp) {
        mWidthDp = widthDp;
        mHeightDp = heightDp;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null || mWidthDp <= 0 || mHeightDp <= 0) {
            return;
        }
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(DipUtils.dipToPx(getContext(), mWidthDp), DipUtils.dipToPx(getContext(), mHeightDp));
    }
}
