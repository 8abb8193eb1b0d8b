/*
 * Declares Retrofit endpoints that fetch and update the navigation icon set, both yielding a
 * NavigationIcon.
 */
package com.mc.browser.network.api;

import com.mc.browser.bean.NavigationIcon;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The update path starts with a slash, so Retrofit resolves it from the host root rather than
 * under the base URL's path.
 */
public interface IconApi {

    /**
     * 获取第二导航栏
     * @return
     */
    @GET("navigation_icon/getIndexIcon")
    Observable<NavigationIcon> navigationSecond();

    /**
     * 更新导航栏信息
     * @return
     */
    @POST("/navigation_icon/updateNavigateIcon")
    Observable<NavigationIcon> navigationUpdate(@Body NavigationIcon iconBody);
}
