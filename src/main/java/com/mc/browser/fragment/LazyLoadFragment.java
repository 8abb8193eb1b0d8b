package com.mc.browser.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A ViewPager page that loads its data only when first shown: the view of getLayout is made and
 * handed to initViews as usual, and lazyLoad runs once, as soon as the view exists and the page is
 * visible to the user.
 */
public abstract class LazyLoadFragment extends BaseFragment {
    private boolean mViewCreated;
    private boolean mLoaded;

    protected abstract int getLayout();

    protected abstract void initViews(View view);

    protected abstract void lazyLoad();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewCreated = true;
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLazyLoad();
    }

    private void tryLazyLoad() {
        if (mViewCreated && getUserVisibleHint() && !mLoaded) {
            mLoaded = true;
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A new view loads again when it is next shown.
        mViewCreated = false;
        mLoaded = false;
    }
}
