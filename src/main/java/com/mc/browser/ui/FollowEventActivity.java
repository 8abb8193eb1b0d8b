/*
 * Shows one followed-event web page inside an OurNewsWebViewFragment, with a back button and a
 * share button. The page comes from one of two launch extras: a FollowResponse, whose news URL is
 * used, or a plain URL string. initView reads whichever extra is present and adds the fragment.
 * The share button reuses the FollowResponse, or builds one from the loaded page's title and the
 * URL, and passes it to ScreenshotShareDialog. Day/night theme changes are forwarded to the
 * fragment's web view.
 */
package com.mc.browser.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mc.browser.R;
import com.mc.browser.bean.FollowResponse;
import com.mc.browser.fragment.OurNewsWebViewFragment;
import com.mc.browser.fragment.ScreenshotShareDialog;
import com.mc.browser.utils.JsThemeUtils;
import com.mc.browser.view.webview.X5WebView;

public class FollowEventActivity extends BaseActivity {

    /**
     * Intent extra keys; each launchActivity overload fills exactly one of them, and initView
     * reads both.
     */
    private static final String FOLLOW_RESPONSE = "follow_response";
    private static final String URL = "url";

    private FollowResponse mFollowResponse;

    public static void launchActivity(Activity activity, FollowResponse followResponse) {
        Intent forgetPasswordIntent = new Intent(activity, FollowEventActivity.class);
        forgetPasswordIntent.putExtra(FOLLOW_RESPONSE, followResponse);
        activity.startActivity(forgetPasswordIntent);
    }

    public static void launchActivity(Activity activity, String followResponse) {
        Intent forgetPasswordIntent = new Intent(activity, FollowEventActivity.class);
        forgetPasswordIntent.putExtra(URL, followResponse);
        activity.startActivity(forgetPasswordIntent);
    }

    private String url;
    private OurNewsWebViewFragment mOurNewsWebViewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_follow_event;
    }

    @Override
    protected void initView() {
        super.initView();
        mFollowResponse = getIntent().getParcelableExtra(FOLLOW_RESPONSE);
        url = getIntent().getStringExtra(URL);
        // A FollowResponse extra takes priority over a URL extra. When neither is present, no
        // fragment is added and mOurNewsWebViewFragment stays null.
        if (mFollowResponse != null) {
            mOurNewsWebViewFragment = OurNewsWebViewFragment.newInstance(mFollowResponse.getNewsUrl(), true);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_content, mOurNewsWebViewFragment).commitAllowingStateLoss();
        } else if (!TextUtils.isEmpty(url)) {
            mOurNewsWebViewFragment = OurNewsWebViewFragment.newInstance(url, true);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_content, mOurNewsWebViewFragment).commitAllowingStateLoss();
        }

        ImageView imageView = findViewById(R.id.img_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buriedPointStatistics(104083);
                finish();
            }
        });

        TextView textView = findViewById(R.id.tv_share_to_friend);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buriedPointStatistics(104084);
                showShareDialog();
            }
        });
    }

    private void showShareDialog() {
        // Both null means no fragment was added, so there is nothing to share.
        if (mFollowResponse == null && mOurNewsWebViewFragment == null) {
            return;
        }
        // Only the URL launch path gets here. The built FollowResponse is kept in the field, so
        // later shares reuse the title read on the first share.
        if (mFollowResponse == null){
            mFollowResponse = new FollowResponse();
            X5WebView web = mOurNewsWebViewFragment.getX5Web();
            mFollowResponse.setTitle(web.getTitle());
            mFollowResponse.setNewsUrl(url);
        }
        ScreenshotShareDialog dialog = ScreenshotShareDialog.createInstance(
                FollowEventActivity.this,
                mFollowResponse);
        // createInstance can return null, and then nothing is shown.
        if (dialog != null) {
            dialog.show(getSupportFragmentManager(), null);
        }
    }

    @Override
    public void changeDayOrNightTheme(int currentTheme, boolean isNight) {
        super.changeDayOrNightTheme(currentTheme, isNight);
        // The fragment is null when the activity was started with neither extra.
        if (mOurNewsWebViewFragment != null) {
            JsThemeUtils.setWebViewNightOrDay(isNight, mOurNewsWebViewFragment.getX5Web(), true);
        }
    }
}
