// Stand-in for Umeng push's UmengNotifyClickActivity (com.umeng.message, a vendor SDK no registry
// serves): the activity a push notification click opens. When the intent carries a message
// ("body" extra, the push payload as JSON) it is handed to onMessage.
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("body")) {
            onMessage(intent);
        }
    }

    /**
     * Receives the clicked notification's intent.
     */
    public void onMessage(Intent intent) {
    }
}
