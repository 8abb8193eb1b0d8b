/*
 * Declares the Retrofit endpoints for comments and reply messages, splash advertisements and how
 * often they are shown and clicked, and batched user behaviour statistics. The message and
 * read-state calls identify the user by a token placed in the URL path. The comment, ad-reporting
 * and statistics calls send their data as a request body converted by the Retrofit converter. Each
 * Observable performs its request on subscription.
 */
package com.mc.browser.network.api;

import com.mc.browser.bean.AdFeedbackPost;
import com.mc.browser.bean.BaseBean;
import com.mc.browser.bean.BaseResponseList;
import com.mc.browser.bean.ClickAdPost;
import com.mc.browser.bean.Message;
import com.mc.browser.bean.SplashAdvertisement;
import com.mc.browser.bean.UserBehaviorStatistics;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * sendComment takes an untyped HashMap, so the caller alone sets the field names the server
 * receives. getCommentList pages by putting pageNo straight into the path. addActivity sends a
 * whole list in one request, so several behaviour records are reported together.
 */
public interface CommentAPI {

    /**
     * 发送评论到服务器
     * @param params
     * @return
     */
    @POST("comment/saveComment")
    Observable<BaseBean> sendComment(@Body HashMap<String, Object> params);

    /**
     * 获取留言列表
     * @param token
     * @param pageNo
     * @return
     */
    @GET("center/commentInfo/{token}/{pageNo}")
    Observable<Message.ResponseList> getCommentList(@Path("token") String token, @Path("pageNo") int pageNo);

    /**
     * 设置消息已读
     * @param token
     * @return
     */
    @GET("center/commentRead/{token}")
    Observable<BaseBean> setMessageRead(@Path("token") String token);

    /**
     * 是否有消息给出回应
     * @param token
     * @return
     */
    @GET("center/commentIsRead/{token}")
    Observable<Message.HasResponse.Response> getHasCommentResponse(@Path("token") String token);

    /**
     * 获取启动广告
     * @return
     */
    @GET("screenAdvertising/getAdvertisingList")
    Observable<BaseResponseList<SplashAdvertisement>> getAdvertisingList();

    /**
     * 更改广告显示次数接口
     * @param adFeedbackPost
     * @return
     */
    @POST("promotion/updateFrequency")
    Observable<BaseBean> updateFrequency(@Body AdFeedbackPost adFeedbackPost);

    /**
     * 广告点击率接口
     * @param clickAdPost
     * @return
     */
    @POST("advertisingclickRate/clickRate")
    Observable<BaseBean> clickRate(@Body ClickAdPost clickAdPost);

    /**
     * 用户行为操作统计
     * @param userBehaviorStatisticsList
     * @return
     */
    @POST("activity/addActivity")
    Observable<BaseBean> addActivity(@Body List<UserBehaviorStatistics> userBehaviorStatisticsList);
}
