package com.mc.browser.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mc.browser.R;
import com.mc.browser.utils.NetworkUtils;
import com.mc.browser.utils.ToastUtils;

/**
 * Registered by BrowserActivity for connectivity and Wi-Fi changes: tells the user when the
 * connection is lost.
 */
public class NetWorkChangReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The system replays the last connectivity state on registration; only real changes
        // count.
        if (isInitialStickyBroadcast()) {
            return;
        }
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtils.showToast(context, R.string.the_current_network_is_not_connected);
        }
    }
}
