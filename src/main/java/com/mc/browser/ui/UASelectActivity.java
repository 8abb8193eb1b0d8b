/*
 * Lets the user pick one of four user-agent types (iPhone, Android, iPad, PC), marked with a check
 * icon. The current choice is read in onCreate from the "select_default_ua" preference. Each tap
 * moves the mark and saves the new value at once, with no confirm step. SettingsActivity reads the
 * same key to show the label.
 */
package com.mc.browser.ui;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.deckview.utils.SharedPreferencesUtil;
import com.mc.browser.R;
import com.mc.browser.config.Constants;
import com.mc.browser.view.TitleBar;

public class UASelectActivity extends BaseActivity implements View.OnClickListener {

    private AppCompatTextView mIPhone;
    private AppCompatTextView mAndroid;
    private AppCompatTextView mIPad;
    private AppCompatTextView mPC;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The four text views are used here, so initView must already have assigned them by the
        // time super.onCreate returns. When nothing is stored, Android is selected.
        final int uaType = (int) SharedPreferencesUtil.getData(this, "select_default_ua",
                Constants.USER_AGENT_ANDROID);
        switch (uaType) {
            case Constants.USER_AGENT_IPHONE:
                setDrawableEnd(mIPhone);
                break;
            case Constants.USER_AGENT_ANDROID:
                setDrawableEnd(mAndroid);
                break;
            case Constants.USER_AGENT_IPAD:
                setDrawableEnd(mIPad);
                break;
            case Constants.USER_AGENT_PC:
                setDrawableEnd(mPC);
                break;
            default:
                setDrawableEnd(mAndroid);
                break;
        }
    }

    /**
     * All four end drawables are cleared first and only then is the one checkmark set, so exactly
     * one item is marked. The id 0 means "no drawable".
     */
    private void setDrawableEnd(AppCompatTextView view) {
        mIPhone.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mAndroid.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mIPad.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mPC.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_select_search_engine, 0);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_select_ua;
    }

    @Override
    protected void initView() {
        super.initView();
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.ua));

        mIPhone = findViewById(R.id.item_iphone);
        mAndroid = findViewById(R.id.item_android);
        mIPad = findViewById(R.id.item_iPad);
        mPC = findViewById(R.id.item_pc);

        mIPhone.setOnClickListener(this);
        mAndroid.setOnClickListener(this);
        mIPad.setOnClickListener(this);
        mPC.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_iphone:
                buriedPointStatistics(201441);
                setDrawableEnd(mIPhone);
                setUAType(Constants.USER_AGENT_IPHONE);
                break;

            // The default label falls through into the Android case, so an unrecognised id is
            // treated as choosing Android and is recorded and saved as such.
            case R.id.item_android:
            default:
                buriedPointStatistics(201442);
                setDrawableEnd(mAndroid);
                setUAType(Constants.USER_AGENT_ANDROID);
                break;

            case R.id.item_iPad:
                buriedPointStatistics(201443);
                setDrawableEnd(mIPad);
                setUAType(Constants.USER_AGENT_IPAD);
                break;

            case R.id.item_pc:
                buriedPointStatistics(201444);
                setDrawableEnd(mPC);
                setUAType(Constants.USER_AGENT_PC);
                break;
        }
    }

    /**
     * This is written straight away, and SettingsActivity shows the new label the next time it
     * resumes.
     */
    private void setUAType(int userAgent) {
        SharedPreferencesUtil.saveData(this, "select_default_ua", userAgent);
    }
}
