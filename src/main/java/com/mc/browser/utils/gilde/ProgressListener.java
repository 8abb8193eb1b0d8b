package com.mc.browser.utils.gilde;

/**
 * 自定义加载进度回调事件
 */

public interface ProgressListener {

    /**
     * 加载进度回调
     */
    void onProgress(int progress);
}
