package com.mc.browser.bean;

/**
 * One mounted storage volume, identified by its root path.
 */
public class StorageBean {

    private String path;

    public StorageBean(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
