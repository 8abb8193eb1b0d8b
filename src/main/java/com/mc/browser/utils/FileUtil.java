package com.mc.browser.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.mc.browser.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtil {

    private static final long KB = 1024;
    private static final long MB = KB * 1024;
    private static final long GB = MB * 1024;

    private FileUtil() {
    }

    /**
     * Deletes a file, or a directory with everything in it. True when nothing is left at the path;
     * a null path (a window closed before its snapshot was saved) leaves nothing to delete.
     */
    public static boolean delete(String path) {
        return path == null || deleteRecursively(new File(path));
    }

    private static boolean deleteRecursively(File file) {
        if (!file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    /**
     * Deletes one file the file manager listed, together with its media-store row, so the
     * listing (read from the media store) no longer shows it.
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        boolean deleted = !file.exists() || file.delete();
        if (deleted) {
            Context context = BaseApplication.getInstance();
            context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.Files.FileColumns.DATA + "=?", new String[]{path});
        }
        return deleted;
    }

    /**
     * The file's last change as "yyyy-MM-dd HH:mm".
     */
    public static String getFileLastModifiedTime(File file) {
        return DefaultFormat.dateTimeToString(new Date(file.lastModified()));
    }

    /**
     * The lower-case extension without the dot ("jpg" for "a/b.JPG?x=1"); "" when there is none.
     * Query and fragment of a URL are ignored.
     */
    public static String getSuffix(String fileName) {
        if (fileName == null) {
            return "";
        }
        String name = fileName;
        int cut = name.indexOf('?');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        cut = name.indexOf('#');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase(Locale.US);
    }

    /**
     * Writes a screenshot to a PNG in the app's cache ("screenshot" folder), for the preview and
     * share screens.
     */
    public static File getScreenFile(Bitmap bitmap) throws IOException {
        Context context = BaseApplication.getInstance();
        File cache = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(cache, "screenshot");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        File file = new File(dir, "screenshot_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * A byte count with its unit: "512B", "1.50KB", "3.20MB", "1.05GB".
     */
    public static String FormatFileSize(long bytes) {
        DecimalFormat format = new DecimalFormat("#0.00");
        if (bytes < KB) {
            return bytes + "B";
        } else if (bytes < MB) {
            return format.format((double) bytes / KB) + "KB";
        } else if (bytes < GB) {
            return format.format((double) bytes / MB) + "MB";
        }
        return format.format((double) bytes / GB) + "GB";
    }

    /**
     * A byte count in megabytes, such as "12.34MB" (the data a video will use).
     */
    public static String FormatMBFileSize(long bytes) {
        return new DecimalFormat("#0.00").format((double) bytes / MB) + "MB";
    }
}
