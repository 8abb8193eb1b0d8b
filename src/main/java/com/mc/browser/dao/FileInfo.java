/*
 * A plain holder that is built in two shapes: the five-argument constructor for ordinary files
 * with a formatted time, and the six-argument one for videos with a thumbnail path and duration.
 * Fields the chosen constructor does not set keep their defaults (null, 0, false) until a setter
 * fills them. thumbPath and duration have no setters, so only the video constructor sets them.
 */
package com.mc.browser.dao;

import android.graphics.drawable.Drawable;

/**
 * One local file shown in the file manager. time is the formatted last-modified date; select is
 * the row's check state in edit mode.
 */
public class FileInfo {

    private FileType type;
    private String filePath;
    private String fileName;
    private long fileSize;
    private String time;
    private String suffix;
    private boolean directory;
    /**
     * Null until setApkThumb is called.
     */
    private Drawable apkThumb;
    private String thumbPath;
    /**
     * Video length in milliseconds, as MediaStore reports it.
     */
    private long duration;
    /**
     * Starts false, so a new item is unchecked until setSelect changes it.
     */
    private boolean select;

    public FileInfo() {
    }

    /**
     * Leaves thumbPath null and duration 0.
     */
    public FileInfo(FileType type, String filePath, long fileSize, String fileName, String time) {
        this.type = type;
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.fileName = fileName;
        this.time = time;
    }

    /**
     * Leaves time null, so getTime returns null for items built this way unless setTime is called.
     */
    public FileInfo(FileType type, String filePath, String thumbPath, long duration, long fileSize, String fileName) {
        this.type = type;
        this.filePath = filePath;
        this.thumbPath = thumbPath;
        this.duration = duration;
        this.fileSize = fileSize;
        this.fileName = fileName;
    }

    public FileType getType() {
        return type;
    }

    public void setType(FileType type) {
        this.type = type;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public Drawable getApkThumb() {
        return apkThumb;
    }

    public void setApkThumb(Drawable apkThumb) {
        this.apkThumb = apkThumb;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
