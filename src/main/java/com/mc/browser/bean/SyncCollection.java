/*
 * Carries one favourited news item in the shape used for syncing, built from a local Collection
 * row or from just a news id and account id. The Collection constructor also parses the row's JSON
 * source to get a duration. attrList holds a batch of further records so many can travel inside
 * one object. The remaining fields are reached through plain getters and setters.
 */
package com.mc.browser.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.mc.browser.dao.Collection;

import java.util.List;

public class SyncCollection {

    private String title;
    private String newsSource;
    private Integer duration;

    private String accountId;
    private Integer newsType;
    /**
     * Set from the Collection's newsId. No getter or setter reaches it, and toString leaves it
     * out.
     */
    private Long newsContentAnswerId;
    private Long favoriteTime;
    private String newsId;
    private Integer hasDisable;

    private Long publishTime;
    private String newsContentPictures;
    private String imageUrl;
    private Integer contenType;

    private String singleWebUrl;
    private String authAccessUrl;
    private String shareUrl;

    public SyncCollection(){}

    /**
     * Wraps a batch of records; every other field stays null.
     */
    public SyncCollection(List<SyncCollection> list){
        this.attrList = list;
    }


    private List<SyncCollection> attrList;


    /**
     * Maps a local Collection row. The row's own id becomes newsId, while its newsId goes into
     * newsContentAnswerId. hasDisable is 1 when deleteOrNot is set, else 0. publishTime,
     * contenType and the three URL fields are not filled here and stay null.
     */
    public SyncCollection(Collection item){
        this.newsId = String.valueOf(item.id);
        this.title = item.title;
        this.newsSource = item.dataSource;
        this.newsType = item.valueType;
        this.favoriteTime = item.time;
        this.imageUrl = item.imageUrl;
        this.accountId = String.valueOf(item.userId);
        this.hasDisable = item.deleteOrNot?1:0;
        this.newsContentAnswerId = item.newsId;
        // duration is only parsed when sourceJson has text, so an empty or null source leaves it
        // null. Gson throws if the text is not valid JSON for CollectionJsonParam.
        if(!TextUtils.isEmpty(item.sourceJson)){
            this.duration = new Gson().fromJson(item.sourceJson,CollectionJsonParam.class).getDurationTime();
        }
    }

    /**
     * Fills only the two ids, which is enough to name one item for one account; all other fields
     * stay null.
     */
    public SyncCollection(String newsId, String accountId){
        this.newsId = newsId;
        this.accountId = accountId;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNewsSource() {
        return newsSource;
    }

    public void setNewsSource(String newsSource) {
        this.newsSource = newsSource;
    }

    public Integer getNewsType() {
        return newsType;
    }

    public void setNewsType(Integer newsType) {
        this.newsType = newsType;
    }

    public Long getFavoriteTime() {
        return favoriteTime;
    }

    public void setFavoriteTime(Long favoriteTime) {
        this.favoriteTime = favoriteTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public Integer getHasDisable() {
        return hasDisable;
    }

    public void setHasDisable(Integer hasDisable) {
        this.hasDisable = hasDisable;
    }

    public Long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(Long publishTime) {
        this.publishTime = publishTime;
    }

    public Integer getContenType() {
        return contenType;
    }

    public void setContenType(Integer contenType) {
        this.contenType = contenType;
    }

    public String getSingleWebUrl() {
        return singleWebUrl;
    }

    public void setSingleWebUrl(String singleWebUrl) {
        this.singleWebUrl = singleWebUrl;
    }

    public String getAuthAccessUrl() {
        return authAccessUrl;
    }

    public void setAuthAccessUrl(String authAccessUrl) {
        this.authAccessUrl = authAccessUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public String getNewsContentPictures() {
        return newsContentPictures;
    }

    public void setNewsContentPictures(String newsContentPictures) {
        this.newsContentPictures = newsContentPictures;
    }

    public List<SyncCollection> getAttrList() {
        return attrList;
    }

    public void setAttrList(List<SyncCollection> attrList) {
        this.attrList = attrList;
    }

    /**
     * Includes attrList, so each nested record is printed through its own toString in turn.
     * favoriteTime and publishTime are printed in quotes even though they are numbers.
     */
    @Override
    public String toString() {
        return "SyncCollection{" +
                "newsId='" + newsId + '\'' +
                ", title='" + title + '\'' +
                ", newsSource='" + newsSource + '\'' +
                ", newsType=" + newsType +
                ", favoriteTime='" + favoriteTime + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", accountId='" + accountId + '\'' +
                ", hasDisable=" + hasDisable +
                ", publishTime='" + publishTime + '\'' +
                ", contenType=" + contenType +
                ", singleWebUrl='" + singleWebUrl + '\'' +
                ", authAccessUrl='" + authAccessUrl + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", duration=" + duration +
                ", newsContentPictures='" + newsContentPictures + '\'' +
                ", attrList=" + attrList +
                '}';
    }
}
