/*
 * Shows total and free storage plus a file count and size for each of seven download categories,
 * and opens a per-category browser when a row is tapped. onActivityCreated starts a
 * ContentDataLoadTask with this fragment as its listener: onStartLoad sets every label to zero,
 * and onFinishLoad fills the labels from ContentDataControl's per-type totals. Later refreshes
 * call the task's doInBackground on an io thread and then onFinishLoad on the main thread. Either
 * the DownloadViewModel complete LiveData or a matching activity result starts a refresh. The
 * labels are bound in onCreateView, which runs before onActivityCreated, so they exist before the
 * first callback.
 */
package com.mc.browser.download;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.deckview.utils.SharedPreferencesUtil;
import com.mc.browser.BaseApplication;
import com.mc.browser.R;
import com.mc.browser.bean.StorageBean;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.config.Constants;
import com.mc.browser.dao.FileType;
import com.mc.browser.fragment.BaseFragment;
import com.mc.browser.interfaces.OnCheckDoubleClick;
import com.mc.browser.utils.FileUtil;
import com.mc.browser.utils.StorageUtils;
import com.mc.browser.view.CheckDoubleClickListener;
import com.mc.browser.viewmodel.DownloadViewModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class FileManageFragment extends BaseFragment implements ContentDataLoadTask.OnContentDataLoadListener, OnCheckDoubleClick {

    private static final String TAG = FileManageFragment.class.getSimpleName();
    /**
     * Byte sums over every storage volume from StorageUtils, rebuilt on each getSize call and read
     * only there.
     */
    long mTotal;
    long mAvailable;

    /**
     * Created in onActivityCreated and set to null in onDestroy; downloadRefreshView checks for
     * null so it does nothing before creation or after destruction.
     */
    ContentDataLoadTask mContentDataLoadTask;

    /**
     * Count-and-size labels, one per category, bound in initView and written only by onStartLoad
     * and onFinishLoad.
     */
    private AppCompatTextView mTvZip;
    private AppCompatTextView mTvApk;
    private AppCompatTextView mTvVideo;
    private AppCompatTextView mTvAudio;
    private AppCompatTextView mTvImage;
    private AppCompatTextView mTvDoc;
    private AppCompatTextView mTvOther;

    /**
     * Kept so the same instance can be passed to removeObserver in onDestroyView.
     */
    private Observer<Boolean> mCompleteObserver;


    /**
     * The arguments Bundle is empty; the fragment reads no arguments.
     */
    public static FileManageFragment newInstance() {
        FileManageFragment fragment = new FileManageFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContentDataLoadTask = new ContentDataLoadTask(BaseApplication.getInstance().getApplicationContext());
        // The listener is set before execute so that the task's first callbacks reach this
        // fragment.
        mContentDataLoadTask.setmOnContentDataLoadListener(this);
        mContentDataLoadTask.execute();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_file_manage, container, false);
        // Reports event id 201340 for opening this screen; each category tap in onCheckDoubleClick
        // reports its own id.
        buriedPointStatistics(201340);

        AppCompatTextView appCompatTextView = v.findViewById(R.id.available_memory);
        initView(v);
        // Runs synchronously on the main thread, once per view creation.
        getSize(appCompatTextView);
        refreshView();
        return v;
    }

    private void refreshView() {
        // This observer is not tied to the fragment's lifecycle, so it is removed in onDestroyView.
        // onFinishLoad relies on isAdded to avoid touching a detached fragment.
        mCompleteObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // The Boolean value is ignored; any emission, true or false, triggers a refresh.
                downloadRefreshView();
            }
        };
        // observeForever delivers a value already held by the LiveData at once. On the first view
        // creation that happens before onActivityCreated has built the task, so
        // downloadRefreshView finds a null task and skips.
        DownloadViewModel.getDownloadViewModel(getActivity()).getComplete().observeForever(mCompleteObserver);

    }

    private void downloadRefreshView() {

        if (mContentDataLoadTask != null) {
            Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> observableEmitter) throws Exception {
                    // doInBackground is called directly for each refresh, because execute is only
                    // used once, in onActivityCreated; onStartLoad is not called on this path.
                    mContentDataLoadTask.doInBackground();
                    observableEmitter.onComplete();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleObserver<Object>() {
                        @Override
                        public void onComplete() {
                            onFinishLoad();
                        }
                    });
        }

    }

    private void initView(View v) {

        AppCompatTextView tvZip = v.findViewById(R.id.tv_zip);
        AppCompatTextView tvapk = v.findViewById(R.id.tv_apk);
        AppCompatTextView tvVideo = v.findViewById(R.id.tv_video);
        AppCompatTextView tvAudio = v.findViewById(R.id.tv_audio);
        AppCompatTextView tvImage = v.findViewById(R.id.tv_image);
        AppCompatTextView tvDoc = v.findViewById(R.id.tv_doc);
        AppCompatTextView tvOther = v.findViewById(R.id.tv_other);
        // The stored flag under "day_night_mode" picks the icon set, defaulting to day when the
        // key is absent.
        boolean nightMode = (boolean) SharedPreferencesUtil.getData(getContext(), "day_night_mode", false);
        if (nightMode) {
            // The drawable goes in the top slot (left, top, right, bottom), so each icon sits
            // above its label text.
            tvAudio.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_download_file_audio_night, 0, 0);
            tvapk.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_download_file_apk_night, 0, 0);
            tvVideo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_download_file_video_night, 0, 0);
            tvZip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_download_file_zip_night, 0, 0);
            tvOther.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_download_file_other_night, 0, 0);
            tvDoc.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_download_file_doc_night, 0, 0);
            tvImage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_download_file_image_night, 0, 0);
        } else {
            tvAudio.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_download_file_audio_day, 0, 0);
            tvapk.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_download_file_apk_day, 0, 0);
            tvVideo.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_download_file_video_day, 0, 0);
            tvZip.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_download_file_zip_day, 0, 0);
            tvOther.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_download_file_other_day, 0, 0);
            tvDoc.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_download_file_doc_day, 0, 0);
            tvImage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_download_file_image_day, 0, 0);
        }

        // These count labels are separate views from the icon labels above and are the ones the
        // load callbacks update.
        mTvZip = v.findViewById(R.id.tv_zip_count);
        mTvVideo = v.findViewById(R.id.tv_video_count);
        mTvAudio = v.findViewById(R.id.tv_audio_count);
        mTvDoc = v.findViewById(R.id.tv_doc_count);
        mTvImage = v.findViewById(R.id.tv_image_count);
        mTvOther = v.findViewById(R.id.tv_other_count);
        mTvApk = v.findViewById(R.id.tv_apk_count);

        // Each row gets its own CheckDoubleClickListener that forwards to onCheckDoubleClick,
        // which switches on these same row ids.
        v.findViewById(R.id.linear_zip).setOnClickListener(new CheckDoubleClickListener(this));
        v.findViewById(R.id.linear_video).setOnClickListener(new CheckDoubleClickListener(this));
        v.findViewById(R.id.linear_audio).setOnClickListener(new CheckDoubleClickListener(this));
        v.findViewById(R.id.linear_doc).setOnClickListener(new CheckDoubleClickListener(this));
        v.findViewById(R.id.linear_image).setOnClickListener(new CheckDoubleClickListener(this));
        v.findViewById(R.id.linear_other).setOnClickListener(new CheckDoubleClickListener(this));
        v.findViewById(R.id.linear_apk).setOnClickListener(new CheckDoubleClickListener(this));

    }


    void getSize(AppCompatTextView appCompatTextView) {

        // Recomputed from scratch each time the view is created
        mTotal = 0;
        mAvailable = 0;
        ArrayList<StorageBean> data = StorageUtils.getStorageData(BaseApplication.getInstance());
        // A null or empty list leaves both sums at zero, so the label reads zero available of zero
        // total.
        if (data != null && data.size() > 0) {
            for (StorageBean storage : data) {
                mTotal = mTotal + StorageUtils.getTotalSize(storage.getPath());
                mAvailable = mAvailable + StorageUtils.getAvailableSize(storage.getPath());
            }
        }
        // The format string takes the available size first and the total second.
        appCompatTextView.setText(String.format(getString(R.string.available_memory), FileUtil.FormatFileSize(mAvailable), FileUtil.FormatFileSize(mTotal)));
    }

    @Override
    public void onCheckDoubleClick(View v) {
        Context context = v.getContext();
        // Views whose id is not one of the seven rows are ignored.
        switch (v.getId()) {
            case R.id.linear_apk:
                buriedPointStatistics(201347);
                setClass(context, FileType.APK);
                break;
            case R.id.linear_audio:
                buriedPointStatistics(201343);
                setClass(context, FileType.AUDIOS);
                break;
            case R.id.linear_doc:
                buriedPointStatistics(201344);
                setClass(context, FileType.DOC);
                break;
            case R.id.linear_image:
                buriedPointStatistics(201345);
                setClass(context, FileType.IMAGE);
                break;
            case R.id.linear_other:
                buriedPointStatistics(201346);
                setClass(context, FileType.OTHER);
                break;
            case R.id.linear_video:
                buriedPointStatistics(201342);
                setClass(context, FileType.VIDEO);
                break;
            case R.id.linear_zip:
                buriedPointStatistics(201341);
                setClass(context, FileType.ZIP);
                break;
        }
    }

    private void setClass(Context context, FileType fileType) {
        Intent intent = DownloadFileManageActivity.newIntent(context, fileType);
        // The result comes back to onActivityResult under request code FILE_MANAGE.
        startActivityForResult(intent, Constants.FILE_MANAGE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is compared with FILE_MANAGE. A cancel or any other result leaves
        // the counts unchanged.
        if (resultCode == Constants.FILE_MANAGE) {
            downloadRefreshView();
        }


    }

    @Override
    public void onDestroyView() {
        if (mCompleteObserver != null) {
            // The view model is fetched again from the activity so the observer is removed from
            // the same LiveData it was added to. A new observer is added on the next onCreateView.
            DownloadViewModel.getDownloadViewModel(getActivity()).getComplete().removeObserver(mCompleteObserver);
            mCompleteObserver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // ContentDataControl is used through static calls, so its totals outlive this instance
        // unless cleared here.
        ContentDataControl.clear();
        if (mContentDataLoadTask != null) {
            // The task is cancelled and its listener cleared, so the task keeps no reference to
            // this fragment; the null field then stops any later downloadRefreshView.
            mContentDataLoadTask.cancel(true);
            mContentDataLoadTask.setmOnContentDataLoadListener(null);
            mContentDataLoadTask = null;
        }
    }

    @Override
    public void onStartLoad() {
        // Skips updates once the fragment is detached, since getString needs an attached context.
        if (isAdded()) {

            // number_of_memory takes a count and a formatted size; each category starts at 0 files
            // of size 0.
            mTvZip.setText(String.format(getString(R.string.number_of_memory), 0, FileUtil.FormatFileSize(0)));
            mTvDoc.setText(String.format(getString(R.string.number_of_memory), 0, FileUtil.FormatFileSize(0)));
            mTvApk.setText(String.format(getString(R.string.number_of_memory), 0, FileUtil.FormatFileSize(0)));
            mTvAudio.setText(String.format(getString(R.string.number_of_memory), 0, FileUtil.FormatFileSize(0)));
            mTvImage.setText(String.format(getString(R.string.number_of_memory), 0, FileUtil.FormatFileSize(0)));
            mTvVideo.setText(String.format(getString(R.string.number_of_memory), 0, FileUtil.FormatFileSize(0)));
            mTvOther.setText(String.format(getString(R.string.number_of_memory), 0, FileUtil.FormatFileSize(0)));
        }
    }

    @Override
    public void onFinishLoad() {
        if (isAdded()) {
            // Each category's file count and byte total come from ContentDataControl, filled by
            // the task's background work.
            mTvZip.setText(String.format(getString(R.string.number_of_memory), ContentDataControl.getTypeCount(FileType.ZIP), FileUtil.FormatFileSize(ContentDataControl.getTypeTotal(FileType.ZIP))));
            mTvDoc.setText(String.format(getString(R.string.number_of_memory), ContentDataControl.getTypeCount(FileType.DOC), FileUtil.FormatFileSize(ContentDataControl.getTypeTotal(FileType.DOC))));
            mTvApk.setText(String.format(getString(R.string.number_of_memory), ContentDataControl.getTypeCount(FileType.APK), FileUtil.FormatFileSize(ContentDataControl.getTypeTotal(FileType.APK))));
            mTvAudio.setText(String.format(getString(R.string.number_of_memory), ContentDataControl.getTypeCount(FileType.AUDIOS), FileUtil.FormatFileSize(ContentDataControl.getTypeTotal(FileType.AUDIOS))));
            mTvImage.setText(String.format(getString(R.string.number_of_memory), ContentDataControl.getTypeCount(FileType.IMAGE), FileUtil.FormatFileSize(ContentDataControl.getTypeTotal(FileType.IMAGE))));
            mTvVideo.setText(String.format(getString(R.string.number_of_memory), ContentDataControl.getTypeCount(FileType.VIDEO), FileUtil.FormatFileSize(ContentDataControl.getTypeTotal(FileType.VIDEO))));
            mTvOther.setText(String.format(getString(R.string.number_of_memory), ContentDataControl.getTypeCount(FileType.OTHER), FileUtil.FormatFileSize(ContentDataControl.getTypeTotal(FileType.OTHER))));
        }
    }
}
