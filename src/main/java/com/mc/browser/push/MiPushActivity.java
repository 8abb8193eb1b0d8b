/*
 * Receives a push-notification click, pulls routing fields out of its JSON payload and forwards
 * the same Intent to SplashActivity. onMessage reads the "body" extra and parses it with Gson into
 * a PushBean. When the PushBean has an extra block, it copies messageType, messageValue and
 * messageAttentionUrl onto the Intent. It then retargets the Intent, starts it and closes this
 * activity.
 */
package com.mc.browser.push;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mc.browser.R;
import com.mc.browser.ui.SplashActivity;
import com.umeng.message.UmengNotifyClickActivity;

public class MiPushActivity extends UmengNotifyClickActivity {
    private static final String TAG = MiPushActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mipush);
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        try {
            String body = intent.getStringExtra("body");
            Gson gson = new Gson();
            // A null body makes Gson return null, which the check below skips. Malformed JSON
            // throws JsonSyntaxException, which is logged, and the Intent is still forwarded
            // without the three extras.
            PushBean pushBean = gson.fromJson(body, PushBean.class);
            if (pushBean != null && pushBean.getExtra() != null) {
                intent.putExtra("messageType",pushBean.getExtra().getMessageType());
                intent.putExtra("messageValue",pushBean.getExtra().getMessageValue());
                intent.putExtra("messageAttentionUrl",pushBean.getExtra().getMessageAttentionUrl());
            }
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "onMessage: ",e);
        }
        // Reusing the incoming Intent keeps whatever extras the push already carried alongside the
        // three added above.
        intent.setClass(this, SplashActivity.class);
        startActivity(intent);
        finish();
    }
}
