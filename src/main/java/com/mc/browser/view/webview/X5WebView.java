/*
 * Extends ActionModeWebView into the browser's page view. The constructor applies a night-mode
 * background and WebSettings, with the user agent taken from preferences and the default zoom
 * chosen by screen density, and installs a download listener. A download request goes from a
 * confirm dialog through network and Wi-Fi checks to startDownload. On an io thread, startDownload
 * checks that the target path lies under the public MCBrowser folder and records a row through
 * DownloadParametersDao; on the main thread it hands a FileDownloader task to DownloadsManager.
 * The task's listener writes progress, completion and errors back to that row and republishes the
 * list through the shared volatile mParameters; after an error it waits for the network to return
 * and restarts the task.
 */
package com.mc.browser.view.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.widget.PopupWindow;

import com.deckview.utils.SharedPreferencesUtil;
import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity;
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.mc.browser.BaseApplication;
import com.mc.browser.R;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.config.Constants;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.DownloadParameters;
import com.mc.browser.dao.DownloadParametersDao;
import com.mc.browser.download.DownloadActivity;
import com.mc.browser.download.DownloadDialogFragment;
import com.mc.browser.download.DownloadsManager;
import com.mc.browser.exception.DataExistException;
import com.mc.browser.fragment.NormalAlertDialog;
import com.mc.browser.ui.BaseActivity;
import com.mc.browser.utils.DefaultFormat;
import com.mc.browser.utils.FileUtil;
import com.mc.browser.utils.NetworkUtils;
import com.mc.browser.utils.OpenFileUtil;
import com.mc.browser.utils.SpUtil;
import com.mc.browser.utils.ToastUtils;
import com.mc.browser.utils.URLUtils;
import com.mc.browser.utils.ViewUtils;
import com.mc.browser.view.CheckDownloadListener;
import com.mc.browser.view.dialog.AlertMessageDialog;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * description: 重写webview
 *
 */
@SuppressLint("ViewConstructor")
public class X5WebView extends ActionModeWebView {
    private static final String TAG = X5WebView.class.getSimpleName();

    /**
     * Set from the constructor's cast of the context, so this view must be created by a
     * BaseActivity. It supplies the fragment manager, the bindUntilEvent(DESTROY) lifecycle
     * binding on every Rx chain here, and the target for broadcasts.
     */
    private BaseActivity mActivity;
    /**
     * Holds the last Wi-Fi prompt built by noWifi; the reconnect handler in error() checks
     * isShowing on it so it neither stacks a second prompt nor restarts the task while one is
     * open.
     */
    private AlertMessageDialog mDialog;

    /**
     * 当前网站标记加载过程中网络异常的资源后跳转的URL
     */
    public static final String NETWORKERRORURL = "file:///android_asset/errorPage/error.html";

    private List<String> mActionList = new ArrayList<>();

    private OnTouchCallback mOnTouchCallback;
    private OnScrollChangeListener mOnScrollChangeListener;
    private X5WebView.ActionSelectListener mActionSelectListener;
    /**
     * Latest snapshot of all download rows. It is written on io threads (the filter, the
     * re-download path and setDownloadParam) and read on the main thread in startTask, hence
     * volatile.
     */
    private volatile List<DownloadParameters> mParameters;

    private ActionMode mActionMode;
    /**
     * Keeps the WebView's built-in user agent captured before any override, so getUserAgent
     * returns that value rather than the string actually set.
     */
    private String mUserAgent;

    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView(final Context context, AttributeSet set) {

        super(context, set);
        // Throws ClassCastException if the view is inflated with any context that is not a
        // BaseActivity.
        mActivity = (BaseActivity) context;
        setWebViewBackground();
        initWebViewSettings();
        setDownloadListener(new CheckDownloadListener(new CheckDownloadListener.OnCheckDownloadClick() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition,
                                        final String mimetype, long contentLength) {
                // URLs whose suffix, as FileUtil.getSuffix returns it, is among
                // OpenFileUtil.getImageType() are not downloaded here; the user gets a toast
                // pointing to the long-press save option instead.
                if (Arrays.asList(OpenFileUtil.getImageType()).contains(FileUtil.getSuffix(url))) {
                    ToastUtils.showToastShort(R.string.long_press_picture_save_locally);
                    return;
                }
                final DownloadDialogFragment mDownloadDialogFragment;
                // Reuses the dialog fragment registered under the tag "download" if one exists, so
                // repeated download requests update one dialog instead of adding a new one each
                // time.
                if (mActivity.getSupportFragmentManager().findFragmentByTag("download") == null) {
                    mDownloadDialogFragment = new DownloadDialogFragment();
                } else {
                    mDownloadDialogFragment = (DownloadDialogFragment) mActivity.
                            getSupportFragmentManager().findFragmentByTag("download");
                }
                // The name is guessed from the URL, the Content-Disposition header and the mime
                // type; the same name becomes the file name under the MCBrowser folder.
                final String fileName = URLUtils.guessFileName(url, contentDisposition, mimetype);
                mDownloadDialogFragment.setText(fileName, String.format(BaseApplication.getInstance().getString(R.string.downloading_total), FileUtil.FormatFileSize(contentLength)));
                // Adds the fragment only when it is not already visible;
                // commitNowAllowingStateLoss attaches it synchronously and tolerates a saved
                // activity state.
                if (!mDownloadDialogFragment.isVisible()) {
                    FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
                    ft.add(mDownloadDialogFragment, "download");
                    ft.commitNowAllowingStateLoss();
                }
                // Set on every request so the callback captures this request's url, fileName and
                // mimetype.
                mDownloadDialogFragment
                        .setOnDownloadListener(new DownloadDialogFragment.OnDownloadListener() {
                            @Override
                            public void download() {
                                mDownloadDialogFragment.dismissAllowingStateLoss();
                                // Network is checked first; with no connection a toast is shown
                                // and nothing is recorded. On a non-Wi-Fi network with the
                                // Wi-Fi-only preference on, the user is asked via noWifi;
                                // otherwise the download starts directly.
                                boolean isNetworkConnected = NetworkUtils.isNetworkConnected(BaseApplication.getInstance());
                                if (!isNetworkConnected) {
                                    ToastUtils.showToast(getContext(), R.string.the_current_network_is_not_connected);
                                    return;
                                }
                                boolean isWifi = NetworkUtils.isWifi(BaseApplication.getInstance());
                                if (!isWifi && SpUtil.initDownloadWifiSettings(mActivity)) {
                                    noWifi(url, fileName, mimetype);
                                } else {
                                    startDownload(url, fileName, mimetype);
                                }
                            }
                        });
            }
        }));
        setClickable(true);
    }


    /**
     * 设置webView的背景以支持日夜模式
     */
    public void setWebViewBackground() {
        // The stored preference is cast to Boolean with a default of false, so a missing
        // "day_night_mode" key gives the white background.
        Boolean isNight = (Boolean) SharedPreferencesUtil.getData(getContext(), "day_night_mode", false);
        if (isNight) {
            setBackgroundColor(getResources().getColor(R.color.night));
        } else {
            setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    public void setOnTouchCallback(OnTouchCallback onTouchCallback) {
        this.mOnTouchCallback = onTouchCallback;
    }

    public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener) {
        this.mOnScrollChangeListener = onScrollChangeListener;
    }


    /**
     * Shows a "continue downloading?" prompt, and only while the activity is not finishing.
     * Confirming writes false to "download_wifi_settings" and then starts the download. Declining
     * still downloads, but only if the device is on Wi-Fi by the time the button is tapped.
     */
    public void noWifi(@NonNull final String url, final String fileName, final String mimetype) {
        mDialog = new AlertMessageDialog(getContext());
        if (!mActivity.isFinishing()) {
            mDialog.show();
            mDialog.setContentViewText(R.string.whether_to_continue_the_download);
            mDialog.setPositiveView(new NormalAlertDialog.OnPositiveClickListener() {
                @Override
                public void onPositiveViewClickListener() {
                    SharedPreferencesUtil.saveData(mActivity, "download_wifi_settings", false);
                    startDownload(url, fileName, mimetype);
                }
            });
            mDialog.setNegativeView(new NormalAlertDialog.OnNegativeClickListener() {
                @Override
                public void onNegativeViewClickListener() {
                    if (!mActivity.isFinishing()) {
                        boolean mWifi = NetworkUtils.isWifi(mActivity);
                        if (mWifi) {
                            startDownload(url, url.substring(url.lastIndexOf("/") + 1), mimetype);
                        }
                    }
                }
            });
        }
    }



    /**
     * Records the download, then starts it. The database work runs on Schedulers.io and results
     * are delivered on the main thread, bound to the activity's DESTROY event. A duplicate row
     * arrives as a DataExistException and offers a re-download dialog.
     */
    @SuppressLint("CheckResult")
    public void startDownload(@NonNull final String url, @NonNull final String fileName, final String mimetype) {
        Observable<DownloadParameters> observable = Observable
                .create(new ObservableOnSubscribe<DownloadParameters>() {
                    @Override
                    public void subscribe(ObservableEmitter<DownloadParameters> e) throws Exception {
                        // Files go to the public external-storage directory "MCBrowser", with
                        // fileName appended as given.
                        File file = Environment.getExternalStoragePublicDirectory("MCBrowser");
                        String filePath = file.getAbsolutePath() + "/" + fileName;
                        // Rejects names that resolve outside the folder (for example ones
                        // containing ".."). In that case the emitter receives nothing at all, so
                        // no download starts and no dialog appears.
                        if (!TextUtils.isEmpty(filePath) && isInsideFolder(file, filePath)) {
                            //查询数据库是否存在
                            DownloadParametersDao downloadParametersDao = AppDataBase.INSTANCE.getDownloadParametersDao();
                            // FileDownloadUtils.generateId derives the id from url and path, so
                            // the same URL saved to the same path always maps to the same row. It
                            // also matches the id of the FileDownloader task later created for
                            // them, which the listener relies on in query(task.getId()).
                            int id = FileDownloadUtils.generateId(url, filePath);
                            DownloadParameters downloadParameters = downloadParametersDao.query(id, fileName);
                            if (downloadParameters != null) {
                                // The existing row's id travels as the exception message; onError
                                // below parses it back with Integer.valueOf.
                                e.onError(new DataExistException(String.valueOf(downloadParameters.id)));
                            } else {
                                //插入数据库
                                DownloadParameters parameters = new DownloadParameters();
                                parameters.id = id;
                                // New rows start with status 1; progress keeps 1, completion
                                // writes 3 and errors write 2.
                                parameters.status = 1;
                                parameters.fileName = fileName;
                                parameters.mimeType = mimetype;
                                parameters.url = url;
                                parameters.filePath = filePath;
                                parameters.createTime = new Date().getTime();
                                downloadParametersDao.insert(parameters);
                                e.onNext(parameters);
                            }
                            // Reached after either branch, so the duplicate case ends with onError
                            // and the new case with onNext followed by completion.
                            e.onComplete();
                        }
                    }
                })
                .filter(new Predicate<DownloadParameters>() {
                    @Override
                    public boolean test(DownloadParameters downloadParameters) throws Exception {
                        // Used for its side effect: the full row list is reloaded on the io thread
                        // before the item reaches the main thread, so startTask passes an
                        // up-to-date list to DownloadsManager.
                        mParameters = AppDataBase.INSTANCE.getDownloadParametersDao().query();
                        return downloadParameters != null;
                    }
                }).compose(mActivity.<DownloadParameters>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        observable.subscribe(new SimpleObserver<DownloadParameters>() {

            @Override
            public void onNext(final DownloadParameters downloadParameters) {
                startDownload(downloadParameters);
            }

            @Override
            public void onError(Throwable e) {
                // Only a DataExistException with a message, while the view still has a context,
                // leads to the re-download dialog; any other error is handed to SimpleObserver's
                // onError unchanged.
                if (e instanceof DataExistException && e.getMessage() != null && getContext() != null) {
                    final AlertMessageDialog dialog = new AlertMessageDialog(getContext());
                    if (!mActivity.isFinishing()) {
                        dialog.show();
                        dialog.setPositiveText(R.string.download_again);
                        dialog.setContentViewText(R.string.file_exis_download_again);
                        dialog.setPositiveView(new NormalAlertDialog.OnPositiveClickListener() {
                            @Override
                            public void onPositiveViewClickListener() {
                                // Resets the existing row on an io thread: status 1, no end date,
                                // zero byte counts and downloadAgain true, then reloads
                                // mParameters before emitting the row to start.
                                Observable.create(new ObservableOnSubscribe<DownloadParameters>() {
                                    @Override
                                    public void subscribe(ObservableEmitter<DownloadParameters> observableEmitter) throws Exception {
                                        DownloadParametersDao downloadParametersDao = AppDataBase.
                                                INSTANCE.getDownloadParametersDao();
                                        DownloadParameters downloadParameters = downloadParametersDao.query(Integer.valueOf
                                                (e.getMessage()));
                                        downloadParameters.status = 1;
                                        downloadParameters.endDate = null;
                                        downloadParameters.totalBytes = 0;
                                        downloadParameters.soFarBytes = 0;
                                        // downloadAgain reaches setForceReDownload in startTask,
                                        // so FileDownloader fetches the file again instead of
                                        // treating the existing file as already complete.
                                        downloadParameters.downloadAgain = true;
                                        downloadParametersDao.update(downloadParameters);
                                        mParameters = AppDataBase.INSTANCE.getDownloadParametersDao().query();
                                        observableEmitter.onNext(downloadParameters);
                                        observableEmitter.onComplete();
                                    }
                                }).compose(mActivity.<DownloadParameters>bindUntilEvent(ActivityEvent.DESTROY))
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<DownloadParameters>() {

                                    @Override
                                    public void onNext(DownloadParameters downloadParameters) {
                                        startDownload(downloadParameters);
                                    }

                                });

                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Compares canonical paths, so symlinks and ".." segments are resolved first. Example: folder
     * /x/MCBrowser with path /x/MCBrowser/../a.txt resolves to /x/a.txt, which lacks the prefix
     * "/x/MCBrowser/", so false. getCanonicalPath may throw IOException, which reaches the emitter
     * as an error.
     */
    private static boolean isInsideFolder(File folder, String path) throws IOException {
        String base = folder.getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        // The trailing separator stops a sibling such as /x/MCBrowserOld/f from matching the base
        // /x/MCBrowser.
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * 开始下载文件
     *
     * @param downloadParameters 下载参数
     */
    private void startDownload(DownloadParameters downloadParameters) {
        // Shows the "added to downloads" popup before the task is queued.
        displayPopup(R.string.add_download);
        startTask(downloadParameters);
    }


    /**
     * 开始下载
     *
     * @param downloadParameters 下载参数
     */
    private void startTask(DownloadParameters downloadParameters) {
        // Each task retries automatically up to 3 times before the listener's error callback
        // fires, and writes to the row's stored path.
        BaseDownloadTask task = FileDownloader.getImpl().create(downloadParameters.url)
                .setPath(downloadParameters.filePath)
                .setAutoRetryTimes(3)
                .setForceReDownload(downloadParameters.downloadAgain)
                .setListener(fileDownloadListener(downloadParameters));
        // The task and the current mParameters snapshot are handed to DownloadsManager before
        // start(), so the download list can show the task from its first callback.
        DownloadsManager.getImpl().addTaskForViewHolder(task);
        DownloadsManager.getImpl().setParameters(mParameters);
        task.start();
    }

    /**
     * 下载监听类
     *
     * @param downloadParameters 下载参数
     * @return FileDownloadListener
     */
    @NonNull
    private FileDownloadListener fileDownloadListener(final DownloadParameters downloadParameters) {
        // pending, paused and warn do nothing; only progress, completed and error update the
        // database row found by task.getId().
        return new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(final BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> e) throws Exception {
                        DownloadParametersDao downloadParametersDao = AppDataBase.INSTANCE.getDownloadParametersDao();
                        DownloadParameters downloadParameter = downloadParametersDao.query(task.getId());
                        downloadParameter.status = 1;
                        downloadParameter.soFarBytes = task.getSmallFileSoFarBytes();
                        downloadParameter.totalBytes = task.getSmallFileTotalBytes();
                        // Clears the force flag once bytes arrive, so a later restart through
                        // startTask resumes rather than re-fetching.
                        downloadParameter.downloadAgain = false;
                        downloadParametersDao.update(downloadParameter);
                        e.onComplete();
                    }
                })
                        .compose(mActivity.<String>bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(new SimpleObserver<String>() {

                            @Override
                            public void onComplete() {
                                setDownloadParam();
                            }

                        });
            }

            @Override
            protected void completed(final BaseDownloadTask task) {
                Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> e) throws Exception {
                        DownloadParametersDao downloadParametersDao = AppDataBase.INSTANCE.getDownloadParametersDao();
                        DownloadParameters downloadParameter = downloadParametersDao.query(task.getId());
                        // endDate is a formatted string from DefaultFormat; status becomes 3 and
                        // the final byte counts are stored.
                        downloadParameter.endDate = DefaultFormat.dateTimeToString(new Date());
                        downloadParameter.status = 3;
                        downloadParameter.soFarBytes = task.getSmallFileSoFarBytes();
                        downloadParameter.totalBytes = task.getSmallFileTotalBytes();
                        downloadParametersDao.update(downloadParameter);
                        // Refreshes the list on the io thread before the file path is emitted to
                        // the main thread.
                        setDownloadParam();
                        e.onNext(downloadParameter.filePath);
                        e.onComplete();
                    }
                }).compose(mActivity.<String>bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleObserver<String>() {
                            @Override
                            public void onNext(String filePath) {
                                //通知系统相册刷新
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri uri = Uri.fromFile(new File(filePath));
                                intent.setData(uri);
                                mActivity.sendBroadcast(intent);
                                displayPopup(R.string.file_download_completed);
                            }
                        });

            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void error(final BaseDownloadTask task, Throwable e) {
                //动态监测网络变化
                ReactiveNetwork.observeNetworkConnectivity(BaseApplication.getInstance())
                        .skipWhile(new Predicate<Connectivity>() {
                            @Override
                            public boolean test(Connectivity connectivity) throws Exception {
                                return connectivity.getState() == NetworkInfo.State.CONNECTED;
                            }
                        })
                        .filter(new Predicate<Connectivity>() {
                            @Override
                            public boolean test(Connectivity connectivity) throws Exception {
                                return connectivity.getState() == NetworkInfo.State.CONNECTED;
                            }
                        })
                        .take(1)
                        .compose(mActivity.<Connectivity>bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleObserver<Connectivity>() {

                            @Override
                            public void onNext(Connectivity connectivity) {
                                if (connectivity.getState() == NetworkInfo.State.CONNECTED) {
                                    // After reconnecting on a non-Wi-Fi network with the
                                    // Wi-Fi-only preference on, the user is asked again; otherwise
                                    // the task restarts with the same parameters. Both branches
                                    // are skipped while mDialog is showing.
                                    if (connectivity.getType() != ConnectivityManager.TYPE_WIFI && SpUtil.initDownloadWifiSettings(mActivity)) {
                                        if (mDialog == null || !mDialog.isShowing()) {
                                            noWifi(downloadParameters.url, downloadParameters.fileName, downloadParameters.mimeType);
                                        }
                                    } else {
                                        if (mDialog == null || !mDialog.isShowing()) {
                                            startTask(downloadParameters);
                                        }
                                    }
                                }
                            }

                        });
                // Persists the failure state and the bytes received so far on an io thread, then
                // refreshes the shared list.
                Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> e) throws Exception {
                        DownloadParametersDao downloadParametersDao = AppDataBase.INSTANCE.getDownloadParametersDao();
                        DownloadParameters downloadParameter = downloadParametersDao.query(task.getId());
                        downloadParameter.status = 2;
                        downloadParameter.soFarBytes = task.getSmallFileSoFarBytes();
                        downloadParameter.totalBytes = task.getSmallFileTotalBytes();
                        downloadParametersDao.update(downloadParameter);
                        e.onComplete();
                    }
                })
                        .compose(mActivity.<String>bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(new SimpleObserver<String>() {
                            @Override
                            public void onComplete() {
                                setDownloadParam();
                            }

                        });
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }
        };
    }

    /**
     * 刷新下载数据
     */
    private void setDownloadParam() {
        // Reloads every row and hands the list to DownloadsManager. It runs on the calling thread
        // and performs a database query, so callers here invoke it from io threads.
        mParameters = AppDataBase.INSTANCE.getDownloadParametersDao().query();
        DownloadsManager.getImpl().setParameters(mParameters);
    }

    public interface ActionSelectListener {
        void onClick(String type, String content);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebViewSettings() {
        // Called from the constructor. It enables JavaScript, multiple windows, zoom, file access,
        // DOM storage, databases, geolocation and app cache, with storage directories under the
        // app's private dirs.
        this.requestFocusFromTouch();
        this.setHapticFeedbackEnabled(false);
        WebSettings webSetting = this.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDefaultTextEncodingName("UTF-8");
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setSupportZoom(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setNeedInitialFocus(true);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setAppCacheEnabled(true);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        setHorizontalScrollBarEnabled(false);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setDisplayZoomControls(false);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        // Long.MAX_VALUE leaves the app cache without a practical size cap.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(BaseApplication.getInstance().getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(BaseApplication.getInstance().getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(BaseApplication.getInstance().getDir("database", 0).getPath());
        webSetting.setPluginState(android.webkit.WebSettings.PluginState.ON_DEMAND);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // CookieSyncManager must be created before getInstance is used; sync then pushes cookies
        // to persistent storage.
        CookieSyncManager.createInstance(BaseApplication.getInstance());
        CookieSyncManager.getInstance().sync();
        if (Build.VERSION.SDK_INT >= 21) {
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Order matters: userAgent picks a zoom flag per user-agent choice, then initPCSetting
        // runs last and calls setSupportZoom(true), so zoom support ends up enabled for every
        // choice.
        userAgent(webSetting);

        initPCSetting();
    }

    private void initPCSetting() {
        WebSettings vWebSettings = this.getSettings();
        // 设置此属性，可任意比例缩放。
        vWebSettings.setSupportZoom(true);
        vWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // 设置WebView是否使用预览模式加载界面。
        vWebSettings.setLoadWithOverviewMode(true);

        // Stays 0 when no activity is available, which falls through to the MEDIUM default zoom.
        int mDensity = 0;
        DisplayMetrics metrics = new DisplayMetrics();
        // Casting getContext to AppCompatActivity throws if the context is not one; the null check
        // below only covers a null context.
        AppCompatActivity app = (AppCompatActivity) getContext();

        if (app != null) {
            app.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            mDensity = metrics.densityDpi;
        }

        // Density to zoom: 240 gives FAR, 160 gives MEDIUM, 120 gives CLOSE, DENSITY_XHIGH and
        // DENSITY_TV give FAR, and any other value, such as 480, gives MEDIUM.
        if (mDensity == 240) {
            vWebSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == 160) {
            vWebSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == 120) {
            vWebSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
            vWebSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == DisplayMetrics.DENSITY_TV) {
            vWebSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            vWebSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }

    }

    private void userAgent(WebSettings webSetting) {
        // Captures the WebView's built-in string before any override. It is also the base for the
        // default branch, so the app suffix is appended only once per call.
        mUserAgent = webSetting.getUserAgentString();
        // The stored value is cast to int, so the "select_default_ua" preference must hold an
        // Integer. When it is missing, USER_AGENT_ANDROID is used, which has no case of its own
        // and takes the default branch.
        final int userAgent = (int) SharedPreferencesUtil.getData(getContext(),
                "select_default_ua", Constants.USER_AGENT_ANDROID);
        switch (userAgent) {
            case Constants.USER_AGENT_IPHONE: // 移动端
                // The preset strings are passed exactly as written, including their leading
                // "User-Agent: " text, with the app suffix appended by setUserAgent.
                setUserAgent(webSetting, "User-Agent: Mozilla/5.0 (iPhone; CPU iPhone OS 11_0 like Mac OS X) AppleWebKit/604.1.38 (KHTML, like Gecko) Version/11.0 Mobile/15A372 Safari/604.1");
                webSetting.setSupportZoom(false);
                break;
            case Constants.USER_AGENT_IPAD:
                setUserAgent(webSetting, "User-Agent: Mozilla/5.0 (iPad; CPU OS 11_0 like Mac OS X) AppleWebKit/604.1.34 (KHTML, like Gecko) Version/11.0 Mobile/15A5341f Safari/604.1");
                webSetting.setSupportZoom(false);
                break;
            case Constants.USER_AGENT_PC: // 电脑端
                setUserAgent(webSetting, "User-Agent: Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/65.0.3325.146 Safari/537.36");
                webSetting.setSupportZoom(true);
                break;
            default:
                // The built-in user agent with the app suffix appended, with zoom turned off here.
                setUserAgent(webSetting, mUserAgent);
                webSetting.setSupportZoom(false);
                break;
        }
    }

    private void setUserAgent(WebSettings webSetting, String defaultUA) {
        // Appends the app name and version separated by "/" after a space and ends with a trailing
        // space. For example "UA" becomes "UA name/version ", where name and version are the two
        // literals.
        defaultUA = String.format("%s %s/%s ", defaultUA, "michenBrowser", "V1.2.14");
        webSetting.setUserAgentString(defaultUA);
    }


    /**
     * Shows a tip text near the bottom of the screen. Tapping it opens DownloadActivity; it closes
     * itself after 2000 ms either way. Nothing is shown if no LayoutInflater is available.
     */
    public void displayPopup(int tip) {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {
            @SuppressLint("InflateParams") View popupView = layoutInflater.inflate(R.layout.custom_add_bookmark_tip_dialog, null);
            final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            AppCompatTextView mTvTip = popupView.findViewById(R.id.tv_edit_bookmark);
            mTvTip.setText(tip);
            mTvTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //开启下载界面
                    Intent intent = new Intent(getContext(), DownloadActivity.class);
                    getContext().startActivity(intent);
                    popupWindow.dismiss();
                }
            });

            popupWindow.setOutsideTouchable(true);
            // Anchored at the bottom with a y offset of 250 pixels; outside touches are allowed to
            // dismiss it.
            popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 250);

            // The Handler binds to the calling thread's Looper, so displayPopup must be called on
            // the main thread, as it is from the Rx callbacks observed on
            // AndroidSchedulers.mainThread.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    popupWindow.dismiss();
                }
            }, 2000);
        }

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangeListener == null) return;
        float webcontent = getContentHeight() * getScale();//webview的高度
        float webnow = getHeight() + getScrollY();//当前webview的高度
        // A negative gap means the view is scrolled past the content, as during overscroll, and is
        // ignored.
        if (webcontent - webnow < 0) {
            return;
        }
        // Example: contentHeight 1000 at scale 2 gives 2000; height 800 plus scrollY 1198 gives
        // 1998. The gap of 2 is under 3, so the bottom is reached, show is sent, and the view
        // scrolls 50 dp further.
        if (Math.abs(webcontent - webnow) < 3) {
            //已经处于底端
            mOnScrollChangeListener.onScroll(true);
            this.scrollTo(0, t + ViewUtils.dip2px(50));
        } else if (t < 5) {
            //处于顶端
            mOnScrollChangeListener.onScroll(true);
        } else if (oldt > t && oldt - t > 1) {
            //手指向下滑动
            mOnScrollChangeListener.onScroll(true);
        } else if (Math.abs(webcontent - webnow) >= ViewUtils.dip2px(50) && oldt < t && t - oldt > 1) {
            //手指向上滑动
            mOnScrollChangeListener.onScroll(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (mOnTouchCallback != null) {
            // Raw screen coordinates of each touch event are reported before the WebView's default
            // handling; the return value is left unchanged.
            mOnTouchCallback.lastXY(motionEvent.getRawX(), motionEvent.getRawY());
        }
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Tears the view down: it is detached from its parent first, then loading stops, JavaScript is
     * disabled and history and views are cleared. destroy() comes last because the WebView cannot
     * be used afterwards.
     */
    public void webviewDestroy() {

        if (this != null) {
            ViewParent parent = this.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(this);
            }

            stopLoading();
            getSettings().setJavaScriptEnabled(false);
            clearHistory();
            clearView();
            removeAllViews();
            destroy();
        }
    }

    /**
     * Receives the raw screen x and y of each touch event passed to onTouchEvent.
     */
    public interface OnTouchCallback{
        void lastXY(float x, float y);
    }

    /**
     * show is true to reveal and false to hide, as decided in onScrollChanged.
     */
    public interface OnScrollChangeListener{
        void onScroll(boolean show);
    }

}
