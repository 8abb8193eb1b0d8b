/*
 * Declares the Retrofit endpoints for following authors: following, listing followed authors,
 * cancelling a follow from that list and marking an author as read. All four are POSTs with a
 * request body, and each returns an Observable that runs on subscription.
 */
package com.mc.browser.network.api;

import com.mc.browser.bean.BaseBean;
import com.mc.browser.bean.BaseResponseList;
import com.mc.browser.bean.CancelHotFollow;
import com.mc.browser.bean.FollowResponse;
import com.mc.browser.bean.HotFollow;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * followEvent, getFollowList and followEventHaveRead all send a HotFollow, so the fields the
 * caller fills decide each request. Only cancelFollow uses CancelHotFollow.
 */
public interface FollowApi {

    /**
     * 关注按钮处理
     * @param hotFollow
     * @return
     */
    @POST("attentionApp/attention")
    Observable<BaseBean> followEvent(@Body HotFollow hotFollow);

    /**
     * 获取关注列表
     * @param followPost
     * @return
     */
    @POST("attentionApp/getAllAttention")
    Observable<BaseResponseList<FollowResponse>> getFollowList(@Body HotFollow followPost);

    /**
     * 关注列表取消关注
     * @param hotFollow
     * @return
     */
    @POST("attentionApp/cancel")
    Observable<BaseBean> cancelFollow(@Body CancelHotFollow hotFollow);

    /**
     * 关注列表标记作者已读
     * @param hotFollow
     * @return
     */
    @POST("attentionApp/haveRead")
    Observable<BaseBean> followEventHaveRead(@Body HotFollow hotFollow);
}
