package com.mc.browser.dao;

/**
 * Category of a local file in the file manager. The ordinal travels in intents, so the order of
 * the constants must not change.
 */
public enum FileType {
    IMAGE, VIDEO, AUDIOS, DOC, ZIP, APK, OTHER;

    public static FileType getFileTypeByOrdinal(int ordinal) {
        return values()[ordinal];
    }
}
