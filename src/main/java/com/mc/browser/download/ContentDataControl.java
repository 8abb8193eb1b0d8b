package com.mc.browser.download;

import com.mc.browser.dao.FileInfo;
import com.mc.browser.dao.FileType;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 本地文件分类缓存：ContentDataLoadTask 扫描后按类型存入，文件管理界面从这里读取。
 * <p>
 * Filled on io threads and read on the main thread. Each type's list is replaced whole; a null
 * list (a failed scan) leaves the type empty.
 */
public class ContentDataControl {

    private static final Map<FileType, List<FileInfo>> sFileInfoMap = new ConcurrentHashMap<>();

    private ContentDataControl() {
    }

    public static void addFileListByType(FileType type, List<FileInfo> fileInfos) {
        if (fileInfos == null) {
            sFileInfoMap.remove(type);
        } else {
            sFileInfoMap.put(type, fileInfos);
        }
    }

    /**
     * @return 该类型的文件，未扫描或扫描失败时为 null
     */
    public static List<FileInfo> getFileInfoListByType(FileType type) {
        return sFileInfoMap.get(type);
    }

    /**
     * 文件个数
     */
    public static int getTypeCount(FileType type) {
        List<FileInfo> fileInfos = sFileInfoMap.get(type);
        return fileInfos == null ? 0 : fileInfos.size();
    }

    /**
     * 文件总大小（字节）
     */
    public static long getTypeTotal(FileType type) {
        List<FileInfo> fileInfos = sFileInfoMap.get(type);
        long total = 0;
        if (fileInfos != null) {
            for (FileInfo fileInfo : fileInfos) {
                total += fileInfo.getFileSize();
            }
        }
        return total;
    }

    public static void clear() {
        sFileInfoMap.clear();
    }
}
