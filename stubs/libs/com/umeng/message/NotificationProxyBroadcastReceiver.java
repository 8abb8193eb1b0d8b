// Stand-in for Umeng push's NotificationProxyBroadcastReceiver (com.umeng.message, a vendor SDK no
// registry serves): there is no push channel here, so no notification of its own ever reaches it;
// a broadcast is only logged.
package com.umeng.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationProxyBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("NotificationProxy", "received " + intent);
    }
}
