/*
 * Adapts a WebView DownloadListener so that download starts arriving within 2000 ms of the last
 * forwarded one are dropped. Accepted starts are passed unchanged to an OnCheckDownloadClick
 * callback.
 */
package com.mc.browser.view;

import android.webkit.DownloadListener;

public class CheckDownloadListener implements DownloadListener {
    public final static int MIN_CLICK_DELAY_TIME = 2000;
    private long mLastClickTime = 0;
    private OnCheckDownloadClick mOnCheckDownloadClick;
    public CheckDownloadListener(OnCheckDownloadClick checkDoubleClick) {
        this.mOnCheckDownloadClick = checkDoubleClick;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // 忽略间隔过短的重复下载请求
        long currentTime = System.currentTimeMillis();
        if (currentTime - mLastClickTime > MIN_CLICK_DELAY_TIME) {
            // Only forwarded requests reset the timer. For example, requests 1500 ms apart are
            // forwarded at 0, dropped at 1500, forwarded at 3000 and dropped at 4500.
            mLastClickTime = currentTime;
            mOnCheckDownloadClick.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
        }
    }

    public interface OnCheckDownloadClick {
        void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
    }
}
