package com.mc.browser.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Target of the three dynamic launcher shortcuts BrowserActivity registers in getNewShortcutInfo
 * (search, empty page, no-trace). It hands the shortcut's action to BrowserActivity and closes;
 * BrowserActivity acts on it in dealShortcutInfoItemClick, from onCreate on a cold start or from
 * onNewIntent when it is already running.
 */
public class ShortcutsInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, BrowserActivity.class);
        // Only the action is passed. onNewIntent sends an intent with extras to the push handling
        // instead of the shortcut handling, so none are added.
        intent.setAction(getIntent().getAction());
        startActivity(intent);
        finish();
    }
}
