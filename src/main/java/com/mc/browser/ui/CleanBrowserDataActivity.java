/*
 * Lets the user choose which kinds of browser data to erase and erases them after confirmation.
 * Each checkbox's state is loaded from shared preferences in initView and saved back on every
 * toggle. The clean button's colour follows whether any box is checked. Confirming the bottom
 * sheet runs cleanData, which reads the checkboxes and deletes search history, history records,
 * WebView data and cache on an IO thread, then dismisses the dialog on the main thread.
 */
package com.mc.browser.ui;

import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.CompoundButton;

import com.deckview.utils.SharedPreferencesUtil;
import com.liulishuo.filedownloader.FileDownloader;
import com.mc.browser.R;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.utils.FileUtil;
import com.mc.browser.utils.ToastUtils;
import com.mc.browser.view.TitleBar;
import com.mc.browser.view.dialog.ConfirmBottomSheetDialog;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CleanBrowserDataActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private AppCompatTextView mTextViewCleanData;
    private AppCompatCheckBox mSearchHistory;
    private AppCompatCheckBox mAccount;
    private AppCompatCheckBox mCookies;
    private AppCompatCheckBox mBrowserHistory;
    private AppCompatCheckBox mCleanCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        TitleBar mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setTitle(getString(R.string.setting_item_clear_browser_data));

        mSearchHistory = findViewById(R.id.item_history);
        mCookies = findViewById(R.id.item_cookie);
        mAccount = findViewById(R.id.item_account_password);
        mBrowserHistory = findViewById(R.id.item_browser_history);
        mCleanCache = findViewById(R.id.item_clean_cache);
        mTextViewCleanData = findViewById(R.id.tv_clean_data);

        // Search history, browsing history and cache default to checked when nothing is stored,
        // while cookies and account data default to unchecked. These keys must match the ones
        // written in onCheckedChanged.
        mSearchHistory.setChecked(get("search_history", true));
        mCookies.setChecked(get("cookies"));
        mAccount.setChecked(get("account_password"));
        mBrowserHistory.setChecked(get("browser_history", true));
        mCleanCache.setChecked(get("clean_cache", true));
        // Listeners are attached after the initial setChecked calls, so restoring the saved state
        // neither writes it back nor fires statistics.
        mSearchHistory.setOnCheckedChangeListener(this);
        mCookies.setOnCheckedChangeListener(this);
        mAccount.setOnCheckedChangeListener(this);
        mBrowserHistory.setOnCheckedChangeListener(this);
        mCleanCache.setOnCheckedChangeListener(this);
        mTextViewCleanData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buriedPointStatistics(201435);
                // With nothing checked, the tap only records the statistic and no dialog opens.
                if (isCleanDataChecked()) {
                    showConfirmDialog();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The colour is also set on resume, which covers the first display, since restoring the
        // states fires no listener.
        changeCleanDataTextViewColor(isCleanDataChecked());
    }

    private boolean isCleanDataChecked() {
        return (mSearchHistory.isChecked() || mCookies.isChecked() || mAccount.isChecked()
                || mBrowserHistory.isChecked() || mCleanCache.isChecked());
    }

    private void showConfirmDialog() {
        final ConfirmBottomSheetDialog dialog = new ConfirmBottomSheetDialog(this);
        dialog.show();
        // The delete text is set after show(). The dialog reference is passed on so cleanData can
        // dismiss it once the work ends.
        dialog.setDeleteText(getString(R.string.str_clean));

        dialog.setOnConfirmListener(new ConfirmBottomSheetDialog.onConfirmListener() {
            @Override
            public void onConfirmListener() {
                cleanData(dialog);
            }
        });
    }

    private void cleanData(final ConfirmBottomSheetDialog dialog) {
        // The checkbox states are read when the work runs on the IO scheduler, not when the dialog
        // was confirmed. The source emits no items, only completion or an error.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                if (mSearchHistory.isChecked()) {
                    // 删除所有搜索历史记录
                    AppDataBase.INSTANCE.getSearchHistoryDao()
                            .deleteSearchHistoryAll();
                }

                if (mCookies.isChecked()) {
                    // 清除cookies
                    CookieManager.getInstance().removeAllCookies(null);
                    // Cookies and account data go through the same two steps: clearing the cookie
                    // store and deleting the WebView data directory.
                    FileUtil.delete("/data/data/com.mc.browser/app_webview");
                }

                if (mAccount.isChecked()) {
                    // 清除cookies
                    CookieManager.getInstance().removeAllCookies(null);
                    FileUtil.delete("/data/data/com.mc.browser/app_webview");
                }

                // Browsing history also clears search history, so search history is removed if
                // either box is checked.
                if (mBrowserHistory.isChecked()) {
                    // 删除所有历史记录
                    AppDataBase.INSTANCE.getHistoryRecordDao()
                            .deleteAll();

                    // 删除所有搜索历史记录
                    AppDataBase.INSTANCE.getSearchHistoryDao()
                            .deleteSearchHistoryAll();
                }
                if (mCleanCache.isChecked()) {
                    // 清楚Cache
                    String cachePath = getCacheDir().getPath();
                    FileUtil.delete(cachePath);
                    // Cache cleanup also clears the file downloader's stored task data.
                    FileDownloader.getImpl().clearAllTaskData();
                }
                e.onComplete();
            }
        })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Boolean>() {

                    @Override
                    public void onError(Throwable e) {
                        // On failure the dialog is closed without the success toast.
                        dialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        dialog.dismiss();
                        ToastUtils.showToast(CleanBrowserDataActivity.this, R.string.clean_success);
                    }
                });
    }

    /**
     * Boolean preference helpers. Each get casts the stored value to boolean, and the one-argument
     * form defaults to false.
     */
    private void save(String key, boolean value) {
        SharedPreferencesUtil.saveData(this, key, value);
    }

    private boolean get(String key) {
        return (boolean) SharedPreferencesUtil.getData(this, key, false);
    }

    private boolean get(String key, boolean defValue) {
        return (boolean) SharedPreferencesUtil.getData(this, key, defValue);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_clean_browser_data;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // This runs before the switch, so the button colour updates on every toggle whichever box
        // changed.
        changeCleanDataTextViewColor(isCleanDataChecked());
       switch (compoundButton.getId()){
            // 搜索历史
            case R.id.item_history:
                {
                    buriedPointStatistics(201431);
                    save("search_history", mSearchHistory.isChecked());
                }
                break;
            case R.id.item_cookie:
                {
                    buriedPointStatistics(201432);
                    save("cookies", mCookies.isChecked());
                }
                break;
            case R.id.item_account_password:
                {
                    buriedPointStatistics(201436);
                    // 密码
                    save("account_password", mAccount.isChecked());
                }
                break;
            case R.id.item_clean_cache:
                {
                    buriedPointStatistics(201434);
                    save("clean_cache", mCleanCache.isChecked());
                }
                break;
            case R.id.item_browser_history:
                {
                    buriedPointStatistics(201433);
                    // 浏览历史
                    save("browser_history", mBrowserHistory.isChecked());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Called with the result of isCleanDataChecked() from onResume and from each checkbox toggle.
     */
    public void changeCleanDataTextViewColor(boolean boolClean) {
        if (boolClean){
            mTextViewCleanData.setTextColor(getResources().getColor(R.color.color_3));
        }else {
            mTextViewCleanData.setTextColor(getResources().getColor(R.color.color_9));
        }
    }
}
