/*
 * Shows a full-screen, swipeable gallery of the pictures passed in the launching intent, opening
 * on the picture the data marks as its start. One page view is inflated per URL up front, and the
 * pager adapter attaches and detaches those same views. The start page loads when it is
 * instantiated, and the selected page loads once a swipe settles. Glide fetches each picture while
 * a per-URL progress listener drives the page's ring. Closing plays the reverse shared-element
 * transition only if the user is still on the start page; otherwise the activity finishes with no
 * animation.
 */
package com.mc.browser.fragment;

import android.app.SharedElementCallback;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mc.browser.R;
import com.mc.browser.bean.JsPicsResponse;
import com.mc.browser.common.BaseOnPageChangeListener;
import com.mc.browser.ui.BaseActivity;
import com.mc.browser.utils.ImageUtil;
import com.mc.browser.utils.JsThemeUtils;
import com.mc.browser.utils.ViewUtils;
import com.mc.browser.utils.gilde.ProgressInterceptor;
import com.mc.browser.utils.gilde.ProgressListener;
import com.mc.browser.view.CircleProgressImageView;

import java.util.ArrayList;
import java.util.List;

public class WebViewPicViewPagerActivity extends BaseActivity {
    private static final String TAG = "WebViewPicViewPagerActi";
    /**
     * Screen size read in onCreate; loadPicture requests pictures at this width and half this
     * height.
     */
    private int mScreenWidth;

    private int mScreenHeight;

    private ViewPager mPicturesViewPager;

    /**
     * Parallel to mPictureViewList: entry i is the URL shown by page view i.
     */
    private List<String> mImageUrls;

    private WebViewPicturePagerAdapter mWebViewPicturePagerAdapter;

    private List<View> mPictureViewList;

    /**
     * Intent extra key under which the caller puts a parcelable JsPicsResponse.Data.
     */
    public static final String JS_BIG_PIC = "js_big_pic";

    private TextView mTvDisc;

    /**
     * Start position taken from the data; instantiateItem loads only this page, and activityFinish
     * compares against it.
     */
    private int index;

    private JsPicsResponse.Data mJsPicsResponse;

    private TextView mTvSavePic;

    /**
     * Page currently selected, kept in step by onPageSelected; it starts equal to index.
     */
    private int mCurrentIndex;


    /**
     * Detaches and re-attaches the start page, which makes instantiateItem call loadPicture for it
     * again.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // The adapter stays null when initView returned early for lack of data.
            if (mWebViewPicturePagerAdapter != null) {
                mWebViewPicturePagerAdapter.destroyItem(mPicturesViewPager, index, mPictureViewList.get(index));
                mWebViewPicturePagerAdapter.instantiateItem(mPicturesViewPager, index);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buriedPointStatistics(104120);
        setSwipeBackEnable(false);
        mScreenWidth = ViewUtils.getWidth(this);
        mScreenHeight = ViewUtils.getHeight(this);

    }

    @Override
    public int getLayoutResId() {
        return R.layout.webview_picture_dialog_fragment_layout;
    }

    @Override
    protected void initView() {
        getData();
        // Without data the pager and adapter are never set up; onDestroy's null check on the pager
        // covers this.
        if (mJsPicsResponse == null) {
            return;
        }
        mImageUrls = mJsPicsResponse.getImgArr();
        // The views must exist before the adapter, whose page count comes from this list.
        initPagerItemView(mImageUrls.size());
        mTvDisc = findViewById(R.id.tv_picture_disc);
        // The label is 1-based: starting at index 2 of 5 URLs formats it with 3 and 5.
        String pictureSize = getResources().getString(R.string.picture_size, index + 1, mImageUrls.size());
        mTvDisc.setText(pictureSize);

        mPicturesViewPager = findViewById(R.id.vp_webview_pictures);
        mPicturesViewPager.addOnPageChangeListener(mBaseOnPageChangeListener);
        mWebViewPicturePagerAdapter = new WebViewPicturePagerAdapter(mImageUrls, mPictureViewList);
        mPicturesViewPager.setAdapter(mWebViewPicturePagerAdapter);
        mPicturesViewPager.setCurrentItem(index);
        RelativeLayout rlBottom = findViewById(R.id.rl_bottom);
        setAlpha(rlBottom);
        setAlpha(mPicturesViewPager);
        mTvSavePic = findViewById(R.id.tv_save_picture);
        mTvSavePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the URL of the page the pager shows right now, read from the pager itself.
                ImageUtil.downLoadImage(WebViewPicViewPagerActivity.this, mJsPicsResponse.getImgArr().get(mPicturesViewPager.getCurrentItem()));
            }
        });
        setEnterSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots);
                // Once the enter transition has finished, the start page is rebuilt after a 500 ms
                // delay.
                mPicturesViewPager.postDelayed(mRunnable, 500);
            }
        });
    }

    @Override
    public void setAlpha(View view) {
        // Night mode dims the view to 60% opacity; otherwise it is fully opaque.
        if (JsThemeUtils.isNightMode(view.getContext())) {
            view.setAlpha(0.6f);
        } else {
            view.setAlpha(1.0f);
        }
    }

    private void getData() {
        Intent intent = getIntent();
        // A missing intent or extra leaves mJsPicsResponse null, and initView then stops early.
        if (intent != null) {
            mJsPicsResponse = intent.getParcelableExtra(JS_BIG_PIC);
            if (mJsPicsResponse != null) {
                index = mJsPicsResponse.getIndex();
                mCurrentIndex = index;
            }
        }
    }

    private void initPagerItemView(int size) {
        LayoutInflater inflater = getLayoutInflater();
        inflater = LayoutInflater.from(this);
        mPictureViewList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // Views are inflated without a parent; the adapter adds one to the pager in
            // instantiateItem and removes it in destroyItem, so each position always reuses its
            // own view.
            View pictureView = inflater.inflate(R.layout.webview_pic_pager_item_layout, null);
            mPictureViewList.add(pictureView);
        }
    }

    public class WebViewPicturePagerAdapter extends PagerAdapter {

        private List<String> mUrlStrings;
        private List<View> mPictureViews;

        public WebViewPicturePagerAdapter(List<String> dataList, List<View> viewList) {
            mPictureViews = viewList;
            mUrlStrings = dataList;
        }

        @Override
        public int getCount() {
            // Equals the URL count, because initPagerItemView built one view per URL.
            return mPictureViews.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = mPictureViews.get(position);
            final CircleProgressImageView gestureImageView = view.findViewById(R.id.img_big_picture);
            // Lets the picture's gesture controller share horizontal drags with the pager.
            gestureImageView.getController().enableScrollInViewPager(mPicturesViewPager);
            // Only the start page loads here; other pages load when scrolling goes idle.
            if (index == position) {
                loadPicture(mUrlStrings.get(position), gestureImageView);
            }
            gestureImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the picture closes the gallery the same way the back key does.
                    activityFinish();
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the view by position instead of using object; this works because each
            // position's view never changes.
            container.removeView(mPictureViews.get(position));
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Identity comparison holds because instantiateItem returns the page view itself as
            // its key.
            return view == object;
        }
    }

    private void loadPicture(final String url, final CircleProgressImageView gestureImageView) {
        // The listener is keyed by URL and feeds the reported percentage to the ring, with 100 as
        // its maximum.
        ProgressInterceptor.addListener(url, new ProgressListener() {
            @Override
            public void onProgress(int progress) {
                gestureImageView.setProgress(100, progress);
            }
        });
        // Pictures bypass the disk cache and are sized to the full width and half the height, e.g.
        // 1080 by 960 on a 1080 by 1920 screen, then fitted to the view.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(mScreenWidth, mScreenHeight / 2)
                .dontTransform()
                .fitCenter();
        Glide.with(this)
                .load(url)
                .apply(options)
                .into(new DrawableImageViewTarget(gestureImageView){
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // Each end of the request removes the URL's listener: failure, success, or
                        // the target stopping.
                        ProgressInterceptor.removeListener(url);
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        super.onResourceReady(resource, transition);
                        ProgressInterceptor.removeListener(url);
                    }
                    @Override
                    public void onStop() {
                        ProgressInterceptor.removeListener(url);
                        super.onStop();
                    }
                });
    }

    private BaseOnPageChangeListener mBaseOnPageChangeListener = new BaseOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // Recorded for the idle-state load below and for the decision in activityFinish.
            mCurrentIndex = position;
            String pictureSize = getResources().getString(R.string.picture_size, position + 1, mImageUrls.size());
            mTvDisc.setText(pictureSize);

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            // Waiting for the idle state means only the page the swipe settled on is loaded.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                loadPicture(mImageUrls.get(mCurrentIndex), (CircleProgressImageView) mPictureViewList.get(mCurrentIndex));
            }
        }

    };

    @Override
    protected void onDestroy() {
        if (mPicturesViewPager != null) {
            // Drops a reload that is still pending so it cannot run after the activity is
            // destroyed.
            mPicturesViewPager.removeCallbacks(mRunnable);
            mPicturesViewPager.removeOnPageChangeListener(mBaseOnPageChangeListener);
        }
        super.onDestroy();
    }

    @Override
    public void finishAfterTransition() {
        super.finishAfterTransition();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and sent through activityFinish so it closes the same way a picture tap
        // does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activityFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void activityFinish() {
        // Opened at page 2 and still on page 2: reverse shared transition. Moved to page 4: plain
        // finish with the window animations turned off.
        if (index == mCurrentIndex) {
            finishAfterTransition();
        } else {
            finish();
            overridePendingTransition(0, 0);
        }
    }
}
