/*
 * Shows four search-engine rows and marks the stored engine with a check icon at the row's end.
 * BaseActivity.onCreate runs initView, which binds the rows and their click listener, before this
 * onCreate reads the stored code and places the mark. A tap reports an analytics event, moves the
 * mark to that row and saves the row's code, even when it was already selected.
 */
package com.mc.browser.ui;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.deckview.utils.SharedPreferencesUtil;
import com.mc.browser.R;
import com.mc.browser.config.Constants;
import com.mc.browser.view.TitleBar;

/**
 * Picks one of four search-engine codes stored under "select_default_search_engine": 0 Sogou,
 * 1 Baidu, 2 Bing, 3 360. SettingsActivity, MultiWindowFragment and SearchResultFragment read the
 * same key and codes, and 1 is the default everywhere.
 */
public class SelectSearchEngineActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null until initView runs; setDrawableEnd dereferences all four rows.
     */
    private AppCompatTextView mSogou;
    private AppCompatTextView mBaidu;
    private AppCompatTextView mBing;
    private AppCompatTextView mSo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The rows are bound in initView, before super.onCreate returns. An unknown stored code
        // marks Baidu, the engine the readers fall back to.
        final int engine = (int) SharedPreferencesUtil.getData(this, "select_default_search_engine", Constants.SELECT_BAIDU);
        switch (engine) {
            case Constants.SELECT_SOGOU:
                setDrawableEnd(mSogou);
                break;
            case Constants.SELECT_BING:
                setDrawableEnd(mBing);
                break;
            case Constants.SELECT_SO_360:
                setDrawableEnd(mSo);
                break;
            case Constants.SELECT_BAIDU:
            default:
                setDrawableEnd(mBaidu);
                break;
        }
    }

    /**
     * Clears the end icon of every row before setting it on the given one, so only one row is ever
     * marked. For example, tapping Bing while Baidu is marked removes Baidu's icon, then adds
     * Bing's.
     */
    private void setDrawableEnd(AppCompatTextView view) {
        mSogou.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mBaidu.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mBing.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mSo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_select_search_engine, 0);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_select_search_engine;
    }

    @Override
    protected void initView() {
        super.initView();
        // Uses a local view, so BaseActivity's mTitleBar stays null on this screen.
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.select_search_engine));

        mSogou = findViewById(R.id.item_sogou);
        mBaidu = findViewById(R.id.item_baidu);
        mBing = findViewById(R.id.item_bing);
        mSo = findViewById(R.id.item_so);

        mSogou.setOnClickListener(this);
        mBaidu.setOnClickListener(this);
        mBing.setOnClickListener(this);
        mSo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other view id falls to the Baidu case, but only these four rows use this listener.
        // Event ids run 201421 to 201424 for Sogou, Baidu, Bing and 360.
        switch (v.getId()) {
            case R.id.item_sogou:
                buriedPointStatistics(201421);
                // The mark is moved before saving, so the screen updates even if the save is slow.
                setDrawableEnd(mSogou);
                setEngine(Constants.SELECT_SOGOU);
                break;

            case R.id.item_bing:
                buriedPointStatistics(201423);
                setDrawableEnd(mBing);
                setEngine(Constants.SELECT_BING);
                break;

            case R.id.item_so:
                buriedPointStatistics(201424);
                setDrawableEnd(mSo);
                setEngine(Constants.SELECT_SO_360);
                break;

            case R.id.item_baidu:
            default:
                buriedPointStatistics(201422);
                setDrawableEnd(mBaidu);
                setEngine(Constants.SELECT_BAIDU);
                break;
        }
    }

    private void setEngine(int engine) {
        // Saved at once on tap; SettingsActivity shows the new engine when it resumes.
        SharedPreferencesUtil.saveData(this, "select_default_search_engine", engine);
    }
}
