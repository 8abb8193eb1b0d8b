/*
 * Shows the about screen: a title bar, the installed version name, and entries that open the
 * recommended-apps screen, the user-agreement screen or a share dialog. Each tap first records a
 * statistics event through buriedPointStatistics and then acts.
 */
package com.mc.browser.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.mc.browser.R;
import com.mc.browser.common.SimpleUMShareListener;
import com.mc.browser.fragment.ScreenshotShareDialog;
import com.mc.browser.utils.JsThemeUtils;
import com.mc.browser.view.TitleBar;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class AboutBrowserActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleBar();
        mTitleBar.setTitle(getString(R.string.setting_item_about_browser));
        mTitleBar.setBackOnClick(new TitleBar.BackOnClickListener() {

            @Override
            public void onLeftClick() {
                buriedPointStatistics(201493);
                finish();

            }
        });

        findViewById(R.id.recommend).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                buriedPointStatistics(201492);
                shareData();
            }
        });

        findViewById(R.id.recommend_other_app).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                buriedPointStatistics(201494);

                // The explicit intent names the target class directly, so no intent filter is
                // involved.
                Intent intent = new Intent();
                intent.setClass(AboutBrowserActivity.this, RecommendOtherAppActivity.class);
                startActivity(intent);
            }
        });
        // In night mode only the title bar background is recoloured here.
        if (JsThemeUtils.isNightMode(this)) {
            mTitleBar.setBackgroundColor(getResources().getColor(R.color.night));
        }
        TextView tvVersionName = findViewById(R.id.tv_versionName);
        PackageManager manager = this.getPackageManager();
        try {
            // Looks up this app's own package; if the lookup throws, the error is logged and the
            // label keeps the text it has from the layout.
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            tvVersionName.setText(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage(), e);
        }

        findViewById(R.id.rl_user_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buriedPointStatistics(201495);
                Intent intent = new Intent();
                intent.setClass(AboutBrowserActivity.this, UseAgreementActivity.class);
                startActivity(intent);
            }
        });
    }

    private void shareData() {
        // The dialog is shown first and then handed the share content: a plain-text fallback made
        // of the title, a newline and the link, plus a web card with its own title, a description
        // and the launcher thumbnail.
        ScreenshotShareDialog dialog = new ScreenshotShareDialog();
        dialog.show(getSupportFragmentManager(), "Share");
        String title = getString(R.string.recommend_browser);
        String shareUrl = "https://share.example/browser";
        String shareTitle = getString(R.string.recommend_browser_title);
        String defaultValue = title + "\n" + shareUrl;
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle(shareTitle);
        web.setDescription(getString(R.string.recommend_browser));
        web.setThumb(new UMImage(this, R.mipmap.ic_launcher_share));
        dialog.shareWeb(this, defaultValue, shareUrl, web, new SimpleUMShareListener());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_about_browser;
    }
}
