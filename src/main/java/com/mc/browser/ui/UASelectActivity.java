package com.mc.browser.ui;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.deckview.utils.SharedPreferencesUtil;
import com.mc.browser.R;
import com.mc.browser.view.TitleBar;

/**
 * Picks one of four user-agent codes stored under "select_default_ua": 0 iPhone, 1 Android, 2
 * iPad, 3 PC. SettingsActivity reads the same key and codes.
 */
public class UASelectActivity extends BaseActivity implements View.OnClickListener {

    private AppCompatTextView mIPhone;
    private AppCompatTextView mAndroid;
    private AppCompatTextView mIPad;
    private AppCompatTextView mPC;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mIPhone and the other rows are assigned in initView, so they must already be bound when
        // super.onCreate returns. An unknown stored code marks Android, matching the default of 1.
        final int uaType = (int) SharedPreferencesUtil.getData(this, "select_default_ua",
                1);
        switch (uaType) {
            case 0:
                setDrawableEnd(mIPhone);
                break;
            case 1:
                setDrawableEnd(mAndroid);
                break;
            case 2:
                setDrawableEnd(mIPad);
                break;
            case 3:
                setDrawableEnd(mPC);
                break;
            default:
                setDrawableEnd(mAndroid);
                break;
        }
    }

    /**
     * Clears all four end drawables first so exactly one row carries the check mark.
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
                setUAType(0);
                break;

            case R.id.item_android:
            // default shares the Android branch, so a click from any other view selects Android
            // and saves 1.
            default:
                buriedPointStatistics(201442);
                setDrawableEnd(mAndroid);
                setUAType(1);
                break;

            case R.id.item_iPad:
                buriedPointStatistics(201443);
                setDrawableEnd(mIPad);
                setUAType(2);
                break;

            case R.id.item_pc:
                buriedPointStatistics(201444);
                setDrawableEnd(mPC);
                setUAType(3);
                break;
        }
    }

    private void setUAType(int userAgent) {
        // Saved at once on tap, with no confirm step.
        SharedPreferencesUtil.saveData(this, "select_default_ua", userAgent);
    }
}
