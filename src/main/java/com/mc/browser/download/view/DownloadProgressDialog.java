/*
 * Shows a download's progress as a bar, a whole-number percentage and a "downloaded of total" size
 * text. onCreateView looks up the three views, and callers then push values through setMax. Page
 * start and end are reported to analytics on resume and pause.
 */
package com.mc.browser.download.view;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.mc.browser.R;
import com.mc.browser.utils.FileUtil;
import com.umeng.analytics.MobclickAgent;

public class DownloadProgressDialog extends DialogFragment{
    private ProgressBar mProDownload;
    private AppCompatTextView mDownloadProgress, mPercentage;

    /**
     * Does nothing until onCreateView has run, because the views are still null. The bar is always
     * updated after that, but the two texts change only when both values are positive and the
     * fragment is attached, since getString needs a host.
     */
    public void setMax(int max, int progress) {
        if (mProDownload == null || mDownloadProgress == null || mPercentage == null) {
            return;
        }
        mProDownload.setMax(max);
        mProDownload.setProgress(progress);
        if (progress > 0 && max > 0 && isAdded()) {
            // Dividing as float keeps the fraction before the cast truncates it. For example, 512
            // of 2048 gives 25, and 2047 of 2048 gives 99.
            int percentage = (int) ((float) progress / max * 100);
            mPercentage.setText(getString(R.string.downloading_percentage, percentage));
            mDownloadProgress.setText(getString(R.string.app_update_download,
                    FileUtil.FormatFileSize(progress), FileUtil.FormatFileSize(max)));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_download_progress, container, false);
        mProDownload = view.findViewById(R.id.pro_download);
        mDownloadProgress = view.findViewById(R.id.tv_download_progress);
        mPercentage = view.findViewById(R.id.tv_percentage);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }
}
