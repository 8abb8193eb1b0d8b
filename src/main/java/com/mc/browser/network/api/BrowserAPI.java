/*
 * Declares the Retrofit endpoints for the browser's general server calls: fetching an arbitrary
 * URL, downloading images, the app-update check, news tabs, navigation icons, hot searches,
 * weather city lookups and feedback. Retrofit generates the implementation, and each method
 * returns an RxJava Observable that sends its HTTP request only when subscribed. Methods taking an
 * @Url argument ignore the base URL and request exactly the address passed in. The other methods
 * resolve their relative paths against the base URL the Retrofit instance was built with.
 */
package com.mc.browser.network.api;

import com.mc.browser.bean.AllNewsTabs;
import com.mc.browser.bean.AppUpdateUrl;
import com.mc.browser.bean.AuthAccessVideo;
import com.mc.browser.bean.BaseBean;
import com.mc.browser.bean.BaseResponse;
import com.mc.browser.bean.CityBean;
import com.mc.browser.bean.FeedbackPost;
import com.mc.browser.bean.HostCity;
import com.mc.browser.bean.HotSearch;
import com.mc.browser.bean.LocationCity;
import com.mc.browser.bean.NavigationIcon;
import com.mc.browser.bean.NewsTab;
import com.mc.browser.bean.RequestCity;
import com.mc.browser.bean.RequestCityManage;
import com.mc.browser.bean.WeatherCity;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface BrowserAPI {

    /**
     * 请求任意地址
     * @param url
     * @return
     */
    @GET
    Observable<ResponseBody> getUrl(@Url String url);

    /**
     * 图片下载
     * @param fileUrl
     * @return
     */
    @Streaming
    @GET
    Observable<ResponseBody> downLoadImage(@Url String fileUrl);

    /**
     * 图片下载带请求头
     * @param userAgent
     * @param fileUrl
     * @return
     */
    @Streaming
    @GET
    Observable<ResponseBody> downLoadImage(@Header("User-Agent") String userAgent, @Url String fileUrl);

    /**
     * app升级接口
     * @param appInfo
     * @return
     */
    @GET
    Observable<AppUpdateUrl> appUpdateUrl(@Url String appInfo);

    /**
     * 获取鉴权视频
     * @param videoUrlUser
     * @return
     */
    @GET
    Observable<AuthAccessVideo.AuthAccessResponse> getAuthAccessVideo(@Url String videoUrlUser);

    /**
     * 获取全部新闻Tab
     * @return
     */
    @GET("newsTabs/queryAllList")
    Observable<BaseResponse<AllNewsTabs>> getAllNewsList();
    /**
     * 新闻Tab
     * @return
     */
    @Deprecated
    @GET("newsTabs/getNewsTabs")
    Observable<NewsTab.ResponseNewsTabList> getNewsTab();

    /**
     * 获取导航栏
     * @return
     */
    @GET("navigation_icon/0/list")
    Observable<NavigationIcon> navigationTypeFirst();

    /**
     * 获取导航栏
     * @return
     */
    @GET("navigation_icon/1/list")
    Observable<NavigationIcon> navigationTypeSecond();

    /**
     * 获取热门搜索
     * @return
     */
    @GET("app/hot_word")
    Observable<HotSearch> hotSearch();

    /**
     * 天气接口
     */

    @POST("weather/browser/city/location")
    Observable<LocationCity> getLocationCity(@Body RequestCity requestCity);

    /**
     * This method has no body parameter, so Retrofit sends the POST with an empty request body.
     */
    @POST("weather/browser/city/hot/list")
    Observable<HostCity> getHostCity();

    @POST("weather/browser/city/list")
    Observable<CityBean> getCityList(@Body RequestCity requestCity);

    /**
     * The weather list takes a RequestCityManage, while the location and city-list lookups above
     * take a RequestCity.
     */
    @POST("weather/browser/city/weather/list")
    Observable<WeatherCity> getWeatherCity(@Body RequestCityManage requestCityManage);

    /**
     * Despite the get prefix, this posts the FeedbackPost and returns only the generic BaseBean
     * status.
     */
    @POST("feedback")
    Observable<BaseBean> getFeedback(@Body FeedbackPost feedbackPost);
}
