/*
 * Shows the stored download records as a RecyclerView list and drives each row's download through
 * the FileDownloader engine. Rows are read by position from the list held by DownloadsManager, and
 * status changes are written to the DAO from AppDataBase on an io thread through RxJava chains
 * bound to the activity's DESTROY event, with results delivered back on the main thread. A tap on
 * a row's action dispatches on the action button's current text: pause the task, start it after a
 * Wi-Fi check that may ask before using another network, or open the finished file and offer a
 * fresh download when it cannot be opened. One shared listener receives the engine's callbacks and
 * redraws the holder stored as the task's tag. Edit mode adds per-row selection, select-all or
 * invert, and bulk deletion of the chosen records and files.
 */
package com.mc.browser.download;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.deckview.utils.SharedPreferencesUtil;
import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity;
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.mc.browser.BaseApplication;
import com.mc.browser.R;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.DownloadParameters;
import com.mc.browser.dao.DownloadParametersDao;
import com.mc.browser.fragment.NormalAlertDialog;
import com.mc.browser.interfaces.OnCheckDoubleClick;
import com.mc.browser.utils.DefaultFormat;
import com.mc.browser.utils.FileUtil;
import com.mc.browser.utils.NetworkUtils;
import com.mc.browser.utils.OpenFileUtil;
import com.mc.browser.utils.SpUtil;
import com.mc.browser.utils.ToastUtils;
import com.mc.browser.view.CheckDoubleClickListener;
import com.mc.browser.view.dialog.AlertMessageDialog;
import com.mc.browser.viewmodel.DownloadViewModel;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Each holder carries its row's id and position, set by holder.update during binding. Every
 * listener below first recovers the holder, from a view tag or a task tag, and then looks up the
 * record by position in DownloadsManager or by id in the DAO.
 */
public class DownloadItemAdapter extends RecyclerView.Adapter<DownloadItemViewHolder> implements
        OnCheckDoubleClick {

    /**
     * Receives the number of selected records after each selection toggle and after a bulk delete,
     * for example 2 once two rows are ticked.
     */
    public interface OnDeleteSizeClickListener {
        void onDeleteItemClick(int select);
    }

    private static final String TAG = DownloadItemAdapter.class.getSimpleName();
    /**
     * Supplies the context, the lifecycle binding used by every Rx chain here, and the isDestroyed
     * and isFinishing checks made before UI work.
     */
    private DownloadActivity mActivity;
    /**
     * When true, onBindViewHolder attaches no double-click-guarded listeners and unfinished rows
     * hide their action button. It is changed only through setEdit.
     */
    private boolean mEdit;
    /**
     * cbSelectClickListener checks this for null before calling it.
     */
    private OnDeleteSizeClickListener mOnDeleteSizeClickListener;

    public DownloadItemAdapter(DownloadActivity activity) {
        mActivity = activity;
    }

    void setDeleteSizeClickListener(OnDeleteSizeClickListener OnDeleteSizeClickListener) {
        this.mOnDeleteSizeClickListener = OnDeleteSizeClickListener;
    }

    /**
     * Toggles the tapped row's selection. The record is taken from DownloadsManager by the
     * holder's stored position, and the checkbox and the record's flag both get the flipped value.
     * The listener then receives the recount from selectDeleteSize. onBindViewHolder attaches this
     * to the item view only while the checkbox is visible.
     */
    private View.OnClickListener cbSelectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() == null) return;
            DownloadItemViewHolder holder = (DownloadItemViewHolder) v.getTag();
            DownloadParameters model = DownloadsManager.getImpl().get(holder.position);
            holder.mCbFiles.setSelected(!model.select);
            model.select = !model.select;
            int selectSize = selectDeleteSize();
            if (mOnDeleteSizeClickListener != null) {
                mOnDeleteSizeClickListener.onDeleteItemClick(selectSize);
            }
        }
    };

    /**
     * Holds the latest Wi-Fi prompt built by noWifi. The network watcher in error checks whether
     * it is showing, so that several failing rows do not stack prompts or start a download behind
     * an open one.
     */
    private AlertMessageDialog mAlertMessageDialog;
    /**
     * Receives engine callbacks for every task this adapter creates or takes over through
     * replaceListener. Each handler resolves the row through checkCurrentHolder and returns early
     * when there is none, so late events for a recycled row change nothing.
     */
    private FileDownloadListener taskDownloadListener = new FileDownloadSampleListener() {

        // The holder is read from the task's tag. When a recycled holder now shows a different id,
        // null is returned, so another row is not overwritten. A null tag also gives null.
        private DownloadItemViewHolder checkCurrentHolder(final BaseDownloadTask task) {
            final DownloadItemViewHolder tag = (DownloadItemViewHolder) task.getTag();
            if (tag != null && tag.id != task.getId()) {
                return null;
            }
            return tag;
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.pending(task, soFarBytes, totalBytes);

            final DownloadItemViewHolder tag = checkCurrentHolder(task);
            if (tag == null) return;

            // Pending and progress both redraw the row through updateDownloading, so the row
            // reflects the task from the moment it is queued.
            tag.updateDownloading(mActivity, task, 3);
        }

        @Override
        protected void started(BaseDownloadTask task) {
            super.started(task);
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue,
                                 int soFarBytes, int totalBytes) {
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.progress(task, soFarBytes, totalBytes);
            final DownloadItemViewHolder tag = checkCurrentHolder(task);
            if (tag == null) return;
            tag.updateDownloading(mActivity, task, 3);
        }

        @Override
        protected void error(final BaseDownloadTask task, Throwable e) {
            super.error(task, e);
            final DownloadItemViewHolder tag = checkCurrentHolder(task);
            if (tag == null) return;
            // A state that is already connected when the error arrives is skipped, and the
            // subscription ends at the first reconnection after that, or when the activity is
            // destroyed. Disconnected shows the failure text. Connected on a
            // non-Wi-Fi network with the Wi-Fi-only setting on asks first. Any other connected
            // state restarts the download.
            ReactiveNetwork.observeNetworkConnectivity(BaseApplication.getInstance())
                    .skipWhile(connectivity -> connectivity.getState() == NetworkInfo.State.CONNECTED)
                    .takeUntil(connectivity -> connectivity.getState() == NetworkInfo.State.CONNECTED)
                    .compose(mActivity.bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<Connectivity>() {

                        @Override
                        public void onNext(Connectivity connectivity) {
                            // The watcher subscribes on io and delivers on main, so the row's text
                            // can be set directly here.
                            if (connectivity.getState() == NetworkInfo.State.DISCONNECTED) {
                                tag.mTvDownloadTextStatus.setText(R.string.the_current_network_connection_failed);
                            } else if (connectivity.getState() == NetworkInfo.State.CONNECTED) {
                                if (connectivity.getType() != ConnectivityManager.TYPE_WIFI && SpUtil.initDownloadWifiSettings(mActivity)) {
                                    tag.mTvDownloadTextStatus.setText(R.string.download_pause);
                                    // A prompt that is already open keeps the decision for all
                                    // waiting rows. Only when none is showing does this row open
                                    // its own.
                                    if (mAlertMessageDialog == null || !mAlertMessageDialog.isShowing()) {
                                        noWifi(tag);
                                    }
                                } else {
                                    if (mAlertMessageDialog == null || !mAlertMessageDialog.isShowing()) {
                                        download(tag);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.d(TAG, "error: Throwable");
                            tag.mTvDownloadTextStatus.setText(R.string.the_current_network_connection_failed);
                        }
                    });
            // Uses the task's own byte counts at the moment of failure. A later restart from the
            // watcher goes back through download(), which links a holder to the id again.
            tag.updateNotDownloaded(-1, task.getSmallFileSoFarBytes(),
                    task.getSmallFileTotalBytes());
            DownloadsManager.getImpl().removeTaskForViewHolder(task.getId());
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // Redraws with the byte counts the callback supplies and drops the holder mapping, as
            // error does. The pause text is set after updateNotDownloaded, so it is what the row
            // shows.
            super.paused(task, soFarBytes, totalBytes);
            final DownloadItemViewHolder tag = checkCurrentHolder(task);
            if (tag == null) return;
            tag.updateNotDownloaded(-2, soFarBytes, totalBytes);
            tag.mTvDownloadTextStatus.setText(R.string.download_pause);
            DownloadsManager.getImpl().removeTaskForViewHolder(task.getId());
        }

        @Override
        protected void blockComplete(BaseDownloadTask task) {
            super.blockComplete(task);
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            super.warn(task);
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            // The holder is resolved on the engine callback. The DAO update and the redraw run in
            // the chain below.
            super.completed(task);
            final DownloadItemViewHolder tag = checkCurrentHolder(task);
            if (tag == null) {
                return;
            }

            // Stamps the finished record on io: endDate becomes the current time as formatted by
            // DefaultFormat, and status becomes 3. The record is emitted only when one exists for
            // the task id. A non-null endDate is what onBindViewHolder and isCompleted later treat
            // as finished.
            Observable.create(new ObservableOnSubscribe<DownloadParameters>() {
                @Override
                public void subscribe(ObservableEmitter<DownloadParameters> e) throws Exception {
                    final DownloadParametersDao downloadParametersDao =
                            AppDataBase.INSTANCE.getDownloadParametersDao();
                    DownloadParameters model = downloadParametersDao.query(task.getId());
                    if (model != null) {
                        model.endDate = DefaultFormat.dateTimeToString(new Date());
                        model.status = 3;
                        downloadParametersDao.update(model);
                        e.onNext(model);
                    }
                    e.onComplete();
                }
            }).compose(mActivity.bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<DownloadParameters>() {
                        @Override
                        public void onNext(DownloadParameters s) {
                            // Drawing is skipped once the activity is destroyed, but the task's
                            // holder mapping is removed either way.
                            if (!mActivity.isDestroyed())
                                tag.updateDownloaded(mActivity, s);
                            DownloadsManager.getImpl().removeTaskForViewHolder(task.getId());
                        }
                    });
        }
    };

    /**
     * Dispatches on the action button's text. The pause label pauses the task, and the start label
     * goes through toStart. Any other text, such as the empty text isCompleted leaves on finished
     * rows, opens the file.
     */
    private View.OnClickListener taskActionOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() == null) {
                return;
            }
            final DownloadItemViewHolder holder = (DownloadItemViewHolder) v.getTag();
            CharSequence action = holder.mBtnDownloadImageStatus.getText();
            if (action.equals(v.getResources().getString(R.string.pause))) {

                // The engine pause comes first, and its paused callback redraws the row. The DAO
                // write of status 2 runs on its own on io, with nothing waiting for it.
                FileDownloader.getImpl().pause(holder.id);
                Observable.create(e -> {
                    final DownloadParametersDao downloadParametersDao = AppDataBase.INSTANCE.getDownloadParametersDao();
                    DownloadParameters model = downloadParametersDao.query(holder.id);
                    model.status = 2;
                    downloadParametersDao.update(model);
                    e.onComplete();
                }).compose(mActivity.bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe();
            } else if (action.equals(v.getResources().getString(R.string.start))) {
                toStart(holder);
            } else {
                // The record is read on io and the file is opened on main. With no record nothing
                // is emitted, so no file opens and no dialog appears.
                Observable.<DownloadParameters>create(e -> {
                    final DownloadParametersDao downloadParametersDao = AppDataBase.INSTANCE.getDownloadParametersDao();
                    DownloadParameters model = downloadParametersDao.query(holder.id);
                    if (model != null) {
                        e.onNext(model);
                    }
                    e.onComplete();
                }).compose(mActivity.bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleObserver<DownloadParameters>() {
                            @Override
                            public void onNext(DownloadParameters model) {
                                // A null intent from OpenFileUtil.openFile leads to the
                                // download-again dialog instead of an activity start.
                                Intent intent = OpenFileUtil.openFile(mActivity, model.filePath, model.fileName);
                                if (intent != null) {
                                    // Both URI grants let the receiving app read and write the
                                    // file through the intent.
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                    mActivity.startActivity(intent);
                                } else {
                                    AlertMessageDialog del = new AlertMessageDialog(mActivity);
                                    del.show();
                                    del.setContentViewText(R.string.file_no_exists_download_again);
                                    del.setPositiveViewText(R.string.download_again);
                                    del.setPositiveView(() -> {
                                        // A fresh download needs a connection now. Without one,
                                        // only a toast appears and the record stays as it is.
                                        if (!NetworkUtils.isNetworkConnected(mActivity)) {
                                            ToastUtils.showToast(mActivity, R.string.the_current_network_is_not_connected);
                                            return;
                                        }
                                        Observable.create(new ObservableOnSubscribe<Object>() {
                                            @Override
                                            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                                                final DownloadParametersDao downloadParametersDao = AppDataBase.INSTANCE.getDownloadParametersDao();
                                                File file = new File(model.filePath);
                                                // If the file exists again, the subscriber returns
                                                // without onComplete, so neither the reset nor
                                                // toStart happens.
                                                if (file.exists()) return;
                                                // Resets the record for a fresh start: status 1, no
                                                // end date, zero byte counts, and downloadAgain
                                                // true, which download() passes to
                                                // setForceReDownload.
                                                model.status = 1;
                                                model.endDate = null;
                                                model.totalBytes = 0;
                                                model.soFarBytes = 0;
                                                model.downloadAgain = true;
                                                downloadParametersDao.update(model);
                                                // Reloads the manager's list from the DAO, so the
                                                // lookup by position in download() sees the reset
                                                // record.
                                                DownloadsManager.getImpl().setParameters(AppDataBase.INSTANCE.getDownloadParametersDao().query());
                                                e.onComplete();
                                            }
                                        })
                                                .compose(mActivity.bindUntilEvent(ActivityEvent.DESTROY))
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new SimpleObserver<Object>() {
                                                    @Override
                                                    public void onComplete() {
                                                        // toStart repeats the network and Wi-Fi checks
                                                        // before downloading. The full refresh redraws the
                                                        // row as unfinished, because its endDate is now
                                                        // null.
                                                        toStart(holder);
                                                        notifyDataSetChanged();
                                                    }
                                                });
                                    });
                                }
                            }
                        });
            }
        }
    };

    /**
     * On Wi-Fi it downloads at once. On another connected network it downloads only when
     * SpUtil.initDownloadWifiSettings returns false, and otherwise shows the noWifi prompt. With
     * no connection it only shows a toast. status also calls this during binding for records in
     * status 0, 1 or 4.
     */
    private void toStart(DownloadItemViewHolder holder) {
        final boolean wifi = NetworkUtils.isWifi(BaseApplication.getInstance());
        if (wifi) {
            download(holder);
        } else {
            final boolean networkConnected = NetworkUtils.isNetworkConnected(BaseApplication.getInstance());
            if (networkConnected) {
                final boolean init = SpUtil.initDownloadWifiSettings(mActivity);
                if (!init) {
                    download(holder);
                } else {
                    noWifi(holder);
                }
            } else {
                ToastUtils.showToast(mActivity, R.string.the_current_network_is_not_connected);
            }
        }
    }

    /**
     * Builds a new prompt on each call and stores it in mAlertMessageDialog before the finishing
     * check. While the activity is finishing, the stored prompt is never shown, so its isShowing
     * is false and the error handler does not treat it as open.
     */
    private void noWifi(final DownloadItemViewHolder holder) {
        mAlertMessageDialog = new AlertMessageDialog(mActivity);
        if (!mActivity.isFinishing()) {
            mAlertMessageDialog.show();
            mAlertMessageDialog.setContentViewText(R.string.whether_to_continue_the_download);
            mAlertMessageDialog.setPositiveView(new NormalAlertDialog.OnPositiveClickListener() {
                @Override
                public void onPositiveViewClickListener() {
                    // Accepting starts this row and stores false under the download_wifi_settings
                    // key through SharedPreferencesUtil.
                    download(holder);
                    SharedPreferencesUtil.saveData(mActivity, "download_wifi_settings", false);

                }
            });
            mAlertMessageDialog.setNegativeView(new NormalAlertDialog.OnNegativeClickListener() {
                @Override
                public void onNegativeViewClickListener() {
                    // Declining checks the network again. If Wi-Fi has returned, this row still
                    // downloads; otherwise every task is paused.
                    if (!mActivity.isFinishing()) {
                        boolean wifi = NetworkUtils.isWifi(mActivity);
                        if (wifi) {
                            download(holder);
                        } else {
                            pauseAllDownload();
                        }
                    }
                }
            });
        }

    }

    /**
     * Pauses every engine task, then on io marks every stored record with status 2 in one bulk
     * update. The manager's in-memory list is not changed here, so rows keep their previous status
     * until that list is reloaded.
     */
    private void pauseAllDownload() {
        FileDownloader.getImpl().pauseAll();
        Observable.create(e -> {
            final DownloadParametersDao downloadParametersDao = AppDataBase.INSTANCE.getDownloadParametersDao();
            List<DownloadParameters> models = downloadParametersDao.query();
            for (DownloadParameters model : models) {
                model.status = 2;
            }
            downloadParametersDao.update(models);
            e.onComplete();
        }).compose(mActivity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Works in two steps. On io, the record for holder.id gets status 1. On main, a task is then
     * started or taken over. With no record, the subscriber returns without onComplete, so nothing
     * starts.
     */
    private void download(final DownloadItemViewHolder holder) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                final DownloadParametersDao downloadParametersDao = AppDataBase.INSTANCE.getDownloadParametersDao();
                DownloadParameters model = downloadParametersDao.query(holder.id);
                if (model == null) return;
                model.status = 1;
                downloadParametersDao.update(model);
                e.onNext(0);
                e.onComplete();
            }
        }).compose(mActivity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Object>() {
                    @Override
                    public void onComplete() {
                        // Stops when DownloadsManager holds no records, because the record below
                        // is fetched from that list by position.
                        if (DownloadsManager.getImpl().getParameters() == null
                                || DownloadsManager.getImpl().getParameters().size() == 0) return;
                        // A task still running for this row (one a page started) gets this
                        // adapter's listener instead of a second task for the same file.
                        if (FileDownloader.getImpl().replaceListener(holder.id, taskDownloadListener) != 0) {
                            DownloadsManager.getImpl().updateViewHolder(holder.id, holder);
                            return;
                        }
                        // The record is fetched by holder.position, not by holder.id, so the
                        // manager's list must still match the adapter's positions at this point.
                        DownloadParameters model = DownloadsManager.getImpl().get(holder.position);
                        // The task downloads url to filePath, with up to 3 automatic retries and a
                        // speed sample at most every 500 ms. It forces a fresh download when
                        // downloadAgain was set by the download-again dialog.
                        BaseDownloadTask task =
                                FileDownloader.getImpl().create(model.url)
                                        .setPath(model.filePath)
                                        .setAutoRetryTimes(3)
                                        .setMinIntervalUpdateSpeed(500)
                                        .setForceReDownload(model.downloadAgain)
                                        .setListener(taskDownloadListener);
                        // The manager receives the task and its holder before start() sets the
                        // engine running with taskDownloadListener.
                        DownloadsManager.getImpl().addTaskForViewHolder(task);
                        DownloadsManager.getImpl().updateViewHolder(holder.id, holder);
                        task.start();
                    }
                });
    }

    @NonNull
    @Override
    public DownloadItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates download_item against the parent without attaching it; RecyclerView adds the
        // view itself.
        return new DownloadItemViewHolder(
                LayoutInflater.from(mActivity).inflate(R.layout.download_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DownloadItemViewHolder holder, int position) {
        DownloadParameters model = DownloadsManager.getImpl().get(position);
        holder.mCbFiles.setSelected(model.select);
        holder.update(model.id, position);
        setIcon(holder, model);
        status(holder, model);
        holder.updateView(mEdit);
        // Progress, so-far size and speed are visible only while endDate is null, meaning the
        // download has not finished.
        holder.mCurrentDownloadProgress.setVisibility(model.endDate == null ? View.VISIBLE : View.GONE);
        holder.mTvCurrentDownloadSize.setVisibility(model.endDate == null ? View.VISIBLE : View.GONE);
        holder.mTvDownloadSpeed.setVisibility(model.endDate == null ? View.VISIBLE : View.GONE);
        holder.mTvTotalSize.setText(String.format(BaseApplication.getInstance().getString(R.string.downloading_total), FileUtil.FormatFileSize(model.totalBytes)));
        isCompleted(holder, model);
        // Both views carry the holder as their tag, which is how every click listener here
        // recovers the row.
        holder.itemView.setTag(holder);
        holder.mBtnDownloadImageStatus.setTag(holder);
        holder.mTvDownloadFileName.setText(model.fileName);
        DownloadsManager.getImpl().updateViewHolder(holder.id, holder);
        // Outside edit mode, both the row and its button route through CheckDoubleClickListener to
        // onCheckDoubleClick.
        if (!mEdit) {
            holder.itemView.setOnClickListener(new CheckDoubleClickListener(this));
            holder.mBtnDownloadImageStatus.setOnClickListener(new CheckDoubleClickListener(this));
        }
        // While the checkbox is visible, the row's click is replaced by selection toggling,
        // overriding the listener set just above.
        if (holder.mCbFiles.getVisibility() == View.VISIBLE) {
            holder.itemView.setOnClickListener(cbSelectClickListener);
        }
    }

    /**
     * A finished row, one with a non-null endDate, hides its button and progress and shows the end
     * date as its status text. Otherwise the row shows the stored byte count and a speed of zero
     * until a progress callback arrives, and its progress is drawn as a percentage.
     */
    private void isCompleted(DownloadItemViewHolder holder, DownloadParameters model) {
        if (model.endDate != null) {
            holder.mBtnDownloadImageStatus.setVisibility(View.GONE);
            // A finished row's tap opens the file, so no start or pause label may stay on it.
            holder.mBtnDownloadImageStatus.setText("");
            holder.mCurrentDownloadProgress.setVisibility(View.GONE);
            holder.mTvDownloadTextStatus.setText(model.endDate);
        } else {
            holder.mTvCurrentDownloadSize.setText(String.format(BaseApplication.getInstance().getString(R.string.downloading_so_far), FileUtil.FormatFileSize(model.soFarBytes)));
            holder.mTvDownloadSpeed.setText(String.format(BaseApplication.getInstance().getString(R.string.downloading_speed), FileUtil.FormatFileSize(0)));
            holder.mCurrentDownloadProgress.setMax(100);
            // percent is scaled to the 0 to 100 range set above, so 0.375 becomes 37 once the int
            // cast truncates it.
            holder.mCurrentDownloadProgress.setProgress((int) (model.percent * 100));
            editing(holder);
        }
    }

    /**
     * A finished APK, recognised by mime type or by an apk suffix, shows the icon read from the
     * file itself, or a packaged APK drawable when none can be read. Other rows pick an icon
     * resource by mime type. When the type is null, empty or the generic octet-stream type, the
     * file name's suffix decides instead.
     */
    private void setIcon(@NonNull DownloadItemViewHolder holder, DownloadParameters model) {
        if (model.endDate != null && (
                "application/vnd.android.package-archive".equalsIgnoreCase(model.mimeType)
                        || "apk".equalsIgnoreCase(FileUtil.getSuffix(model.fileName)))) {

            Drawable drawable = OpenFileUtil.getApkIcon(mActivity, model.filePath);
            if (drawable != null) {
                holder.mImgIcon.setImageDrawable(drawable);
            } else {
                Glide.with(mActivity)
                        .asDrawable()
                        .load(R.drawable.ic_download_apk)
                        .into(holder.mImgIcon);
            }
        } else {
            Integer id;
            if (model.mimeType != null
                    && !model.mimeType.equals("application/octet-stream")
                    && !model.mimeType.equals("")) {
                id = OpenFileUtil.getMimeType(model.mimeType);
            } else {
                id = OpenFileUtil.getSuffixIcon(model.fileName);
            }

            Glide.with(mActivity)
                    .asDrawable()
                    .load(id)
                    .into(holder.mImgIcon);
        }
    }

    private void status(DownloadItemViewHolder holder, DownloadParameters model) {
        // Only statuses 0, 1, 4 and 2 change the row here. Other values, including the 3 written
        // on completion, leave the row to isCompleted. For 0, 1 and 4 the bind itself calls
        // toStart, so showing such a row can start or take over its download.
        switch (model.status) {
            case 0:
            case 1:
            case 4:
                toStart(holder);
                holder.mTvDownloadTextStatus.setText(R.string.status_downloading);
                holder.mBtnDownloadImageStatus.setBackgroundResource(R.drawable.img_time_out);
                break;
            case 2:
                holder.mBtnDownloadImageStatus.setText(R.string.start);
                holder.mTvDownloadTextStatus.setText(R.string.download_pause);
                holder.mBtnDownloadImageStatus.setBackgroundResource(R.drawable.img_download);
                break;
        }
    }

    private void editing(DownloadItemViewHolder holder) {
        // Only unfinished rows reach here; edit mode hides their action button.
        if (mEdit) {
            holder.mBtnDownloadImageStatus.setVisibility(View.GONE);
        } else {
            holder.mBtnDownloadImageStatus.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the same manager list that onBindViewHolder indexes by position.
        return DownloadsManager.getImpl().getTaskCounts();
    }

    /**
     * Deletes every selected record on io. It walks a copy of the manager's list, and for each
     * selected record deletes the file if it is a regular file, removes its holder mapping, pauses
     * its task, clears the engine's saved state for that id and path, and deletes the DAO record.
     * The remaining DAO records then replace the manager's list on main before the refresh.
     */
    public void deleteAll() {
        Observable.create(new ObservableOnSubscribe<List<DownloadParameters>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DownloadParameters>> e) throws Exception {
                final DownloadParametersDao downloadParametersDao = AppDataBase.INSTANCE.getDownloadParametersDao();
                // The copy lets the iterator remove entries without altering the manager's own
                // list from the io thread.
                List<DownloadParameters> models = new ArrayList<>(DownloadsManager.getImpl().getParameters());
                for (Iterator<DownloadParameters> iterator = models.iterator(); iterator.hasNext(); ) {
                    DownloadParameters model = iterator.next();
                    if (model.select) {
                        File file = new File(model.filePath);
                        if (file.exists() && file.isFile()) {
                            file.delete();
                        }
                        DownloadsManager.getImpl().removeTaskForViewHolder(model.id);
                        FileDownloader.getImpl().pause(model.id);
                        FileDownloader.getImpl().clear(model.id, model.filePath);
                        iterator.remove();
                        downloadParametersDao.delete(model);
                    }
                }
                e.onNext(downloadParametersDao.query());
                e.onComplete();
            }
        }).compose(mActivity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<DownloadParameters>>() {
                    @Override
                    public void onNext(List<DownloadParameters> downloadParameters) {
                        DownloadsManager.getImpl().setParameters(downloadParameters);
                    }

                    @Override
                    public void onComplete() {
                        notifyDataSetChanged();
                        // The selected count is recomputed from the reloaded list. The view
                        // model's refresh and complete flags are then raised.
                        mOnDeleteSizeClickListener.onDeleteItemClick(selectDeleteSize());
                        DownloadViewModel viewModel = DownloadViewModel.getDownloadViewModel(mActivity);
                        viewModel.setRefresh(true);
                        viewModel.setComplete(true);
                    }
                });
    }


    /**
     * Changing edit mode clears every record's selection. Records are reloaded from the DAO on io
     * with select set to false, and they replace the manager's list on main. With no records the
     * list is left as it is, but the refresh still runs.
     */
    void setEdit(boolean edit) {
        this.mEdit = edit;
        Observable.create(new ObservableOnSubscribe<List<DownloadParameters>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DownloadParameters>> e) throws Exception {
                final DownloadParametersDao downloadParametersDao = AppDataBase.INSTANCE.getDownloadParametersDao();
                List<DownloadParameters> models = downloadParametersDao.query();
                if (models != null && models.size() > 0) {
                    for (DownloadParameters parameters : models) {
                        parameters.select = false;
                    }
                    e.onNext(models);
                }
                e.onComplete();
            }
        }).compose(mActivity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<DownloadParameters>>() {
                    @Override
                    public void onNext(List<DownloadParameters> downloadParameters) {
                        DownloadsManager.getImpl().setParameters(downloadParameters);
                    }

                    @Override
                    public void onComplete() {
                        notifyDataSetChanged();
                    }
                });
    }


    /**
     * With select true, every record becomes selected. With select false, each record is inverted,
     * since the condition reads as (select || !parameters.select): a ticked record becomes
     * unticked and an unticked one becomes ticked. Returns the new count from selectDeleteSize.
     */
    int setSelect(boolean select) {
        List<DownloadParameters> models = DownloadsManager.getImpl().getParameters();
        if (models != null && models.size() > 0) {
            for (DownloadParameters parameters : models) {
                parameters.select = select || !parameters.select ? true : false;
            }
            notifyDataSetChanged();
        }
        return selectDeleteSize();
    }

    /**
     * Counts records whose select flag is set. A null or empty list gives 0.
     */
    private int selectDeleteSize() {
        List<DownloadParameters> models = DownloadsManager.getImpl().getParameters();
        List<Object> deleteFiles = new ArrayList<>();
        if (models != null && models.size() > 0) {
            for (DownloadParameters parameters : models) {
                if (parameters.select) {
                    deleteFiles.add(parameters);
                }
            }
        }
        return deleteFiles.size();
    }

    @Override
    public void onCheckDoubleClick(View v) {
        if (v.getTag() == null) {
            return;
        }
        final DownloadItemViewHolder holder = (DownloadItemViewHolder) v.getTag();
        CharSequence action = holder.mBtnDownloadImageStatus.getText();
        if (action.equals(v.getResources().getString(R.string.pause))) {

            // As in the button listener: pause first, then store status 2, also in the shown list
            // so a later bind does not start the row again.
            FileDownloader.getImpl().pause(holder.id);
            DownloadsManager.getImpl().get(holder.position).status = 2;
            Observable.create(e -> {
                final DownloadParametersDao downloadParametersDao = AppDataBase.INSTANCE.getDownloadParametersDao();
                DownloadParameters model = downloadParametersDao.query(holder.id);
                model.status = 2;
                downloadParametersDao.update(model);
                e.onComplete();
            }).compose(mActivity.bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe();
        } else if (action.equals(v.getResources().getString(R.string.start))) {
            toStart(holder);
        } else {
            // The record is read again from the DAO by id, so the file path and name come from
            // stored data rather than the in-memory list. With no record, the chain ends silently.
            Observable.<DownloadParameters>create(e -> {
                final DownloadParametersDao downloadParametersDao = AppDataBase.INSTANCE.getDownloadParametersDao();
                DownloadParameters model = downloadParametersDao.query(holder.id);
                if (model != null) {
                    e.onNext(model);
                }
                e.onComplete();
            }).compose(mActivity.bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<DownloadParameters>() {
                        @Override
                        public void onNext(DownloadParameters model) {
                            // A null intent means the file could not be opened, which offers a
                            // fresh download instead.
                            Intent intent = OpenFileUtil.openFile(mActivity, model.filePath, model.fileName);
                            if (intent != null) {
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                mActivity.startActivity(intent);
                            } else {
                                AlertMessageDialog del = new AlertMessageDialog(mActivity);
                                del.show();
                                del.setContentViewText(R.string.file_no_exists_download_again);
                                del.setPositiveViewText(R.string.download_again);
                                del.setPositiveView(() -> {
                                    // Without a connection the dialog only shows a toast, and the
                                    // record keeps its finished state.
                                    if (!NetworkUtils.isNetworkConnected(mActivity)) {
                                        ToastUtils.showToast(mActivity, R.string.the_current_network_is_not_connected);
                                        return;
                                    }
                                    Observable.create(new ObservableOnSubscribe<Object>() {
                                        @Override
                                        public void subscribe(ObservableEmitter<Object> e) throws Exception {
                                            final DownloadParametersDao downloadParametersDao = AppDataBase.INSTANCE.getDownloadParametersDao();
                                            File file = new File(model.filePath);
                                            // The reset happens only while the file is still
                                            // missing; otherwise onComplete is not sent and
                                            // toStart does not run.
                                            if (file.exists()) return;
                                            // downloadAgain true makes download() force a fresh
                                            // transfer. Zero byte counts and a null endDate make
                                            // the next bind draw the row as unfinished.
                                            model.status = 1;
                                            model.endDate = null;
                                            model.totalBytes = 0;
                                            model.soFarBytes = 0;
                                            model.downloadAgain = true;
                                            downloadParametersDao.update(model);
                                            // The manager's list is replaced with the reset
                                            // records before toStart runs on main, because
                                            // download() later reads the record by position.
                                            DownloadsManager.getImpl().setParameters(AppDataBase.INSTANCE.getDownloadParametersDao().query());
                                            e.onComplete();
                                        }
                                    })
                                            .compose(mActivity.bindUntilEvent(ActivityEvent.DESTROY))
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new SimpleObserver<Object>() {
                                                @Override
                                                public void onComplete() {
                                                    // toStart applies the same Wi-Fi rules as a normal
                                                    // start. The refresh redraws every row from the
                                                    // reloaded list.
                                                    toStart(holder);
                                                    notifyDataSetChanged();
                                                }
                                            });
                                });
                            }
                        }
                    });
        }
    }
}
