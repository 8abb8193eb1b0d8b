/*
 * Scans device storage for files by category and hands each list to ContentDataControl. As an
 * AsyncTask, onPreExecute notifies the listener and stores the content resolver in a static field.
 * doInBackground then queries MediaStore for images, audio, video, documents, archives and APKs,
 * and checks the file paths recorded in the download database. onPostExecute or onCancelled tells
 * the listener that loading ended. The static query helpers, the public dataFormType included, all
 * read that shared resolver, so they work only after some task's onPreExecute has set it; every
 * FileInfo is built only for a path that still exists on disk.
 */
package com.mc.browser.download;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import com.mc.browser.BaseApplication;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.DownloadParameters;
import com.mc.browser.dao.DownloadParametersDao;
import com.mc.browser.dao.FileInfo;
import com.mc.browser.dao.FileType;
import com.mc.browser.utils.FileUtil;
import com.mc.browser.utils.OpenFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 文件扫描加载任务
 */
public class ContentDataLoadTask extends AsyncTask<Void, Void, Void> {

    /**
     * Shared by every static helper and assigned only in onPreExecute, so it holds the resolver of
     * the most recently started task's context and stays unset until one task has started.
     */
    private static ContentResolver mContentResolver;
    private Context mContext;
    private OnContentDataLoadListener mOnContentDataLoadListener;

    /**
     * Returns one category's list by dispatching on the type; any type not named in the cases,
     * OTHER included, falls to the download-record scan. The download records are loaded on every
     * call, even when the chosen branch does not use them. This calls the same helpers as
     * doInBackground but returns the list directly instead of storing it.
     */
    public static List<FileInfo> dataFormType(FileType type) {
        List<FileInfo> data = new ArrayList<>();
        DownloadParametersDao parametersDao =
                AppDataBase.INSTANCE.getDownloadParametersDao();
        List<DownloadParameters> parametersList = parametersDao.query();
        switch (type) {
            case AUDIOS:
                data = getAllMusic();
                break;
            case VIDEO:
                data = getAllVideo();
                break;
            case IMAGE:
                data = getAllPhoto();
                break;
            case APK:
                data = getAllApk();
                break;
            case DOC:
                data = getAllText();
                break;
            case ZIP:
                data = getAllZip();
                break;
            default:
                data = getAllOther(parametersList);
                break;
        }
        return data;
    }

    /**
     * 所有文件
     */
    private static List<FileInfo> getAllOther(List<DownloadParameters> parametersList) {
        List<FileInfo> all = new ArrayList<>();
        for (DownloadParameters parameters : parametersList) {

            // Download records without a path are skipped before a File is built from them.
            if(parameters.filePath == null){
                continue;
            }

            File folder = new File(parameters.filePath);
            if (!folder.exists()) {
                continue;
            }

            String mFileName = folder.getName();
            // Files whose suffix appears in OpenFileUtil.getAllType() are left out, so this list
            // holds only downloaded files whose types are not in that list.
            if (Arrays.asList(OpenFileUtil.getAllType()).contains(FileUtil.getSuffix(mFileName))) {
                continue;
            }

            // A directory keeps size 0, so the check below drops directories as well as empty
            // files; mIsDirectory is therefore always false for entries that get added.
            long mFileSize = 0;
            if (!folder.isDirectory()) {
                mFileSize = folder.length();
            }

            if(mFileSize <= 0){
                continue;
            }
            // The suffix is taken here from the full stored path, while the filter above used the
            // bare file name.
            String mSuffix = FileUtil.getSuffix(parameters.filePath);
            boolean mIsDirectory = folder.isDirectory();
            FileType mType = FileType.OTHER;
            String mlastModify = FileUtil.getFileLastModifiedTime(folder);
            FileInfo fileInfo = new FileInfo();
            fileInfo.setFileSize(mFileSize);
            fileInfo.setDirectory(mIsDirectory);
            fileInfo.setType(mType);
            fileInfo.setTime(mlastModify);
            fileInfo.setFileName(mFileName);
            fileInfo.setFilePath(parameters.filePath);
            fileInfo.setSuffix(mSuffix);

            all.add(fileInfo);
        }
        return all;
    }

    /**
     * 获取所有图片
     * @return 图片集合
     */
    private static List<FileInfo> getAllPhoto() {
        // Maps each parent directory's absolute path to the images found in it; only list_image is
        // returned.
        HashMap<String, List<FileInfo>> allPhotosTemp = new HashMap<>();//所有照片
        List<FileInfo> list_image = new ArrayList<>();

        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String key = MediaStore.Images.Media.DATA;
        String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " desc";
        String[] projections = new String[]{key};
        // Only the DATA column (the absolute path) is read, and rows come newest-modified first,
        // which is the order of the returned list.
        Cursor mCursor = mContentResolver.query(mImageUri, projections, null, null, sortOrder);
        if (mCursor != null) {
            while (mCursor.moveToNext()) {
                String path = mCursor.getString(mCursor.getColumnIndex(projections[0]));

                if (!new File(path).exists()) {
                    continue;
                }

                //获取图片后缀名
                String fix = FileUtil.getSuffix(path);
                // MediaStore rows whose suffix is not in OpenFileUtil.getImageType() are dropped
                // even though they sit in the images table.
                if (!Arrays.asList(OpenFileUtil.getImageType()).contains(fix)) {
                    continue;
                }
                File folder = new File(path);
                long mFileSize = 0;
                if (!folder.isDirectory()) {
                    mFileSize = folder.length();
                }
                FileInfo fileInfo = new FileInfo(FileType.IMAGE, path, mFileSize,
                        folder.getName(), FileUtil.getFileLastModifiedTime(new File(path)));
                list_image.add(fileInfo);

                //获取图片文件夹的绝对路径
                String dirPath = new File(path).getParentFile().getAbsolutePath();
                if (allPhotosTemp.containsKey(dirPath)) {//之前存在该目录则添加到原数组
                    List<FileInfo> list = allPhotosTemp.get(dirPath);
                    fileInfo = new FileInfo(FileType.IMAGE, path, mFileSize,
                            folder.getName(), FileUtil.getFileLastModifiedTime(new File(path)));
                    list.add(fileInfo);
                    continue;
                }
                //之前没有该目录存在则新建一个目录添加到原目录中
                List<FileInfo> list = new ArrayList<>();
                FileInfo itemPic = new FileInfo(FileType.IMAGE, path, mFileSize,
                        folder.getName(), FileUtil.getFileLastModifiedTime(new File(path)));
                list.add(itemPic);
                allPhotosTemp.put(dirPath, list);
            }
            mCursor.close();
        }

        return list_image;
    }

    /**
     * 获取所有音频
     */
    private static List<FileInfo> getAllMusic() {
        List<FileInfo> musics = new ArrayList<>();
        Cursor cursor = null;
        String[] mediaColumns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DISPLAY_NAME};
        // Size and display name come from MediaStore rather than from the file, while the time
        // comes from the file's last-modified value on disk.
        cursor = mContentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaColumns, null, null, MediaStore.Audio.Media.DATE_MODIFIED + " desc");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                File file = new File(path);
                if (file.exists()) {
                    long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
                    String name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));

                    FileInfo fileInfo = new FileInfo(FileType.AUDIOS, path, size, name,  FileUtil.getFileLastModifiedTime(file));
                    musics.add(fileInfo);
                }
            }
            cursor.close();
        }
        return musics;
    }

    /**
     * 获取所有视频文件及相关数据
     *
     * @return 所有目录中的视频
     */
    private static List<FileInfo> getAllVideo() {
        HashMap<String, List<FileInfo>> sortVideo = new HashMap<>();//相册
        List<FileInfo> mAllVideo = new ArrayList<>();
        Uri mImageUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        //查询的字段
        String[] projection = {
                MediaStore.Video.Media._ID,//文件ID，需要查询缩略图的话必须要有ID
                MediaStore.Video.Media.DATA, //文件绝对路径
                MediaStore.Video.Media.DURATION,//时长
                MediaStore.Video.Media.SIZE,//大小
                MediaStore.Video.Media.DISPLAY_NAME,//文件名
                MediaStore.Video.Media.DATE_MODIFIED
        };
        //条件
        String selection = MediaStore.Video.Media.MIME_TYPE + "=? or "
                + MediaStore.Video.Media.MIME_TYPE + "=? or "
                + MediaStore.Video.Media.MIME_TYPE + "=? or "
                + MediaStore.Video.Media.MIME_TYPE + "=? or "
                + MediaStore.Video.Media.MIME_TYPE + "=? or "
                + MediaStore.Video.Media.MIME_TYPE + "=? or "
                + MediaStore.Video.Media.MIME_TYPE + "=? or "
                + MediaStore.Video.Media.MIME_TYPE + "=?";

        // The eight MIME values pair one-to-one with the eight placeholders in the selection, so
        // adding a type means adding both a "=?" term and an argument.
        String[] selectionArgs = new String[]{"video/mp4", "video/3gp", "video/avi", "video/mpg", "video/mov", "video/swf", "video/flv", "video/rmvb"};

        //排序：按日期排序
        String sortOrder = MediaStore.Video.Media.DATE_MODIFIED + " desc";
        Cursor mCursor = mContentResolver.query(mImageUri, projection, selection, selectionArgs, sortOrder);

        if (mCursor != null) {
            while (mCursor.moveToNext()) {

                //获取视频路径
                String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.DATA));

                if (!new File(path).exists()) {
                    continue;
                }
                File folder = new File(path);

                // The MediaStore id is what links a video to its row in the thumbnails table
                // below.
                int videoId = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Video.Media._ID));
                //时长
                int duration = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                //大小
                long size = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Video.Media.SIZE));
                // When MediaStore reports a negative size, the length of the file on disk is used
                // instead.
                if (size < 0) {
                    Log.e("dml", "this video size < 0 " + path);
                    size = folder.length();
                }
                //文件名
                String name = mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));

                //date modified
                long date_modified = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));

                //生成缩略图
                MediaStore.Video.Thumbnails.getThumbnail(mContentResolver, videoId,
                        MediaStore.Video.Thumbnails.MICRO_KIND, null);

                //获取缩略图path
                String thumbColumns[] = {MediaStore.Video.Thumbnails._ID, MediaStore.Video.Thumbnails.DATA};
                Cursor thumbCursor = mContentResolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, MediaStore.Video.Thumbnails.VIDEO_ID + "=?", new String[]{videoId + ""}, null);

                // Stays empty when no thumbnail row matches; when several match, the loop keeps
                // the path of the last one.
                String thumbPath = "";
                if (thumbCursor != null) {

                    while (thumbCursor.moveToNext()) {
                        thumbPath = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
                    }

                    thumbCursor.close();
                }

                //获取视频文件夹的绝对路径
                String dirPath = new File(path).getParentFile().getAbsolutePath();
                // sortVideo groups the videos by parent directory, and every video is also added
                // to mAllVideo, which is what the method returns.
                if (sortVideo.containsKey(dirPath)) {//之前存在该目录则添加到原数组
                    // The same FileInfo instance goes into both the directory group and mAllVideo.
                    FileInfo fileInfo = new FileInfo(FileType.VIDEO, path, thumbPath, duration, size, name);
                    sortVideo.get(dirPath).add(fileInfo);
                    mAllVideo.add(fileInfo);
                    continue;
                }
                //之前没有该目录存在则新建一个目录添加到原目录中
                List<FileInfo> dirVideo = new ArrayList<>();
                FileInfo itemPic = new FileInfo(FileType.VIDEO, path, thumbPath, duration, size, name);
                dirVideo.add(itemPic);
                mAllVideo.add(itemPic);
                sortVideo.put(dirPath, dirVideo);

            }
            mCursor.close();
        }
        return mAllVideo;
    }

    /**
     * 获取所有文档
     */
    private static List<FileInfo> getAllText() {
        // These are matched only as trailing characters of the stored path by
        // getSpecificTypeOfFile.
        String[] types = new String[]{"txt", "wps", "pdf", "doc", "docx", "xlsx",
                "xls", "ppt", "pptx"};
        List<FileInfo> textFile = getSpecificTypeOfFile(mContentResolver, types, FileType.DOC);

        return textFile;
    }

    /**
     * 获取所有压缩包
     */
    private static List<FileInfo> getAllZip() {

        // Because matching uses the trailing characters without a dot, "gz" also matches a path
        // such as "backup.tgz".
        String[] types = new String[]{"gz", "rar", "zip", "7z",};

        List<FileInfo> zipFile = getSpecificTypeOfFile(mContentResolver, types, FileType.ZIP);

        return zipFile;
    }

    /**
     * 获取所有安装包
     */
    private static List<FileInfo> getAllApk() {
        // APK entries are the only category that also gets an icon loaded per file.
        String[] types = new String[]{"apk"};
        List<FileInfo> apkFile = getSpecificTypeOfFile(mContentResolver, types, FileType.APK);

        return apkFile;
    }

    /**
     * 根据扩展名扫描 文件
     *
     * @param contentResolver 内容处理对象
     * @param extension       扩展名
     * @param folder          文件类型
     * @return 文件集合，查询失败时为 null
     */
    private static List<FileInfo> getSpecificTypeOfFile(ContentResolver contentResolver, String[] extension, FileType folder) {
        List<FileInfo> mListFileInfo = new ArrayList<>();

        Uri fileUri = MediaStore.Files.getContentUri("external");
        String[] projection = new String[]{MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.TITLE
        };

        // Builds one LIKE clause per extension joined by OR; for {"gz", "rar"} the selection
        // becomes "_data LIKE '%gz' OR _data LIKE '%rar'". Extensions are inserted straight into
        // the SQL text rather than passed as arguments.
        StringBuilder selection = new StringBuilder();// "_data LIKE '%.doc' OR _data LIKE '%.txt'"
        for (int i = 0; i < extension.length; i++) {
            if (i != 0) {
                selection.append(" OR ");
            }
            selection.append(MediaStore.Files.FileColumns.DATA)
                    .append(" LIKE '%")
                    .append(extension[i])
                    .append("'");
        }

        // Sorted ascending with no direction given, which is why the loop below walks from the
        // last row back to the first.
        String sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED;

        Cursor cursor = contentResolver.query(fileUri, projection, selection.toString(), null, sortOrder);

        if (cursor == null) {
            return null;
        }
        // 从最后一条开始读取，即按修改时间倒序
        if (cursor.moveToLast()) {
            do {
                String path = cursor.getString(0);
                if (path == null) {
                    // In a do-while, continue jumps to the moveToPrevious condition, so skipped
                    // rows still advance the cursor.
                    continue;
                }
                if (!new File(path).exists()) {
                    continue;
                }
                File folders = new File(path);
                String mFileName = folders.getName();
                long mFileSize = 0;
                if (!folders.isDirectory()) {
                    mFileSize = folders.length();
                }
                // Directories and zero-length files are skipped, since the size stays 0 for
                // directories.
                if (mFileSize <= 0) {
                    continue;
                }
                FileInfo fileInfo = new FileInfo();
                fileInfo.setFileSize(mFileSize);
                if (folder == FileType.APK) {
                    // Uses the application context from BaseApplication rather than the task's own
                    // context.
                    Drawable apkThumb = OpenFileUtil.getApkIcon(BaseApplication.getInstance().getApplicationContext(), path);
                    fileInfo.setApkThumb(apkThumb);
                }
                fileInfo.setDirectory(folders.isDirectory());
                fileInfo.setType(folder);
                fileInfo.setTime(FileUtil.getFileLastModifiedTime(folders));
                fileInfo.setFileName(mFileName);
                fileInfo.setFilePath(path);

                fileInfo.setSuffix(FileUtil.getSuffix(path));
                mListFileInfo.add(fileInfo);
            } while (cursor.moveToPrevious());
        }

        cursor.close();

        return mListFileInfo;

    }

    /**
     * Callbacks delivered on the UI thread: onStartLoad before scanning begins, and onFinishLoad
     * once it finishes or is cancelled.
     */
    public interface OnContentDataLoadListener {
        void onStartLoad();

        void onFinishLoad();
    }

    /**
     * Must be set before execute is called, because onPreExecute reads the listener to send
     * onStartLoad.
     */
    public void setmOnContentDataLoadListener(OnContentDataLoadListener mOnContentDataLoadListener) {
        this.mOnContentDataLoadListener = mOnContentDataLoadListener;
    }

    public ContentDataLoadTask(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mOnContentDataLoadListener != null) {
            mOnContentDataLoadListener.onStartLoad();
        }
        // Runs on the UI thread before doInBackground, so the static resolver is in place before
        // any query in the background step reads it.
        mContentResolver = mContext.getContentResolver();
    }

    @Override
    protected Void doInBackground(Void... params) {
        DownloadParametersDao parametersDao =
                AppDataBase.INSTANCE.getDownloadParametersDao();
        // Each category is queried one after another on the background thread and stored under its
        // type. DOC, ZIP and APK lists can be null when a query returns no cursor, and are passed
        // on as they are.
        List<DownloadParameters> parametersList = parametersDao.query();

        //图片
        ContentDataControl.addFileListByType(FileType.IMAGE, getAllPhoto());
        //音频
        ContentDataControl.addFileListByType(FileType.AUDIOS, getAllMusic());
        //视频
        ContentDataControl.addFileListByType(FileType.VIDEO, getAllVideo());
        //安装包
        ContentDataControl.addFileListByType(FileType.APK, getAllApk());
        //文档
        ContentDataControl.addFileListByType(FileType.DOC, getAllText());
        //压缩包
        ContentDataControl.addFileListByType(FileType.ZIP, getAllZip());
        //所有文件
        if (parametersList != null) {
            // The OTHER category is stored only when the database returns a list; otherwise
            // nothing is stored for it.
            ContentDataControl.addFileListByType(FileType.OTHER, getAllOther(parametersList));
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (mOnContentDataLoadListener != null) {
            // Runs only when the task was not cancelled.
            mOnContentDataLoadListener.onFinishLoad();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (mOnContentDataLoadListener != null) {
            // Sends onFinishLoad on cancellation too, so a listener that got onStartLoad always
            // sees an end signal.
            mOnContentDataLoadListener.onFinishLoad();
        }
    }
}
