/*
 * Binds one row of the download list in one of three states: finished (updateDownloaded), paused,
 * failed or not started (updateNotDownloaded), or in progress (updateDownloading). update stores
 * the database row id that updateDownloading captures for its progress write, so it must be set
 * before that bind. A finished bind sends a media-scan broadcast for the file, sets the completion
 * flag on the DownloadViewModel and, for APKs, stores the extracted icon in the database. Database
 * work runs on the io scheduler and is disposed when the activity is destroyed.
 */
package com.mc.browser.download;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.deckview.pickerview.utils.FileProvider7;
import com.deckview.utils.SharedPreferencesUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.mc.browser.BaseApplication;
import com.mc.browser.R;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.DownloadParameters;
import com.mc.browser.dao.DownloadParametersDao;
import com.mc.browser.utils.FileUtil;
import com.mc.browser.utils.ImageUtil;
import com.mc.browser.utils.OpenFileUtil;
import com.mc.browser.viewmodel.DownloadViewModel;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public class DownloadItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Views are looked up once in assignViews and then only have their values changed by the bind
     * methods.
     */
    RelativeLayout mLayout;
    AppCompatButton mBtnDownloadImageStatus;
    ProgressBar mCurrentDownloadProgress;
    AppCompatImageView mImgIcon;
    AppCompatImageView mCbFiles;
    AppCompatTextView mTvDownloadTextStatus, mTvDownloadFileName, mTvDownloadSpeed, mTvCurrentDownloadSize, mTvTotalSize;

    /**
     * id keys the DownloadParameters query in updateDownloading; both are set through update.
     */
    public int id, position;

    /**
     * View lookups and the night-mode alpha happen once here, so a mode change reaches only
     * holders created after it.
     */
    DownloadItemViewHolder(View itemView) {
        super(itemView);
        assignViews(itemView);
    }

    /**
     * GONE rather than INVISIBLE, so the checkbox takes no space outside edit mode.
     */
    void updateView(boolean isEdit) {
        mCbFiles.setVisibility(isEdit ? View.VISIBLE : View.GONE);
    }

    public View findViewById(int id) {
        return itemView.findViewById(id);
    }

    /**
     * Call before updateDownloading, which copies id into its background write when it runs.
     */
    public void update(int id, int position) {
        this.id = id;
        this.position = position;
    }


    /**
     * The progress bar is set full (max 1, progress 1) before being hidden, and the button, speed
     * and so-far texts are emptied and hidden, so a recycled holder keeps none of the in-progress
     * state; the status line shows parameters.endDate.
     */
    void updateDownloaded(final DownloadActivity activity, DownloadParameters parameters) {
        getIcon(activity, parameters);
        updateAlbum(activity, parameters);
        refreshView(activity);
        mCurrentDownloadProgress.setMax(1);
        mCurrentDownloadProgress.setProgress(1);
        mCurrentDownloadProgress.setVisibility(View.GONE);
        mTvDownloadTextStatus.setText(parameters.endDate);
        mBtnDownloadImageStatus.setVisibility(View.GONE);
        mBtnDownloadImageStatus.setText("");
        mTvDownloadSpeed.setText("");
        mTvDownloadSpeed.setVisibility(View.GONE);
        mTvCurrentDownloadSize.setText("");
        mTvCurrentDownloadSize.setVisibility(View.GONE);
    }

    private void refreshView(final DownloadActivity activity) {
        DownloadViewModel downloadViewModel = DownloadViewModel.getDownloadViewModel(activity);
        downloadViewModel.setComplete(true);
    }

    private void updateAlbum(final DownloadActivity activity, DownloadParameters parameters) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri fileUri = Uri.fromFile(new File(parameters.filePath));
        intent.setData(fileUri);
        activity.sendBroadcast(intent);
    }

    private void getIcon(final DownloadActivity activity, final DownloadParameters parameters) {
        // A file counts as an APK by MIME type or by its "apk" suffix; a null mimeType is not an
        // APK type. For other types the icon is left unchanged.
        if ("application/vnd.android.package-archive".equalsIgnoreCase(parameters.mimeType) || "apk".equalsIgnoreCase(FileUtil.getSuffix(parameters.fileName))) {//apk文件
            // Passed on to saveIcon even when null; saveIcon then writes nothing.
            Drawable drawable = OpenFileUtil.getApkIcon(activity, parameters.filePath);
            mImgIcon.setImageDrawable(drawable);
            saveIcon(activity, parameters, drawable);
        }
    }

    /**
     * On the io scheduler, converts the drawable to bytes, writes them into parameters.icon and
     * updates that row, then reloads all rows into DownloadsManager so its list also has the icon.
     * A null bitmap or an empty byte array skips the write.
     */
    private void saveIcon(final DownloadActivity activity, final DownloadParameters parameters, final Drawable drawable) {
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                if (drawable != null) {
                    Bitmap bitmap = ImageUtil.drawableToBitmap(drawable);
                    if (bitmap != null) {
                        byte[] icon = ImageUtil.bitmapToByte(bitmap);
                        if (icon != null && icon.length > 0) {
                            DownloadParametersDao downloadParametersDao = AppDataBase.INSTANCE.getDownloadParametersDao();
                            parameters.icon = icon;
                            downloadParametersDao.update(parameters);
                            List<DownloadParameters> downloadParameters = downloadParametersDao.query();
                            DownloadsManager.getImpl().setParameters(downloadParameters);
                        }
                    }
                }
                // Completion is sent in every branch, so the stream ends even when nothing was
                // saved.
                e.onComplete();
            }
        }).compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Opens the APK through the URI from FileProvider7 and grants the receiving activity read and
     * write access to it; nothing starts when OpenFileUtil returns no intent.
     */
    private void install(DownloadActivity activity, DownloadParameters parameters) {
        File file = new File(parameters.filePath);
        Uri apkUri = FileProvider7.getUriForFile(activity, file);
        Intent intent = OpenFileUtil.getApkFileIntent(apkUri);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            activity.startActivity(intent);
        }
    }

    void updateNotDownloaded(final int status, final long sofarBytes,
                             final long totalBytes) {
        // Only paused and error get their own text; every other status, including one not yet
        // started, shows not_downloaded.
        switch (status) {
            case FileDownloadStatus.paused:
                mTvDownloadTextStatus.setText(R.string.download_pause);
                break;
            case FileDownloadStatus.error:
                mTvDownloadTextStatus.setText(R.string.download_error);
                break;
            default:
                mTvDownloadTextStatus.setText(R.string.not_downloaded);
                break;
        }
        // Bar, speed and so-far text copy the button's current visibility, so they stay hidden
        // after updateDownloaded hid the button and show when it is visible.
        mCurrentDownloadProgress.setVisibility(mBtnDownloadImageStatus.getVisibility());
        mTvDownloadSpeed.setVisibility(mBtnDownloadImageStatus.getVisibility());
        mTvCurrentDownloadSize.setVisibility(mBtnDownloadImageStatus.getVisibility());
        mBtnDownloadImageStatus.setBackgroundResource(R.drawable.img_download);
        // The start label is set but drawn transparent, so only the img_download background shows.
        mBtnDownloadImageStatus.setTextColor(Color.TRANSPARENT);
        mBtnDownloadImageStatus.setText(R.string.start);
        mTvDownloadSpeed.setText(String.format(BaseApplication.getInstance().getString(R.string.downloading_speed), "0B"));
    }


    void updateDownloading(DownloadActivity activity, final BaseDownloadTask task, final int status) {
        mBtnDownloadImageStatus.setBackgroundResource(R.drawable.img_time_out);
        mBtnDownloadImageStatus.setText(R.string.pause);
        if (task != null) {
            // With a total of zero or less, progress texts and the database write are skipped;
            // only the button and status line change.
            if (task.getSmallFileTotalBytes() > 0) {
                final int total = task.getSmallFileTotalBytes();
                // For example, 256 of 1024 bytes gives 0.25, shown as 25 on a bar with max 100.
                final float percent = (float) task.getSmallFileSoFarBytes() / total;
                mCurrentDownloadProgress.setMax(100);
                mCurrentDownloadProgress.setProgress((int) (percent * 100));
                int speed = task.getSpeed();
                // getSpeed is multiplied by 1024 before formatting, so a speed of 50 is formatted
                // as 51200 bytes.
                speed = 1024 * speed;
                mTvDownloadSpeed.setText(String.format(BaseApplication.getInstance().getString(R.string.downloading_speed), FileUtil.FormatFileSize(speed)));
                int soFar = task.getSmallFileSoFarBytes();
                mTvCurrentDownloadSize.setText(String.format(BaseApplication.getInstance().getString(R.string.downloading_so_far), FileUtil.FormatFileSize(soFar)));
                mTvTotalSize.setText(String.format(BaseApplication.getInstance().getString(R.string.downloading_total), FileUtil.FormatFileSize(total)));

                final int rowId = id;
                BackpressureStrategy strategy = BackpressureStrategy.LATEST;
                Flowable.create(new FlowableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(FlowableEmitter<Object> e) throws Exception {
                        // Runs on the io scheduler on every progress call and emits nothing but
                        // completion. id is read from the holder when this is created, not when
                        // it runs.
                        DownloadParametersDao downloadParametersDao = AppDataBase.INSTANCE.getDownloadParametersDao();
                        DownloadParameters downloadParameters = downloadParametersDao.query(rowId);
                        if (downloadParameters != null) {
                            // A percent above 1 is not stored; soFarBytes is read from the task
                            // again and may differ from the value percent was computed from.
                            if (percent <= 1) {
                                downloadParameters.percent = percent;
                            }
                            downloadParameters.soFarBytes = task.getSmallFileSoFarBytes();
                            downloadParameters.totalBytes = total;
                            downloadParameters.downloadAgain = false;
                            downloadParametersDao.update(downloadParameters);
                        }
                        e.onComplete();
                    }
                }, strategy).compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe();
            }
        }

        // Any status other than progress shows the formatted status string with the numeric status
        // in it.
        if (status != FileDownloadStatus.progress) {
            mTvDownloadTextStatus.setText(BaseApplication.getInstance().getString(R.string.tasks_manager_demo_status_downloading, status));
        } else {
            mTvDownloadTextStatus.setText(R.string.status_downloading);
        }
    }

    /**
     * Each cast requires the row layout to hold that widget type at that id, else
     * ClassCastException.
     */
    private void assignViews(View itemView) {
        mLayout = (RelativeLayout) findViewById(R.id.container);
        mTvDownloadFileName = (AppCompatTextView) findViewById(R.id.tv_download_file_name);
        mImgIcon = (AppCompatImageView) findViewById(R.id.img_icon);
        mTvDownloadTextStatus = (AppCompatTextView) findViewById(R.id.tv_download_text_status);
        mCurrentDownloadProgress = (ProgressBar) findViewById(R.id.download_progress);
        mBtnDownloadImageStatus = (AppCompatButton) findViewById(R.id.img_download_image_status);
        mTvDownloadSpeed = (AppCompatTextView) findViewById(R.id.tv_download_speed);
        mTvCurrentDownloadSize = (AppCompatTextView) findViewById(R.id.tv_current_download_size);
        mTvTotalSize = (AppCompatTextView) findViewById(R.id.tv_download_file_size);
        mCbFiles = (AppCompatImageView) findViewById(R.id.cb_files);
        // Reads the day_night_mode preference, default false; night mode dims the icon and
        // checkbox to 0.55 alpha, and day mode sets 1.0 explicitly so a recycled holder never
        // keeps the dimmed value.
        boolean isNightMode = (Boolean) SharedPreferencesUtil.getData(itemView.getContext(), "day_night_mode", false);
        if (isNightMode) {
            mImgIcon.setAlpha(0.55f);
            mCbFiles.setAlpha(0.55f);
        } else {
            mImgIcon.setAlpha(1.0f);
            mCbFiles.setAlpha(1.0f);
        }
    }
}
