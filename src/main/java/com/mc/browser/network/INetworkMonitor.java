/*
 * Single-method connectivity query; HttpUtil's interceptors abort requests when isConnected is
 * false.
 */
package com.mc.browser.network;

public interface INetworkMonitor {
    boolean isConnected();
}
