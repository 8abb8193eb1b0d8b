package com.mc.browser.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.EnvironmentCompat;

import com.mc.browser.bean.StorageBean;

import java.io.File;
import java.util.ArrayList;

/**
 * The mounted storage volumes (internal shared storage and SD cards) and their sizes.
 */
public class StorageUtils {

    private StorageUtils() {
    }

    /**
     * One entry per mounted volume, with the volume's root path. The app's own folder on each
     * volume is what the public API names, so the root is the part before "/Android/data/".
     */
    public static ArrayList<StorageBean> getStorageData(Context context) {
        ArrayList<StorageBean> storages = new ArrayList<>();
        for (File appDir : ContextCompat.getExternalFilesDirs(context, null)) {
            if (appDir == null || !Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(appDir))) {
                continue;
            }
            String path = appDir.getAbsolutePath();
            int cut = path.indexOf("/Android/data/");
            storages.add(new StorageBean(cut > 0 ? path.substring(0, cut) : path));
        }
        return storages;
    }

    /**
     * Free bytes an app may use on the volume holding the path.
     */
    public static long getAvailableSize(String path) {
        StatFs stat = new StatFs(path);
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public static long getTotalSize(String path) {
        StatFs stat = new StatFs(path);
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }
}
