/*
 * Holds one bookmark or folder record in the shape used for syncing, built either from a local
 * Bookmark row or from explicit values, then read and changed through plain getters and setters.
 * The constructors that fill pid turn a parent id of "-1" into "0" before storing it. The
 * constructors that take a level store it two lower than given. attrList carries a nested list of
 * records, set only by the list constructor or setList.
 */
package com.mc.browser.bean;

import android.text.TextUtils;

import com.mc.browser.dao.Bookmark;

import java.util.List;

public class SyncBookmarkData {


    private String id;
    private String name;
    private String pname;
    private String accountId;
    private Long folderId;
    private String title;
    private String linkUrl;
    private Integer state;
    private String pid;
    private String icon;
    private Integer toHome;
    private Integer level;
    private List<SyncBookmarkData> attrList;



    /**
     * Leaves every field null so a caller can fill it through the setters.
     */
    public SyncBookmarkData(){

    }


    /**
     * Wraps a batch of records so several can travel together; every other field stays null.
     */
    public SyncBookmarkData(List<SyncBookmarkData> list){
        this.attrList = list;
    }

    /**
     * The first argument becomes pid, not id, so id stays null here; it must not be null, since
     * equals is called on it. For example, id "-1" gives pid "0", id "12" gives pid "12", and
     * level 3 gives a stored level of 1.
     */
    public SyncBookmarkData(String id,String pname,String accountId,Long folderId,Integer level,String linkUrl){
        this.pid=id.equals("-1")?"0":id;
        this.pname = pname;
        this.accountId = accountId;
        this.folderId = folderId;
        this.level = level-2;
        this.linkUrl = linkUrl;
    }

    /**
     * Fills only the account, folder and link; all other fields stay null.
     */
    public SyncBookmarkData(String accountId, Long folderId,String linkUrl){

        this.accountId = accountId;
        this.folderId = folderId;
        this.linkUrl = linkUrl;
    }


    /**
     * The pid argument must not be null, since equals is called on it; "-1" becomes "0", and level
     * 4 is stored as 2.
     */
    public SyncBookmarkData(Long folderId, String name, String linkUrl, String accountId, String pid, Integer toHome, String pname,Integer level) {
        this.folderId = folderId;
        this.name = name;
        this.linkUrl = linkUrl;
        this.accountId = accountId;
        this.pid = pid.equals("-1")?"0":pid;
        this.toHome = toHome;
        this.pname = pname;
        this.level = level-2;
    }


    /**
     * Copies a local Bookmark row. A parentId of -1 gives pid "0". name keeps the raw title, which
     * may be null, while title and linkUrl fall back to "" when the source is empty. toHome is 1
     * when alreadyAdd is set, else 0. state always starts at 0.
     */
    public SyncBookmarkData(Bookmark bookmark) {
        this.id = String.valueOf(bookmark.id);
        this.pid = bookmark.parentId==-1?String.valueOf(0):String.valueOf(bookmark.parentId);
        this.name = bookmark.bookmarkTitle;
        this.pname = bookmark.pName;
        this.accountId = String.valueOf(bookmark.userId);
        this.folderId = bookmark.itselfId;
        this.title = TextUtils.isEmpty( bookmark.bookmarkTitle)?"":bookmark.bookmarkTitle;
        this.linkUrl = TextUtils.isEmpty(bookmark.bookmarkWebsite)?"":bookmark.bookmarkWebsite;
        this.toHome =bookmark.alreadyAdd?1:0;
        this.icon = bookmark.logoUrl;
        this.state = 0;
        this.level = bookmark.level-2;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public Long getFolderId() {
        return folderId;
    }

    public void setFolderId(Long folderId) {
        this.folderId = folderId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Integer getToHome() {
        return toHome;
    }

    public void setToHome(Integer toHome) {
        this.toHome = toHome;
    }


    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public void setList(List<SyncBookmarkData> list){
        this.attrList = list;
    }

    /**
     * Prints every field except attrList, so nested records never show in the output.
     */
    @Override
    public String toString() {
        return "SyncBookmarkData{" +
                "id=" + id +
                ", pid=" + pid +
                ", name='" + name + '\'' +
                ", pname='" + pname + '\'' +
                ", accountId=" + accountId +
                ", folderId=" + folderId +
                ", title='" + title + '\'' +
                ", linkUrl='" + linkUrl + '\'' +
                ", toHome=" + toHome +
                ", icon='" + icon + '\'' +
                ", state=" + state  +
                ", level=" + level  +
                '}';
    }
}
