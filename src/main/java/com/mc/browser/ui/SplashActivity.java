package com.mc.browser.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mc.browser.R;
import com.mc.browser.bean.SplashAdvertisement;
import com.mc.browser.repository.CommentRepository;

/**
 * The launcher screen. It asks the server for the splash advertisement and shows the first one for
 * a few seconds, skippable; without one it goes on at once. It always ends in BrowserActivity,
 * passing on the push extras MiPushActivity put on its intent and, when the ad was tapped, the ad's
 * link as "advertisement_url".
 */
public class SplashActivity extends BaseActivity {

    /**
     * How long an ad stays, in seconds.
     */
    private static final int AD_SECONDS = 3;

    private ImageView mImgAd;
    private TextView mTvSkip;
    private final Handler mHandler = new Handler();
    private int mSecondsLeft;
    /**
     * Set once BrowserActivity has been started, so the countdown, the skip and the ad click can't
     * start it twice.
     */
    private boolean mLeft;

    private final Runnable mCountDown = new Runnable() {
        @Override
        public void run() {
            mSecondsLeft--;
            if (mSecondsLeft <= 0) {
                goBrowser(null);
            } else {
                mTvSkip.setText(getString(R.string.splash_skip, mSecondsLeft));
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failed request gives null and an empty list means no ad; both go straight on.
        new CommentRepository().getSplashAdvertisement().observe(this, advertisements -> {
            if (advertisements == null || advertisements.isEmpty()) {
                goBrowser(null);
            } else {
                showAdvertisement(advertisements.get(0));
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_splash;
    }

    @Override
    public boolean isCreateSwipeBackLayout() {
        return false;
    }

    @Override
    protected void initView() {
        super.initView();
        mImgAd = findViewById(R.id.img_splash_ad);
        mTvSkip = findViewById(R.id.tv_skip);
        mTvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBrowser(null);
            }
        });
    }

    /**
     * An ad without a picture is not shown. Tapping the picture opens its link, when it has one,
     * in the browser.
     */
    private void showAdvertisement(final SplashAdvertisement advertisement) {
        if (TextUtils.isEmpty(advertisement.getImageUrl())) {
            goBrowser(null);
            return;
        }
        Glide.with(this).load(advertisement.getImageUrl()).into(mImgAd);
        mImgAd.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(advertisement.getLinkUrl())) {
            mImgAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBrowser(advertisement.getLinkUrl());
                }
            });
        }
        mSecondsLeft = AD_SECONDS;
        mTvSkip.setText(getString(R.string.splash_skip, mSecondsLeft));
        mTvSkip.setVisibility(View.VISIBLE);
        mHandler.postDelayed(mCountDown, 1000);
    }

    /**
     * BrowserActivity reads the push extras in initFirstWindow (or onNewIntent) and opens
     * advertisement_url in openAdvertisementUrl.
     */
    private void goBrowser(String advertisementUrl) {
        if (mLeft) {
            return;
        }
        mLeft = true;
        mHandler.removeCallbacks(mCountDown);
        Intent intent = new Intent(this, BrowserActivity.class);
        Intent launchIntent = getIntent();
        putExtraIfPresent(intent, launchIntent, BrowserActivity.PUSH_MESSAGE_TYPE);
        putExtraIfPresent(intent, launchIntent, BrowserActivity.PUSH_MESSAGE_VALUE);
        putExtraIfPresent(intent, launchIntent, BrowserActivity.PUSH_MESSAGE_ATTENTION_URL);
        if (!TextUtils.isEmpty(advertisementUrl)) {
            intent.putExtra("advertisement_url", advertisementUrl);
        }
        startActivity(intent);
        finish();
    }

    private static void putExtraIfPresent(Intent to, Intent from, String key) {
        String value = from.getStringExtra(key);
        if (value != null) {
            to.putExtra(key, value);
        }
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mCountDown);
        super.onDestroy();
    }
}
