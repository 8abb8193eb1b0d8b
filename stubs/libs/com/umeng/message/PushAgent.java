// Stand-in for Umeng push's PushAgent (com.umeng.message, a vendor SDK no registry serves): the
// device's registration with the push service. Here the service is not reached; the device token
// is a random one made at the first registration and kept in the stand-in's own preferences, so
// an install keeps its token as it would with the real service. Arriving messages go to the
// message handler the app sets; whoever plays the push server hands them to getMessageHandler().
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {

    private static final String PREFS = "umeng_push_stand_in";
    private static final String KEY_TOKEN = "device_token";
    private static UmengMessageHandler sMessageHandler = new UmengMessageHandler();
    private final Context mContext;

    private PushAgent(Context context) {
        mContext = context.getApplicationContext();
    }

    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    /**
     * Registers the device and hands its token to the callback.
     */
    public void register(IUmengRegisterCallback callback) {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        callback.onSuccess(token);
    }

    /**
     * Sets the handler arriving push messages are handed to.
     */
    public void setMessageHandler(UmengMessageHandler handler) {
        sMessageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return sMessageHandler;
    }
}
