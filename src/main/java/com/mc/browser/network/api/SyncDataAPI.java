/*
 * Declares Retrofit endpoints that keep bookmarks and favourites in step with the server. A call
 * either syncs the whole set or sends a single insert, update, delete or move. Full syncs return
 * lists of BookmarkSync or CollectionSync records, while single-item calls return one
 * BaseSyncData. Every method is a POST whose SyncBookmarkData or SyncCollection body carries the
 * data.
 */
package com.mc.browser.network.api;

import com.mc.browser.bean.BaseResponseList;
import com.mc.browser.bean.BaseSyncData;
import com.mc.browser.bean.SyncBookmarkData;
import com.mc.browser.bean.SyncCollection;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * One SyncBookmarkData type feeds the bulk sync and all four single bookmark operations, and
 * SyncCollection likewise serves every favourites call. The caller therefore decides which fields
 * are filled for each operation. Favourites have save, update and delete but no move.
 */
public interface SyncDataAPI {

    /**
     * 同步书签
     * @param bookmarkData
     * @return
     */
    @POST("bookmark/synchronousData")
    Observable<BaseResponseList<BaseSyncData.BookmarkSync>> syncBookmarks(@Body SyncBookmarkData bookmarkData);

    /**
     * 收藏同步
     * @param collection
     * @return
     */
    @POST("favorites/synchronousFavorites")
    Observable<BaseResponseList<BaseSyncData.CollectionSync>>syncCollections(@Body SyncCollection collection);

    /**
     * 同步书签添加单个到服务器
     * @param bookmarkData
     * @return
     */
    @POST("bookmark/insertBookmark")
    Observable<BaseSyncData> syncInsertBookmark(@Body SyncBookmarkData bookmarkData);

    /**
     *  同步书签修改单个到服务器
     * @param bookmarkData
     * @return
     */
    @POST("bookmark/updateBookmark")
    Observable<BaseSyncData> syncUpdateBookmark(@Body SyncBookmarkData bookmarkData);

    /**
     *  同步书签删除单个到服务器
     * @param bookmarkData
     * @return
     */
    @POST("bookmark/deleteBookmark")
    Observable<BaseSyncData> syncDeleteBookmark(@Body SyncBookmarkData bookmarkData);

    /**
     *  同步书签移动单个到服务器
     * @param bookmarkData
     * @return
     */
    @POST("bookmark/moveBookmark")
    Observable<BaseSyncData> syncMoveBookmark(@Body SyncBookmarkData bookmarkData);

    /**
     *  同步收藏保存到服务器
     * @param collection
     * @return
     */
    @POST("favorites/saveFavorites")
    Observable<BaseSyncData> syncSaveCollection(@Body SyncCollection collection);

    /**
     *  同步收藏修改单个到服务器
     * @param collection
     * @return
     */
    @POST("favorites/updateFavorites")
    Observable<BaseSyncData> syncUpdateCollection(@Body SyncCollection collection);

    /**
     *  同步收藏删除单个到服务器
     * @param collection
     * @return
     */
    @POST("favorites/deleteFavorites")
    Observable<BaseSyncData> syncDeleteCollection(@Body SyncCollection collection);
}
