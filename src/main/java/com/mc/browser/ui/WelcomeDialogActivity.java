package com.mc.browser.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.mc.browser.R;

/**
 * The welcome card BrowserActivity.showInvitationCard opens on the second launch. It is shown as a
 * dialog over the browser and closes from its close button, back or a touch outside.
 */
public class WelcomeDialogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The dialog theme has to be in place before the window is created in super.onCreate.
        setTheme(R.style.WelcomeDialogStyle);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_dialog);
        setFinishOnTouchOutside(true);
        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
