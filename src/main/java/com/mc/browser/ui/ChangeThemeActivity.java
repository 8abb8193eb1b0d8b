/*
 * Shows a full-screen sun/moon animation for a day/night theme switch and closes itself when the
 * animation ends. The caller passes the night-mode flag, which picks the background and is handed
 * to the animation view. Opening and closing use the same bottom dialog transition.
 */
package com.mc.browser.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.mc.browser.R;
import com.mc.browser.view.SunAnimationView;

public class ChangeThemeActivity extends BaseActivity {

    public static final String MODE = "nightMode";
    private SunAnimationView mSunAnimationView;

    public static void launchActivity(AppCompatActivity context, boolean boolExtra) {
        Intent intent = new Intent(context, ChangeThemeActivity.class);
        intent.putExtra(MODE, boolExtra);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.dialog_in_bottom, R.anim.dialog_out_bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentTheme();
        mSunAnimationView = findViewById(R.id.sunAnimationView);
        // Defaults to day when the extra is absent.
        final boolean booleanExtra = getIntent().getBooleanExtra(MODE, false);
        if (booleanExtra) {
            mSunAnimationView.setBackground(getDrawable(R.drawable.ic_night_bg));
        } else {
            mSunAnimationView.setBackground(getDrawable(R.drawable.ic_day_bg));
        }

        // The animation starts 300 ms after onCreate, posted through the view's message queue.
        mSunAnimationView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSunAnimationView.start(booleanExtra);
            }
        }, 300);

        mSunAnimationView.setOnAnimFinishListener(new SunAnimationView.OnAnimFinishListener() {
            @Override
            public void finish() {
                // This finish is the only way the screen closes on its own, since the back key is
                // swallowed below.
                ChangeThemeActivity.this.finish();
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_change_theme;
    }

    @Override
    public void finish() {
        // Applied on every finish, including the one triggered by the animation listener.
        super.finish();
        overridePendingTransition(R.anim.dialog_in_bottom, R.anim.dialog_out_bottom);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the animation cannot be cut short by leaving the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 拦截返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
