package com.mc.browser.view.dialog.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's dialog fragments: the content is the layout of getLayoutId, handed to
 * initView once inflated (also kept as mRootView).
 */
public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * The inflated content; set before initView runs.
     */
    protected View mRootView;

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);
        initView(mRootView);
        return mRootView;
    }
}
