/*
 * Implements every UMShareListener callback by writing one debug log line naming the share
 * platform. The class is public and not final, so it can be subclassed to override only some
 * callbacks.
 */
package com.mc.browser.common;

import com.mc.browser.utils.LogUtil;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class SimpleUMShareListener implements UMShareListener {
    @Override
    public void onStart(SHARE_MEDIA share_media) {
        LogUtil.d("UM onStart:%s", share_media.toString());
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        LogUtil.d("UM onResult:%s", (share_media == null ? "" : share_media.toString()));
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        // Builds one message from the platform and the throwable's message, each replaced by empty
        // text when null.
        LogUtil.d("UM onError:%s", (share_media == null ? "" : share_media.toString()) +
                " err:" + (throwable == null ? "" : throwable.getMessage()));
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        LogUtil.d("UM onCancel:%s", share_media.toString());
    }
}
