package com.mc.browser.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.deckview.pickerview.utils.FileProvider7;
import com.mc.browser.R;
import com.mc.browser.dao.FileType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * File kinds by suffix or MIME type, their icons, and the intents that open, install or share
 * files. The suffix lists match the ones the file manager scans for.
 */
public class OpenFileUtil {

    private static final String APK_MIME = "application/vnd.android.package-archive";

    private static final String[] IMAGE = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};
    private static final String[] VIDEO = {"mp4", "3gp", "avi", "mpg", "mov", "swf", "flv", "rmvb", "mkv", "wmv", "webm"};
    private static final String[] AUDIO = {"mp3", "wav", "aac", "amr", "flac", "ogg", "m4a", "wma"};
    private static final String[] DOC = {"txt", "wps", "pdf", "doc", "docx", "xlsx", "xls", "ppt", "pptx"};
    private static final String[] ZIP = {"gz", "rar", "zip", "7z"};
    private static final String[] APK = {"apk"};

    private OpenFileUtil() {
    }

    /**
     * An intent that opens the file in an app for its type (the installer for an APK); null when
     * the file is gone.
     */
    public static Intent openFile(Context context, String path, String name) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        Uri uri = FileProvider7.getUriForFile(context, file);
        String suffix = FileUtil.getSuffix(TextUtils.isEmpty(name) ? path : name);
        if (contains(APK, suffix)) {
            return getApkFileIntent(uri);
        }
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, mimeType == null ? "*/*" : mimeType);
        return intent;
    }

    public static Intent getApkFileIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, APK_MIME);
        return intent;
    }

    /**
     * The launcher icon inside an APK file; null when the file is not a readable package.
     */
    public static Drawable getApkIcon(Context context, String apkPath) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = manager.getPackageArchiveInfo(apkPath, 0);
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        ApplicationInfo appInfo = info.applicationInfo;
        // The archive's resources are only found once the paths point at the file itself.
        appInfo.sourceDir = apkPath;
        appInfo.publicSourceDir = apkPath;
        return appInfo.loadIcon(manager);
    }

    /**
     * The icon for a MIME type, such as the image icon for "image/png".
     */
    public static int getMimeType(String mimeType) {
        String type = mimeType.toLowerCase();
        if (type.startsWith("image/")) {
            return getFileType(FileType.IMAGE);
        } else if (type.startsWith("video/")) {
            return getFileType(FileType.VIDEO);
        } else if (type.startsWith("audio/")) {
            return getFileType(FileType.AUDIOS);
        } else if (APK_MIME.equals(type)) {
            return getFileType(FileType.APK);
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        if (extension != null) {
            return getSuffixIcon("." + extension);
        }
        if (type.startsWith("text/")) {
            return getFileType(FileType.DOC);
        }
        return getFileType(FileType.OTHER);
    }

    /**
     * The icon for a file name's suffix.
     */
    public static int getSuffixIcon(String fileName) {
        return getFileType(getType(FileUtil.getSuffix(fileName)));
    }

    private static FileType getType(String suffix) {
        if (contains(IMAGE, suffix)) {
            return FileType.IMAGE;
        } else if (contains(VIDEO, suffix)) {
            return FileType.VIDEO;
        } else if (contains(AUDIO, suffix)) {
            return FileType.AUDIOS;
        } else if (contains(DOC, suffix)) {
            return FileType.DOC;
        } else if (contains(ZIP, suffix)) {
            return FileType.ZIP;
        } else if (contains(APK, suffix)) {
            return FileType.APK;
        }
        return FileType.OTHER;
    }

    private static boolean contains(String[] suffixes, String suffix) {
        return Arrays.asList(suffixes).contains(suffix);
    }

    /**
     * The file-manager icon of a file kind, in the night variant when the night theme is on.
     */
    public static int getFileType(FileType type) {
        boolean night = ApplicationUtil.isNight();
        switch (type) {
            case IMAGE:
                return night ? R.drawable.ic_download_file_image_night : R.drawable.ic_download_file_image_day;
            case VIDEO:
                return night ? R.drawable.ic_download_file_video_night : R.drawable.ic_download_file_video_day;
            case AUDIOS:
                return night ? R.drawable.ic_download_file_audio_night : R.drawable.ic_download_file_audio_day;
            case DOC:
                return night ? R.drawable.ic_download_file_doc_night : R.drawable.ic_download_file_doc_day;
            case ZIP:
                return night ? R.drawable.ic_download_file_zip_night : R.drawable.ic_download_file_zip_day;
            case APK:
                return night ? R.drawable.ic_download_file_apk_night : R.drawable.ic_download_file_apk_day;
            default:
                return night ? R.drawable.ic_download_file_other_night : R.drawable.ic_download_file_other_day;
        }
    }

    /**
     * Every suffix of a named kind; a file with none of them counts as "other".
     */
    public static String[] getAllType() {
        List<String> all = new ArrayList<>();
        for (String[] kind : new String[][]{IMAGE, VIDEO, AUDIO, DOC, ZIP, APK}) {
            all.addAll(Arrays.asList(kind));
        }
        return all.toArray(new String[0]);
    }

    public static String[] getImageType() {
        return IMAGE.clone();
    }

    /**
     * Shares the image files themselves (not links) through the system chooser.
     */
    public static void originalShareImage(Activity activity, List<File> files) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            uris.add(FileProvider7.getUriForFile(activity, file));
        }
        if (uris.isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }
}
