/*
 * Declares Retrofit endpoints for push notifications. They register device info and fetch the news
 * item or answer detail URL that a push points to.
 */
package com.mc.browser.network.api;

import com.mc.browser.bean.BaseResponse;
import com.mc.browser.bean.BaseSyncData;
import com.mc.browser.bean.News;
import com.mc.browser.bean.PushParam;
import com.mc.browser.bean.RequestPushParam;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface PushApi {

    /**
     * pushParam and userLoginPushParam send the same request to the same path; only the method
     * name differs for callers.
     */
    @POST("push/addDeviceInfo")
    Observable<PushParam> pushParam(@Body RequestPushParam pushParams);

    @POST("push/addDeviceInfo")
    Observable<PushParam> userLoginPushParam(@Body RequestPushParam pushParams);

    @GET("news/{newsId}/{newsType}/info")
    Observable<BaseResponse<News.NewsItem>> getPushNews(@Path("newsId") long newsId, @Path("newsType") int newsType);

    /**
     * The path segments run newsType, newsId, newsContentAnswerId, while getPushNews puts newsId
     * before newsType.
     */
    @GET("news/answer/{newsType}/{newsId}/{newsContentAnswerId}/detail_url")
    Observable<BaseSyncData.DetailUrl> getDetailUrl(@Path("newsType") int newsType, @Path("newsId") long newsId,
                                              @Path("newsContentAnswerId") long newsContentAnswerId);
}
