// Stand-in for Umeng push's UmengMessageHandler (com.umeng.message, a vendor SDK no registry
// serves): the handler PushAgent hands each arriving push message to. There is no push channel
// here, so a message arrives only when handed to PushAgent's handler; the base handler shows no
// notification, it only logs the message.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class UmengMessageHandler {

    /**
     * Receives a notification message as it arrives.
     */
    public void dealWithNotificationMessage(Context context, UMessage msg) {
        Log.d("UmengMessageHandler", "notification " + msg.extra);
    }
}
