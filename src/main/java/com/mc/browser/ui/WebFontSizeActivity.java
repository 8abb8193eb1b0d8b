/*
 * Lets the user choose the web text size on a five-step seek bar (levels 0–4) and previews it on a
 * sample text. The level is stored under "webview_text_size", which SettingsActivity reads to show
 * its label. initView loads the stored level into the preview, the tip and the bar. Each touch
 * applies and saves the new level, with no separate save step.
 */
package com.mc.browser.ui;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.View;

import com.deckview.utils.SharedPreferencesUtil;
import com.mc.browser.R;
import com.mc.browser.view.SetTextSizeSeekBar;

public class WebFontSizeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleBar();
        mTitleBar.setTitle(getString(R.string.setting_item_font_size));
        // The background colour follows the "day_night_mode" preference, which defaults to day
        // mode.
        boolean nightMode = (boolean) SharedPreferencesUtil.getData(this, "day_night_mode", false);
        if(nightMode){
            (findViewById(R.id.web_font_size)).setBackgroundColor(getResources().getColor(R.color.night_hide_search_view_bg));
        }else{
            (findViewById(R.id.web_font_size)).setBackgroundColor(getResources().getColor(R.color.theme_color_hide_search_view_bg));
        }

        SetTextSizeSeekBar seekBar = findViewById(R.id.tv_change_text_size_tip);
        AppCompatTextView text = findViewById(R.id.tv_text_size_demo);
        AppCompatTextView fontsLarge = findViewById(R.id.fonts_too_large);

        // When nothing is stored, level 2 (the normal size) is used.
        final int volume = (int) SharedPreferencesUtil.getData(this, "webview_text_size", 2);
        initFontTextTip(volume, fontsLarge);
        setTextSize(volume, text);
        seekBar.setProgress(volume);
        // setTextSize also saves the level, so each touch is stored immediately.
        seekBar.setResponseOnTouch(new SetTextSizeSeekBar.ResponseOnTouch() {
            @Override
            public void onTouchResponse(int volume) {
                setTextSize(volume, text);
                initFontTextTip(volume, fontsLarge);
            }
        });
    }

    private void initFontTextTip(int volume, AppCompatTextView fontsLarge) {
        // The "fonts too large" tip is shown only for the two largest levels, 3 and 4.
        if (volume == 3 || volume == 4) {
            fontsLarge.setVisibility(View.VISIBLE);
        } else {
            fontsLarge.setVisibility(View.GONE);
        }
    }

    /**
     * The preview size is a base of 17sp times a factor. Level 0 gives 12.92sp, 1 gives 14.96sp, 2
     * gives 17sp, 3 gives 19.04sp and 4 gives 21.08sp. Each valid level also records a statistics
     * event and saves itself, including the first call from initView. A level outside 0–4 changes
     * nothing.
     */
    private void setTextSize(int volume, AppCompatTextView text) {
        switch (volume) {
            case 0:
                buriedPointStatistics(201411);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17 * 0.76f);
                SharedPreferencesUtil.saveData(this, "webview_text_size", 0);
                break;

            case 1:
                buriedPointStatistics(201412);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17 * 0.88f);
                SharedPreferencesUtil.saveData(this, "webview_text_size", 1);
                break;

            case 2:
                buriedPointStatistics(201413);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                SharedPreferencesUtil.saveData(this, "webview_text_size", 2);
                break;

            case 3:
                buriedPointStatistics(201414);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17 * 1.12f);
                SharedPreferencesUtil.saveData(this, "webview_text_size", 3);
                break;

            case 4:
                buriedPointStatistics(201415);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17 * 1.24f);
                SharedPreferencesUtil.saveData(this, "webview_text_size", 4);
                break;

            default:
                break;

        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_web_font_size;
    }

}
