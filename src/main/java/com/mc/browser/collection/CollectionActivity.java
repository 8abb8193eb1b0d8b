/*
 * Shows the saved collection rows in a list and lets the user open them or delete them in batches.
 * Rows are read from the database on an io thread and handed to a CollectionModel. An observer on
 * that model copies them into the list the adapter draws, then sets the empty view and the edit
 * button. Edit mode is tracked both by isEdit and by the title bar's right text reading
 * edit_finish. Entering edit mode shows a bottom bar with select-all, invert and delete, and each
 * exit goes through editFinish and then passes isEdit to the adapter. Deletion is confirmed in a
 * reused dialog and carried out by the adapter, which reports back through the delete-size
 * listener.
 */
package com.mc.browser.collection;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.bilibili.magicasakura.widgets.TintTextView;
import com.mc.browser.R;
import com.mc.browser.adapter.base.MultiItemTypeAdapter;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.Collection;
import com.mc.browser.dao.CollectionDao;
import com.mc.browser.fragment.NormalAlertDialog;
import com.mc.browser.ui.BaseActivity;
import com.mc.browser.ui.WebViewActivity;
import com.mc.browser.utils.NetworkUtils;
import com.mc.browser.view.TitleBar;
import com.mc.browser.view.dialog.AlertMessageDialog;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CollectionActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = CollectionActivity.class.getSimpleName();
    private CollectionAdapter mCollectionAdapter;
    private TintTextView mTvRight;
    private RecyclerView mRecyclerCollection;
    private AppCompatTextView mCollectionNoData;
    private List<Collection> mCollections;
    private TintTextView mTvDelCollection;
    /**
     * True only in edit mode, where tapping a row toggles its selection instead of opening the
     * page.
     */
    private boolean isEdit;
    /**
     * Delete confirmation dialog, created on first use and dismissed whenever edit mode starts or
     * ends.
     */
    private AlertMessageDialog mDel;

    /**
     * requestCode -1 always takes the plain startActivity path.
     */
    public static void startActivity(Context context) {
        startActivity(context, -1);
    }

    public static void startActivity(Context context, int requestCode) {
        Intent intent = new Intent(context, CollectionActivity.class);
        // A non-Activity context has no task to join, so the new activity is started in its own
        // task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // A result is requested only for a positive code from an Activity. For example, code 5
        // from an Activity uses startActivityForResult, while code 5 from an application context
        // falls back to startActivity.
        if (requestCode <= 0 || !(context instanceof Activity)) {
            context.startActivity(intent);
        } else {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created empty before the adapter is built around it; the model observer later refills it
        // in place.
        mCollections = new ArrayList<>();
        mRecyclerCollection = findViewById(R.id.recycler_collection);
        mCollectionNoData = findViewById(R.id.collection_no_data);
        mRecyclerCollection.setLayoutManager(new LinearLayoutManager(this));
        mCollectionAdapter = new CollectionAdapter(this, R.layout.collection_item, mCollections);
        mRecyclerCollection.setAdapter(mCollectionAdapter);

        initCollectModel();
        initAdapterData();
        onItemClick();
        // The delete-size listener must be registered before any delete runs, because the adapter
        // calls it without a null check.
        delSizeClick();
    }


    /**
     * Mirrors the model's list onto the screen. A list equal to the shown one is ignored unless the
     * shown list is empty. Rows compare by identity, so every fresh load from the database redraws.
     * Without a network the empty view shows the no-network text and the list is hidden, even when
     * items exist.
     */
    private void initCollectModel() {
        CollectionModel collectionModel = ViewModelProviders.of(this).get(CollectionModel.class);
        collectionModel.getCollections().observe(this, new Observer<List<Collection>>() {
            @Override
            public void onChanged(@Nullable List<Collection> collections) {
                if (collections != null && (mCollections.size() <= 0 || !collections.equals(mCollections))) {
                    mCollections.clear();
                    mCollections.addAll(collections);
                    mCollectionNoData.setVisibility(NetworkUtils.isNetworkConnected(
                            CollectionActivity.this) && collections.size() > 0 ? View.GONE : View.VISIBLE);
                    mCollectionNoData.setText(NetworkUtils.isNetworkConnected(CollectionActivity.this) ? R.string.collection_no_data : R.string.no_network);
                    // The list's visibility is derived from the empty view's, so exactly one of
                    // the two is shown.
                    mRecyclerCollection.setVisibility(mCollectionNoData.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    mCollectionAdapter.notifyDataSetChanged();
                    // The edit button appears only when the device is online and there are rows to
                    // edit.
                    mTvRight.setVisibility(NetworkUtils.isNetworkConnected(CollectionActivity.this) && collections.size() > 0 ? View.VISIBLE : View.GONE);
                    // A reload that arrives while edit mode is on leaves edit mode and resets the
                    // delete button.
                    if (mTvRight.getText().toString().equals(getString(R.string.edit_finish))) {
                        editFinish();
                    }
                }
            }
        });
    }

    /**
     * Reads all collection rows on an io thread and publishes them to the model on the main
     * thread, which triggers the observer above. The subscription is dropped when the activity is
     * destroyed, and a failed query is only logged.
     */
    private void initAdapterData() {
        Observable.create(new ObservableOnSubscribe<List<Collection>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Collection>> emitter) throws Exception {
                CollectionDao collectionDao = AppDataBase.INSTANCE.getCollectionDao();
                List<Collection> collections = collectionDao.query();
                emitter.onNext(collections);
                emitter.onComplete();
            }
        }).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<Collection>>() {
                    @Override
                    public void onNext(@NonNull List<Collection> collections) {
                        CollectionModel collectionModel = ViewModelProviders.of(CollectionActivity.this).get(CollectionModel.class);
                        collectionModel.setCollections(collections);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: ", e);
                    }
                });
    }

    /**
     * After a delete, the adapter reports how many rows are still selected and how many remain. An
     * empty list shows the empty view and hides both the edit button and the bottom bar.
     */
    private void delSizeClick() {
        mCollectionAdapter.setDeleteSizeClickListener(new CollectionAdapter.OnDeleteSizeClickListener() {
            @Override
            public void onDeleteItemClick(int delSize, int dataSize) {
                mCollectionNoData.setVisibility(dataSize > 0 ? View.GONE : View.VISIBLE);
                mTvDelCollection.setText(delSize == 0 ? getString(R.string.delete) : getString(R.string.delete_files, delSize));
                mTvDelCollection.setEnabled(delSize > 0);
                mTvRight.setVisibility(dataSize > 0 ? View.VISIBLE : View.GONE);
                findViewById(R.id.bottom_layout).setVisibility(dataSize > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Rows arrive as Object and are cast to Collection.
     */
    private void onItemClick() {
        mCollectionAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {
                Collection collection = (Collection) o;
                if (isEdit) {
                    // XOR with true flips the flag, then only that row is redrawn and the delete
                    // button is relabelled with the new total. For example, 2 selected shows
                    // delete_files with 2, while 0 shows plain delete and disables the button.
                    collection.selected ^= true;
                    mCollectionAdapter.setClickSelect(position);
                    int size = mCollectionAdapter.selectDeleteSize();
                    mTvDelCollection.setText(size == 0 ? getString(R.string.delete) : getString(R.string.delete_files, size));
                    mTvDelCollection.setEnabled(size > 0);
                } else {
                    // Outside edit mode a tap opens the collected entry in the web view.
                    WebViewActivity.launchActivity(CollectionActivity.this, collection);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        initAdapterData();
    }

    @Override
    protected void initView() {
        initTitleBar();
        mTitleBar.setTitle(R.string.bottom_dialog_my_collection);
        mTitleBar.setRightText(R.string.edit_message);
        findViewById(R.id.tv_select_all).setOnClickListener(this);
        findViewById(R.id.tv_invert_select).setOnClickListener(this);
        mTvDelCollection = findViewById(R.id.tv_delete_collection);
        mTvDelCollection.setOnClickListener(this);
        mTvRight = mTitleBar.getRightText();
        mTvRight.setVisibility(View.GONE);
        mTitleBar.setRightOnClickListener(new TitleBar.RightOnClickListener() {
            @Override
            public void onRightClick() {
                CharSequence text = mTvRight.getText();
                // The button's text doubles as the mode state: edit_message means edit mode is
                // off, so this press turns it on.
                if (text.toString().equals(getString(R.string.edit_message))) {
                    if (mDel != null && mDel.isShowing()) {
                        mDel.dismiss();
                    }
                    isEdit = true;
                    mTitleBar.setRightText(R.string.edit_finish);
                    findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
                } else {
                    editFinish();
                }
                // The adapter shows or hides its selection marks to match the new mode.
                if (mCollectionAdapter != null) {
                    mCollectionAdapter.setEdit(isEdit);
                }
            }
        });
        mTitleBar.setBackOnClick(new TitleBar.BackOnClickListener() {
            @Override
            public void onLeftClick() {
                // In edit mode, back only leaves edit mode; otherwise it closes the dialog and
                // then the screen.
                if (mTvRight.getText().toString().equals(getString(R.string.edit_finish))) {
                    editFinish();
                    if (mCollectionAdapter != null) {
                        mCollectionAdapter.setEdit(isEdit);
                    }
                } else {
                    if (mDel != null && mDel.isShowing()) {
                        mDel.dismiss();
                    }
                    finish();
                }
            }
        });
    }

    /**
     * Shared exit from edit mode. Callers that want the selection marks hidden must also call
     * setEdit on the adapter.
     */
    private void editFinish() {
        if (mDel != null && mDel.isShowing()) {
            mDel.dismiss();
        }
        isEdit = false;
        mTitleBar.setRightText(R.string.edit_message);
        findViewById(R.id.bottom_layout).setVisibility(View.GONE);
        mTvDelCollection.setText(getString(R.string.delete));
        mTvDelCollection.setEnabled(false);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_collection;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super is skipped here, so the back key leaves edit mode instead of closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && mTvRight.getText().toString().equals(getString(R.string.edit_finish))) {
            editFinish();
            if (mCollectionAdapter != null) {
                mCollectionAdapter.setEdit(isEdit);
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select_all:
                if (mCollectionAdapter != null) {
                    // setSelect(true) selects every row and setSelect(false) inverts each one;
                    // both return the new selected count for the button label.
                    int size = mCollectionAdapter.setSelect(true);
                    mTvDelCollection.setText(size == 0 ? getString(R.string.delete) : getString(R.string.delete_files, size));
                    mTvDelCollection.setEnabled(size > 0);
                }
                break;
            case R.id.tv_invert_select:
                if (mCollectionAdapter != null) {
                    int size = mCollectionAdapter.setSelect(false);
                    mTvDelCollection.setText(size == 0 ? getString(R.string.delete) : getString(R.string.delete_files, size));
                    mTvDelCollection.setEnabled(size > 0);
                }
                break;
            case R.id.tv_delete_collection:
                if (mCollectionAdapter != null) {
                    // The dialog is shown before its texts and positive action are set, and its
                    // listener is replaced on every press.
                    if (mDel == null) {
                        mDel = new AlertMessageDialog(this);
                    }
                    mDel.show();
                    mDel.setTitleText(R.string.prompt);
                    mDel.setContentViewText(R.string.del_selected_collection);
                    mDel.setPositiveView(new NormalAlertDialog.OnPositiveClickListener() {
                        @Override
                        public void onPositiveViewClickListener() {
                            // Deletion runs only if edit mode is still on when the user confirms.
                            if (mTvRight.getText().toString().equals(getString(R.string.edit_finish))) {
                                mCollectionAdapter.deleteAll();
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void changeDayOrNightTheme(int currentTheme, boolean isNight) {
        // Rebinding every row lets the adapter reapply its night-mode alpha.
        super.changeDayOrNightTheme(currentTheme, isNight);
        mCollectionAdapter.notifyDataSetChanged();
    }
}
