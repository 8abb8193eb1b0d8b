/*
 * Receives notification broadcasts and hands each one unchanged to the Umeng proxy receiver,
 * adding no behaviour of its own.
 */
package com.mc.browser.push;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.NotificationProxyBroadcastReceiver;

public class NotificationBroadcastReceiver extends NotificationProxyBroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context,intent);
    }
}
