/*
 * Shows the download settings screen with its title bar. It also offers a static helper that tints
 * a SwitchCompat's thumb and track for the checked and unchecked states.
 */
package com.mc.browser.ui;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.SwitchCompat;

import com.mc.browser.R;
import com.mc.browser.view.TitleBar;

public class DownloadSettingActivity extends BaseActivity {
    private TitleBar mTitleBar;

    /**
     * ColorStateList picks the first state set that matches, so the checked entry comes first and
     * the empty set catches every other state. Colours are ARGB: the track uses alpha 0x4d, about
     * 30% opacity, and the thumb is fully opaque.
     */
    public static void setSwitchColor(SwitchCompat switchView) {
        int uncheckedTrackColor = 0x4d2f2f2f;
        int checkedTrackColor = 0x4dff6633;
        int uncheckedThumbColor = 0xfff1f1f1;
        int checkedThumbColor = 0xffff6633;
        DrawableCompat.setTintList(
                switchView.getThumbDrawable(),
                new ColorStateList(
                        new int[][]{new int[]{android.R.attr.state_checked},
                                new int[]{}
                        },
                        new int[]{
                                checkedThumbColor,
                                uncheckedThumbColor
                        }
                )
        );
        DrawableCompat.setTintList(
                switchView.getTrackDrawable(),
                new ColorStateList(
                        new int[][]{new int[]{android.R.attr.state_checked},
                                new int[]{}
                        },
                        new int[]{
                                checkedTrackColor,
                                uncheckedTrackColor
                        }
                )
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // The layout must contain a title_bar view, or setTitle throws a NullPointerException.
        mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setTitle(getString(R.string.download_setting));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_download_setting;
    }
}
