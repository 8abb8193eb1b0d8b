package com.mc.browser.download;

import android.util.SparseArray;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.mc.browser.dao.DownloadParameters;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 下载任务管理：保存下载列表的数据（download_parameters 表的行）和正在运行的下载任务，
 * 并把任务和当前显示它的 DownloadItemViewHolder 关联起来。
 * <p>
 * The list is replaced from io threads (X5WebView, DownloadItemAdapter, DownloadItemViewHolder)
 * and read on the main thread, so it is held in a volatile field and always swapped whole.
 */
public class DownloadsManager {

    private static final class HolderClass {
        private static final DownloadsManager INSTANCE = new DownloadsManager();
    }

    public static DownloadsManager getImpl() {
        return HolderClass.INSTANCE;
    }

    /**
     * 正在运行的任务，key 为任务 id（即 DownloadParameters.id）
     */
    private final SparseArray<BaseDownloadTask> mTaskSparseArray = new SparseArray<>();

    /**
     * 下载列表，顺序即 DownloadItemAdapter 的顺序
     */
    private volatile List<DownloadParameters> mParameters;

    private FileDownloadConnectListener mListener;

    private DownloadsManager() {
    }

    /**
     * Binds the download service if needed. The list is redrawn once the service is connected (and
     * again if it drops), or at once when it is already connected.
     */
    public void onCreate(final WeakReference<FileDownloadFragment> fragmentWeakReference) {
        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService();
            registerServiceConnectionListener(fragmentWeakReference);
        } else {
            postNotifyDataChanged(fragmentWeakReference);
        }
    }

    private void registerServiceConnectionListener(final WeakReference<FileDownloadFragment> fragmentWeakReference) {
        // Only the latest fragment is told about the connection.
        if (mListener != null) {
            FileDownloader.getImpl().removeServiceConnectListener(mListener);
        }
        mListener = new FileDownloadConnectListener() {
            @Override
            public void connected() {
                postNotifyDataChanged(fragmentWeakReference);
            }

            @Override
            public void disconnected() {
                postNotifyDataChanged(fragmentWeakReference);
            }
        };
        FileDownloader.getImpl().addServiceConnectListener(mListener);
    }

    private void postNotifyDataChanged(WeakReference<FileDownloadFragment> fragmentWeakReference) {
        if (fragmentWeakReference != null && fragmentWeakReference.get() != null) {
            fragmentWeakReference.get().postNotifyDataChanged();
        }
    }

    public List<DownloadParameters> getParameters() {
        return mParameters;
    }

    public void setParameters(List<DownloadParameters> parameters) {
        mParameters = parameters;
    }

    public DownloadParameters get(int position) {
        return mParameters.get(position);
    }

    public int getTaskCounts() {
        List<DownloadParameters> parameters = mParameters;
        return parameters == null ? 0 : parameters.size();
    }

    public void addTaskForViewHolder(BaseDownloadTask task) {
        synchronized (mTaskSparseArray) {
            mTaskSparseArray.put(task.getId(), task);
        }
    }

    public void removeTaskForViewHolder(int id) {
        synchronized (mTaskSparseArray) {
            mTaskSparseArray.remove(id);
        }
    }

    /**
     * 把任务的回调指向当前显示该下载的 holder（listener 通过 task.getTag() 找到它）
     */
    public void updateViewHolder(int id, DownloadItemViewHolder holder) {
        BaseDownloadTask task;
        synchronized (mTaskSparseArray) {
            task = mTaskSparseArray.get(id);
        }
        if (task == null) {
            return;
        }
        task.setTag(holder);
    }
}
