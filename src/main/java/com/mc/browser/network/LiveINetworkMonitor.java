package com.mc.browser.network;

import com.mc.browser.BaseApplication;
import com.mc.browser.utils.NetworkUtils;

/**
 * Asks the system's connectivity service at the moment of the call.
 */
public class LiveINetworkMonitor implements INetworkMonitor {

    @Override
    public boolean isConnected() {
        return NetworkUtils.isNetworkConnected(BaseApplication.getInstance());
    }
}
