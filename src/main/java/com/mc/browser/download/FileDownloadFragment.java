/*
 * Shows the download list: it loads every saved DownloadParameters row on the io scheduler, gives
 * the list to DownloadsManager along with a weak reference back to this fragment, and switches an
 * edit mode for selecting and deleting items. mEditFinish holds the edit-mode state; the edit
 * button, the back key and each DownloadViewModel refresh change it and then call setVisibility,
 * which lays out the bottom buttons and passes the flag to the adapter. The enabled state of the
 * edit and clear buttons and the empty-list text follow the adapter's item count.
 * postNotifyDataChanged lets callers on any thread redraw the list on the UI thread.
 */
package com.mc.browser.download;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bilibili.magicasakura.widgets.TintTextView;
import com.liulishuo.filedownloader.FileDownloader;
import com.mc.browser.R;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.DownloadParameters;
import com.mc.browser.dao.DownloadParametersDao;
import com.mc.browser.download.view.RecyclerViewNoBugLinearLayoutManager;
import com.mc.browser.fragment.BaseFragment;
import com.mc.browser.fragment.NormalAlertDialog;
import com.mc.browser.view.dialog.AlertMessageDialog;
import com.mc.browser.viewmodel.DownloadViewModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FileDownloadFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bottom bar buttons, wired to onClick in initView.
     */
    private TintTextView mTvEmptied;
    private TintTextView mTvSelectAll;
    private TintTextView mTvInvertSelect;
    private TintTextView mTvEditFinish;
    private TintTextView mTvDeleteFiles;
    private DownloadItemAdapter mDownloadItemAdapter;
    private View mView;
    private AppCompatTextView mDownloadNoData;
    /**
     * True while edit mode is on; the edit button then shows edit_finish instead of edit_message.
     */
    private boolean mEditFinish;
    /**
     * Kept so onDestroyView can remove the same observer instance registered in refreshView.
     */
    private Observer<Boolean> mRefreshObserver;

    /**
     * Sets an empty arguments Bundle.
     */
    public static FileDownloadFragment newInstance() {
        FileDownloadFragment fragment = new FileDownloadFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public FileDownloadFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before setVisibility, and the adapter must exist first because
        // setVisibility calls setEdit on it. initDownloadManager is asynchronous, so list data
        // arrives after this method returns.
        mView = inflater.inflate(R.layout.fragment_download, container, false);
        buriedPointStatistics(201330);
        initView(mView);
        mDownloadNoData = mView.findViewById(R.id.download_no_data);
        RecyclerView mDownloadRecyclerView = mView.findViewById(R.id.download_recyclerview);
        mDownloadRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(getContext()));
        mDownloadItemAdapter = new DownloadItemAdapter((DownloadActivity) getActivity());
        mDownloadRecyclerView.setAdapter(mDownloadItemAdapter);
        initDownloadManager();

        setVisibility(mView);
        //Edit the callback of the number of text
        mDownloadItemAdapter.setDeleteSizeClickListener(new DownloadItemAdapter.OnDeleteSizeClickListener() {
            @Override
            public void onDeleteItemClick(int size) {
                buriedPointStatistics(201333);
                // For example, 3 selected shows delete_files formatted with 3 and enables the
                // button; 0 shows the plain delete text and disables it.
                String fileSize = size == 0 ? getString(R.string.delete) : getString(R.string.delete_files, size);
                mTvDeleteFiles.setText(fileSize);
                mTvDeleteFiles.setEnabled(size > 0);
            }
        });
        refreshView();

        if (getActivity() != null) {
            ((DownloadActivity) getActivity()).setBackKeyDown(new DownloadActivity.BackKeyDown() {
                // In edit mode, back leaves edit mode and returns true to consume the press;
                // outside edit mode it returns false.
                @Override
                public boolean back() {
                    if (mEditFinish) {
                        mEditFinish = false;
                        setVisibility(mView);
                        return true;
                    }
                    return false;
                }
            });
        }
        return mView;
    }


    private void refreshView() {
        DownloadViewModel downloadViewModel = DownloadViewModel.getDownloadViewModel(getActivity());
        // observeForever is not tied to this fragment's lifecycle, so the observer is removed in
        // onDestroyView. Each refresh returns to normal mode and enables the
        // buttons by item count.
        mRefreshObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                //Every time the screen refreshes, the initial state is restored
                mEditFinish = false;
                setVisibility(mView);
                // The counts come from the adapter at the moment of the refresh, not from a
                // database query.
                int itemCount = mDownloadItemAdapter.getItemCount();
                mTvEditFinish.setEnabled(itemCount > 0);
                mTvEmptied.setEnabled(itemCount > 0);
                mDownloadNoData.setVisibility(itemCount > 0 ? View.GONE : View.VISIBLE);
            }
        };
        downloadViewModel.getRefresh().observeForever(mRefreshObserver);
    }

    /**
     * All five buttons share onClick, which switches on the view id.
     */
    private void initView(View view) {
        mTvEmptied = view.findViewById(R.id.tv_emptied);
        mTvSelectAll = view.findViewById(R.id.tv_select_all);
        mTvInvertSelect = view.findViewById(R.id.tv_invert_select);
        mTvEditFinish = view.findViewById(R.id.tv_edit_finish);
        mTvDeleteFiles = view.findViewById(R.id.tv_delete_files);

        mTvEmptied.setOnClickListener(this);
        mTvSelectAll.setOnClickListener(this);
        mTvInvertSelect.setOnClickListener(this);
        mTvEditFinish.setOnClickListener(this);
        mTvDeleteFiles.setOnClickListener(this);
    }


    /**
     * Outside edit mode, select-all is GONE while invert, delete and the three lines are
     * INVISIBLE, so only select-all gives up its space. Every call resets the delete button to
     * disabled plain text, so entering or leaving edit mode clears any shown count until a
     * selection sets it again.
     */
    private void setVisibility(View view) {
        mDownloadItemAdapter.setEdit(mEditFinish);
        mTvEmptied.setVisibility(mEditFinish ? View.GONE : View.VISIBLE);
        mTvSelectAll.setVisibility(mEditFinish ? View.VISIBLE : View.GONE);
        mTvInvertSelect.setVisibility(mEditFinish ? View.VISIBLE : View.INVISIBLE);
        mTvDeleteFiles.setVisibility(mEditFinish ? View.VISIBLE : View.INVISIBLE);
        mTvDeleteFiles.setEnabled(false);
        mTvDeleteFiles.setText(getString(R.string.delete));
        mTvEditFinish.setText(mEditFinish ? R.string.edit_finish : R.string.edit_message);
        view.findViewById(R.id.line1).setVisibility((mEditFinish ? View.VISIBLE : View.INVISIBLE));
        view.findViewById(R.id.line2).setVisibility((mEditFinish ? View.VISIBLE : View.INVISIBLE));
        view.findViewById(R.id.line3).setVisibility((mEditFinish ? View.VISIBLE : View.INVISIBLE));
    }

    private void initDownloadManager() {
        Observable.create(new ObservableOnSubscribe<List<DownloadParameters>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DownloadParameters>> e) throws Exception {
                DownloadParametersDao downloadParametersDao = AppDataBase.INSTANCE.getDownloadParametersDao();
                List<DownloadParameters> downloadParameters = downloadParametersDao.query();
                // A null result becomes an empty list, so onNext can call size() safely.
                if (downloadParameters == null) {
                    downloadParameters = new ArrayList<>();
                }
                e.onNext(downloadParameters);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<DownloadParameters>>() {
                    @Override
                    public void onNext(List<DownloadParameters> downloadParameters) {
                        // Runs on the main thread; an empty list shows the no-data text and
                        // disables the edit and clear buttons.
                        mDownloadNoData.setVisibility(downloadParameters.size() > 0 ? View.GONE : View.VISIBLE);
                        if (downloadParameters.size() == 0) {
                            mTvEditFinish.setEnabled(false);
                            mTvEmptied.setEnabled(false);
                        } else {
                            mTvEditFinish.setEnabled(true);
                            mTvEmptied.setEnabled(true);
                        }
                        DownloadsManager downloadsManager = DownloadsManager.getImpl();
                        downloadsManager.setParameters(downloadParameters);
                        // DownloadsManager gets only a weak reference, so it does not keep this
                        // fragment from being garbage collected.
                        downloadsManager.onCreate(new WeakReference<>(FileDownloadFragment.this));
                    }
                });
    }


    /**
     * May be called from any thread; the work is posted to the UI thread. The adapter is checked
     * again inside the runnable because onDestroy can set it to null after posting.
     */
    public void postNotifyDataChanged() {
        if (mDownloadItemAdapter != null && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mDownloadItemAdapter == null) {
                        return;
                    }
                    mDownloadItemAdapter.notifyDataSetChanged();
                    mTvEditFinish.setEnabled(mDownloadItemAdapter.getItemCount() > 0);
                    mTvEmptied.setEnabled(mDownloadItemAdapter.getItemCount() > 0);
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Finding the view model needs the activity; the field is cleared so a repeated call does
        // nothing.
        if (mRefreshObserver != null && getActivity() != null) {
            DownloadViewModel.getDownloadViewModel(getActivity()).getRefresh().removeObserver(mRefreshObserver);
            mRefreshObserver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Later postNotifyDataChanged runnables and click handlers find null and skip their work.
        mDownloadItemAdapter = null;
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clear-all asks for confirmation; on confirm it marks every item selected with the
            // same call select-all uses, runs deleteAll, clears FileDownloader's task data and
            // unbinds its service.
            case R.id.tv_emptied:
                buriedPointStatistics(201331);
                if (mDownloadItemAdapter != null) {
                    if (getContext() != null) {
                        AlertMessageDialog alertMessageDialog = new AlertMessageDialog(getContext());
                        alertMessageDialog.show();
                        alertMessageDialog.setContentViewText(R.string.clear_all_download_tasks);
                        alertMessageDialog.setPositiveView(new NormalAlertDialog.OnPositiveClickListener() {
                            @Override
                            public void onPositiveViewClickListener() {
                                mDownloadItemAdapter.setSelect(true);
                                mDownloadItemAdapter.deleteAll();
                                FileDownloader fileDownloader = FileDownloader.getImpl();
                                fileDownloader.clearAllTaskData();
                                fileDownloader.unBindService();
                            }
                        });
                    }
                }
                break;
            case R.id.tv_select_all:
                buriedPointStatistics(201334);
                if (mDownloadItemAdapter != null) {
                    // setSelect returns the resulting selection count, which labels and enables
                    // the delete button as in the delete-size callback.
                    int selectSize = mDownloadItemAdapter.setSelect(true);
                    String selectSizeString = selectSize == 0 ? getString(R.string.delete) : getString(R.string.delete_files, selectSize);
                    mTvDeleteFiles.setText(selectSizeString);
                    mTvDeleteFiles.setEnabled(selectSize > 0);
                }
                break;
            case R.id.tv_invert_select:
                buriedPointStatistics(201335);
                if (mDownloadItemAdapter != null) {
                    int selectSize = mDownloadItemAdapter.setSelect(false);
                    String selectSizeString = selectSize == 0 ? getString(R.string.delete) : getString(R.string.delete_files, selectSize);
                    mTvDeleteFiles.setText(selectSizeString);
                    mTvDeleteFiles.setEnabled(selectSize > 0);
                }

                break;
            case R.id.tv_edit_finish:
                // Toggles edit mode; the analytics code depends on the new state, and
                // setVisibility redraws the bar for it.
                mEditFinish = !mEditFinish;
                buriedPointStatistics(mEditFinish ? 201337 : 201332);
                setVisibility(mView);
                break;
            case R.id.tv_delete_files:
                buriedPointStatistics(201336);
                if (mDownloadItemAdapter != null) {
                    if (getContext() != null) {
                        AlertMessageDialog alertMessageDialog = new AlertMessageDialog(getContext());
                        alertMessageDialog.show();
                        alertMessageDialog.setContentViewText(R.string.del_selected_download_task);
                        alertMessageDialog.setPositiveView(new NormalAlertDialog.OnPositiveClickListener() {
                            @Override
                            public void onPositiveViewClickListener() {
                                // No setSelect call comes first, so the current selection is left
                                // as is, and FileDownloader data is not cleared as it is for
                                // clear-all.
                                mDownloadItemAdapter.deleteAll();
                            }
                        });
                    }
                }
                break;
        }
    }
}
