/*
 * Groups eleven public fields for a bookmark sync request: two ids, two names, account, folder,
 * title, link, state, button and icon.
 */
package com.mc.browser.bean;

public class RequestSyncBookmarkParam {
    public long id;
    public long pid;
    public String name;
    public String pname;
    public long accountId;
    public long folderId;
    public String title;
    public String linkUrl;
    public int state;
    public int button;
    public String icon;

    /**
     * Takes every field in declaration order. Several neighbours share a type, so swapping name
     * and pname, or id and pid, still compiles but stores the wrong values.
     */
    public RequestSyncBookmarkParam(long id, long pid, String name, String pname, long accountId, long folderId, String title, String linkUrl, int state, int button, String icon) {
        this.id = id;
        this.pid = pid;
        this.name = name;
        this.pname = pname;
        this.accountId = accountId;
        this.folderId = folderId;
        this.title = title;
        this.linkUrl = linkUrl;
        this.state = state;
        this.button = button;
        this.icon = icon;
    }
}
