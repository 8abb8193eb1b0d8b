package com.mc.browser.fragment;

import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.mc.browser.R;

/**
 * Dialog that slides up from the bottom at the full screen width. Its height is
 * getInitWindowHeight, by default the content's own. The theme, page analytics and the status bar
 * helpers come from BaseThemeDialogFragment; a subclass sets its own style in onCreate.
 */
public abstract class BaseBottomDialogFragment extends BaseThemeDialogFragment {

    /**
     * Window height in px or a WindowManager.LayoutParams constant.
     */
    protected int getInitWindowHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.DialogAnimationBottom);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = getInitWindowHeight();
        window.setAttributes(lp);
    }
}
