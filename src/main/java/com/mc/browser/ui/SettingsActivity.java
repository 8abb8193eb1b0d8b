/*
 * Runs the browser's main settings screen. initView finds each row, shows the app's version name
 * and sends every click to onClick. onResume turns three stored preference integers into the
 * labels shown on the right of their rows. onClick records a statistics event and then opens the
 * matching sub-screen or the system notification settings. The reset row asks for confirmation and
 * then writes default values back under the same preference keys the sub-screens use.
 */
package com.mc.browser.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.view.View;

import com.deckview.utils.SharedPreferencesUtil;
import com.mc.browser.R;
import com.mc.browser.utils.ToastUtils;
import com.mc.browser.view.SettingItemView;
import com.mc.browser.view.dialog.ConfirmBottomSheetDialog;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private SettingItemView mTextSize;
    private SettingItemView mSearchEngine;
    private SettingItemView mDownloadSetting;
    private SettingItemView mHelpFeedBack;
    private SettingItemView mAboutBrowser;
    private SettingItemView mCleanData;
    private SettingItemView mUserAgent;
    /**
     * Unlike the other rows, this is a plain text view; tapping it opens the reset confirmation
     * rather than a sub-screen.
     */
    private AppCompatTextView mReset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // The title bar has to be set up first, because mTitleBar is used on the next line.
        initTitleBar();
        mTitleBar.setTitle(getString(R.string.setting_title));
        mReset = findViewById(R.id.tv_reset_settings);
        mTextSize = findViewById(R.id.text_size);
        mSearchEngine = findViewById(R.id.search_engine);
        mDownloadSetting = findViewById(R.id.download_setting);
        mUserAgent = findViewById(R.id.user_agent);
        mCleanData = findViewById(R.id.clean_data);
        mHelpFeedBack = findViewById(R.id.help_feedback);
        mAboutBrowser = findViewById(R.id.about_browser);
        // This must run after mAboutBrowser is assigned above, since it writes the version name
        // into that row.
        getVersionCode();

        mTextSize.setOnClickListener(this);
        mSearchEngine.setOnClickListener(this);
        mDownloadSetting.setOnClickListener(this);
        mUserAgent.setOnClickListener(this);
        mCleanData.setOnClickListener(this);
        mHelpFeedBack.setOnClickListener(this);
        mAboutBrowser.setOnClickListener(this);
        mReset.setOnClickListener(this);
        // The notification row is never kept in a field, because only its click is ever needed.
        findViewById(R.id.setting_notification).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // The labels are rebuilt in onResume, so a level chosen in WebFontSizeActivity shows up as
        // soon as the user comes back. Levels run from 0 to 4, and 2 is used when nothing is
        // stored; for example, a stored 3 shows the "larger" label. Any other value also shows
        // "normal".
        final int textSizeSave = (int) SharedPreferencesUtil.getData(this, "webview_text_size", 2);
        switch (textSizeSave) {
            case 0:
                mTextSize.setRightText(getString(R.string.setting_item_font_size_level_smallest));
                break;
            case 1:
                mTextSize.setRightText(getString(R.string.setting_item_font_size_level_smaller));
                break;
            case 2:
                mTextSize.setRightText(getString(R.string.setting_item_font_size_level_normal));
                break;
            case 3:
                mTextSize.setRightText(getString(R.string.setting_item_font_size_level_larger));
                break;
            case 4:
                mTextSize.setRightText(getString(R.string.setting_item_font_size_level_largest));
                break;
            default:
                mTextSize.setRightText(getString(R.string.setting_item_font_size_level_normal));
                break;
        }

        // In this mapping, index 1 (Baidu) is the default, not index 0 (Sogou). Any value outside
        // 0–3 falls back to the Baidu label.
        final int searchDefaultEngine = (int) SharedPreferencesUtil.getData(this, "select_default_search_engine", 1);
        switch (searchDefaultEngine) {
            case 1:
                mSearchEngine.setRightText(getString(R.string.select_baidu));
                break;
            case 0:
                mSearchEngine.setRightText(getString(R.string.select_sogou));
                break;
            case 2:
                mSearchEngine.setRightText(getString(R.string.select_bing));
                break;
            case 3:
                mSearchEngine.setRightText(getString(R.string.select_so));
                break;
            default:
                mSearchEngine.setRightText(getString(R.string.select_baidu));
                break;
        }

        // UASelectActivity writes this same key. The value 1 (Android) is both the default when
        // nothing is stored and the fallback for unknown values; 0 means iPhone, 2 iPad and 3 PC.
        final int userAgentType = (int) SharedPreferencesUtil.getData(this, "select_default_ua", 1);
        switch (userAgentType) {
            case 1:
                mUserAgent.setRightText(getString(R.string.ua_android));
                break;
            case 2:
                mUserAgent.setRightText(getString(R.string.ua_iPad));
                break;
            case 3:
                mUserAgent.setRightText(getString(R.string.ua_pc));
                break;
            case 0:
                mUserAgent.setRightText(getString(R.string.ua_iphone));
                break;
            default:
                mUserAgent.setRightText(getString(R.string.ua_android));
                break;
        }

        super.onResume();
    }

    /**
     * 显示版本名
     */
    private void getVersionCode() {
        // Reads the version name from this app's own package info, with no extra flags. If the
        // package lookup fails, the error is only logged and the row keeps its layout text.
        PackageManager manager = this.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            mAboutBrowser.setRightText(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage(), e);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_settings;
    }

    @Override
    public void onClick(View v) {
        // In each case a statistics event with its own code is recorded first, and then the screen
        // is opened.
        switch (v.getId()) {
            case R.id.text_size:
                buriedPointStatistics(201410);
                start(WebFontSizeActivity.class);
                break;

            case R.id.search_engine:
                buriedPointStatistics(201420);
                start(SelectSearchEngineActivity.class);
                break;

            case R.id.user_agent:
                buriedPointStatistics(201440);
                start(UASelectActivity.class);
                break;

            case R.id.download_setting:
                buriedPointStatistics(201460);
                start(DownloadSettingActivity.class);
                break;

            case R.id.setting_notification:
                buriedPointStatistics(201471);
                // Notification permissions live in the system Settings app, so this leaves the app
                // instead of calling start().
                goToNotificationSetting(this);
                break;

            case R.id.clean_data:
                buriedPointStatistics(201430);
                start(CleanBrowserDataActivity.class);
                break;

            case R.id.help_feedback:
                buriedPointStatistics(201481);
                start(OpinionAndFeedbackActivity.class);
                break;

            case R.id.about_browser:
                buriedPointStatistics(201490);
                start(AboutBrowserActivity.class);
                break;

            case R.id.tv_reset_settings:
                // A new dialog is built on each tap. Its action button text is replaced with the
                // "resume" string before the dialog is shown.
                ConfirmBottomSheetDialog dialog = new ConfirmBottomSheetDialog(this);
                dialog.mTextViewDelete.setText(getString(R.string.resume));
                dialog.show();
                // Attaching the listener after show() is fine, because the callback fires only
                // when the user taps confirm.
                dialog.setOnConfirmListener(new ConfirmBottomSheetDialog.onConfirmListener() {
                    @Override
                    public void onConfirmListener() {
                        // 恢复设置
                        mTextSize.setRightText(getString(R.string.setting_item_font_size_level_normal));
                        mSearchEngine.setRightText(getString(R.string.setting_item_search_engine_baidu));
                        mUserAgent.setRightText(getString(R.string.ua_android));

                        // These defaults match the fallbacks that onResume uses: UA 1, text size 2
                        // and search engine 1. Wi-Fi-only downloading is set back to true.
                        sava("select_default_ua", 1);
                        sava("webview_text_size", 2);
                        sava("download_wifi_settings", true);
                        sava("select_default_search_engine", 1);

                        // 重置清除浏览数据的选项
                        sava("search_history", false);
                        sava("cookies", false);
                        sava("account_password", false);
                        sava("browser_history", false);
                        sava("clean_cache", false);
                        // The dialog closes itself only on the confirm path; it is dismissed any
                        // other way by its own behaviour.
                        dialog.dismiss();
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * 跳转到通知设置界面
     */
    private void goToNotificationSetting(Context context) {
        // The whole launch is wrapped in a try, so any failure, such as no activity that handles
        // the intent, shows a toast instead of crashing.
        try {
            Intent intent = new Intent();
            // On API 26 and up, the official action and package extra are used. API 21–25 use the
            // same action string with "app_package" and "app_uid" extras. Older releases fall back
            // to the app-details page, addressed by a "package:" URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", context.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
            } else {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            }
            // The method accepts any Context, and starting an activity from a non-Activity context
            // requires FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToastShort(R.string.notification_setting_tip);
        }
    }

    /**
     * Opens a screen of this app with no extras; the raw Class type accepts any activity class.
     */
    private void start(Class clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

    /**
     * The value is passed on unchanged, so the same helper stores both the Integer and the Boolean
     * defaults above.
     */
    private void sava(String key, Object checked) {
        SharedPreferencesUtil.saveData(this, key, checked);
    }

}
