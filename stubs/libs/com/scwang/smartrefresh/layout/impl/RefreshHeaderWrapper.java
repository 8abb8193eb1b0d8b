// Stand-in for SmartRefreshLayout's RefreshHeaderWrapper (com.scwang.smartrefresh, not served by
// any registry): lets any view, a footer included, serve as the header.
package com.scwang.smartrefresh.layout.impl;

import android.support.annotation.NonNull;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class RefreshHeaderWrapper implements RefreshHeader {

    private final View mWrappedView;

    public RefreshHeaderWrapper(View wrappedView) {
        mWrappedView = wrappedView;
    }

    @NonNull
    @Override
    public View getView() {
        return mWrappedView;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (mWrappedView instanceof RefreshInternal) {
            ((RefreshInternal) mWrappedView).setPrimaryColors(colors);
        }
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout) {
        if (mWrappedView instanceof RefreshInternal) {
            ((RefreshInternal) mWrappedView).onStartAnimator(layout);
        }
    }

    @Override
    public void onFinish(@NonNull RefreshLayout layout) {
        if (mWrappedView instanceof RefreshInternal) {
            ((RefreshInternal) mWrappedView).onFinish(layout);
        }
    }
}
