/*
 * Declares Retrofit endpoints that return raw search-suggestion bodies for a typed query, leaving
 * parsing to the caller.
 */
package com.mc.browser.network.api;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * baiduQuickSearch keeps fixed query parameters in its path, and Retrofit appends wd after them,
 * so the word is URL-encoded as the last parameter.
 */
public interface QuickSearchAPI {
    /**
     * 联想搜索抽象方法
     * @param query
     * @return
     */
    @GET("osjson.aspx")
    Observable<ResponseBody> quickSearch(@Query("query") String query);

    /**
     * 百度联想搜索
     * @param word
     * @return
     */
    @GET("su?&from=wise_web&action=opensearch&ie=utf-8")
    Observable<ResponseBody> baiduQuickSearch(@Query("wd") String word);
}
