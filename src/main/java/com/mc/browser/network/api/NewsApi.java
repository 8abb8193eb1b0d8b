/*
 * Declares Retrofit endpoints for news content: news lists, top news, newspapers,
 * question-and-answer items, comment counts and the user's followed authors. Every method except
 * getFollowList carries its identifiers as path segments. Retrofit URL-encodes those segments, and
 * the argument order fixes the URL shape.
 */
package com.mc.browser.network.api;

import com.mc.browser.bean.AnswerCommentCount;
import com.mc.browser.bean.BaseResponse;
import com.mc.browser.bean.BaseResponseList;
import com.mc.browser.bean.FollowPost;
import com.mc.browser.bean.FollowResponse;
import com.mc.browser.bean.News;
import com.mc.browser.bean.NewsCommentCount;
import com.mc.browser.bean.NewspaperResponse;
import com.mc.browser.bean.Question;
import com.mc.browser.bean.QuestionAnswerResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 新闻相关接口
 */
public interface NewsApi {

    /**
     * The three arguments fill the path in order, so (2, 1050, 1) requests news/2/1050/1. The
     * server decides what a given direction value means.
     */
    @GET("news/{newsGroup}/{newsId}/{direction}")
    Observable<News> getNews(@Path("newsGroup") int newsGroup, @Path("newsId")long newsId, @Path("direction")int direction);

    /**
     * number is a String segment and type is an int, so ("12", 1) requests paper/12/1.
     */
    @GET("paper/{number}/{type}")
    Observable<BaseResponseList<NewspaperResponse>> getNewsPaperByAddress(@Path("number") String number, @Path("type") int type);

    /**
     * The paper name is URL-encoded into the path, so spaces or other reserved characters become
     * percent escapes.
     */
    @GET("paper/{paperName}/search")
    Observable<BaseResponseList<NewspaperResponse>> searchNewspaper(@Path("paperName") String paperName);

    /**
     * 获取置顶新闻
     * @param newsGroup
     * @return
     */
    @GET("news_top/{newsGroup}")
    Observable<News> getTopNews(@Path("newsGroup") int newsGroup);

    /**
     * This path and the one in getQALoadAnswer start with a slash, so they resolve from the host
     * root rather than under the base URL's path.
     */
    @GET("/news/question_answer/{newsId}")
    Observable<Question.Response> getQAAnswer(@Path("newsId") long newsId);

    /**
     * 问答答案加载
     * @param newsId
     * @param newsContentAnswerId
     * @return
     */
    @GET("/news/question_answer/v2/{newsId}/{newsContentAnswerId}")
    Observable<QuestionAnswerResponse> getQALoadAnswer(@Path("newsId") long newsId, @Path("newsContentAnswerId") long newsContentAnswerId);

    /**
     * This versioned path puts the news type before the id. getAnswerCommentCount below passes its
     * answer id as a String rather than a long.
     */
    @GET("news/v2/{newsType}/{newsId}/comment_count")
    Observable<BaseResponse<NewsCommentCount>> getNewsCommentCount(@Path("newsType") int newsType, @Path("newsId")long newsId);

    /**
     * 获取答案评论数
     * @param newsId
     * @param answerId
     * @return
     */
    @GET("news/{newsId}/{newsContentAnswerId}/comment_count/answer")
    Observable<BaseResponse<AnswerCommentCount>> getAnswerCommentCount(@Path("newsId") long newsId, @Path("newsContentAnswerId") String answerId);

    /**
     * Posts a FollowPost to a different endpoint than FollowApi.getFollowList, although both
     * return lists of FollowResponse.
     */
    @POST("attentionApp/getUserAttention")
    Observable<BaseResponseList<FollowResponse>> getFollowList(@Body FollowPost followPost);
}
