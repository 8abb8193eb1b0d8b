/*
 * Declares the Retrofit endpoints for account handling. These cover SMS verification codes,
 * registration, and login by SMS, password or third-party code. They also cover binding phones and
 * third-party accounts, password changes, and reading or writing the user profile. Every method
 * takes its whole request body as one String, so callers build the payload before calling. Calls
 * that end in a logged-in or bound account return UserResponse, profile calls return
 * UserResponse.DataResponse, and the rest return the generic BaseBean status.
 */
package com.mc.browser.network.api;

import com.mc.browser.bean.BaseBean;
import com.mc.browser.bean.UserResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Four paths begin with a slash: bindUserBySms, setOpenByCode, bindUserByOpen and
 * unbindUserByOpenAndType. Retrofit resolves these from the host root, while the others are
 * appended to the base URL's path, so both forms reach the same place only when the base URL has
 * no path. getUserInfo only reads data, yet it is still a POST carrying the body string.
 */
public interface LoginAPI {

    /**
     * 获取短信验证码
     */
    @POST("sms")
    Observable<BaseBean> getVerifyCode(@Body String body);

    /**
     * 注册账号，使用验证码
     */
    @POST("register/registerBySms")
    Observable<UserResponse> registByPhoneVerifyCode(@Body String body);

    /**
     * 创建新账户
     */
    @POST("user/createUserByTicket")
    Observable<UserResponse> createNewAccount(@Body String body);

    /**
     * 设置新密码
     */
    @POST("user/setPassword")
    Observable<BaseBean> setPassword(@Body String body);

    /**
     * 验证码登录
     */
    @POST("login/loginBySms")
    Observable<UserResponse> loginBySmsVerifyCode(@Body String body);

    /**
     * 绑定手机验证码登录
     */
    @POST("/user/bindUserBySms")
    Observable<UserResponse> bindPhoneVerifyCode(@Body String body);

    /**
     * 检验短信验证码有效性
     */
    @POST("register/registerBySmsValid")
    Observable<BaseBean> checkVerifyCodeValid(@Body String body);

    /**
     * 密码登录
     */
    @POST("login/loginByPassword")
    Observable<UserResponse> loginByAccountPassword(@Body String body);

    /**
     * 绑定手机密码登录
     */
    @POST("user/bindUserByPassword")
    Observable<UserResponse> bindPhonePassword(@Body String body);

    /**
     * 找回密码
     */
    @POST("user/backPasswordBySms")
    Observable<BaseBean> findResetPassword(@Body String body);

    /**
     * 修改手机号码
     */
    @POST("user/setMobileBySms")
    Observable<BaseBean> changeBindPhone(@Body String body);

    /**
     * 修改密码
     */
    @POST("user/modifyPassword")
    Observable<BaseBean> modifyPassword(@Body String body);

    /**
     * 修改用户信息
     */
    @POST("userInfo/changeBaseInfo")
    Observable<UserResponse.DataResponse> updateUserInfo(@Body String body);

    /**
     * 获取用户信息
     */
    @POST("userInfo/viewBaseInfo")
    Observable<UserResponse.DataResponse> getUserInfo(@Body String body);


    /**
     * 修改用户头像
     */
    @POST("userInfo/changeHeadIcon")
    Observable<UserResponse.DataResponse> updateUserAvatar(@Body String body);

    /**
     * 第三方登录
     * @param body
     * @return
     */
    @POST("login/loginByCode")
    Observable<UserResponse> loginByThirdCode(@Body String body);

    /**
     * 第三方登录Code服务器绑定接口
     * @param body
     * @return
     */
    @POST("/user/setOpenByCode")
    Observable<BaseBean> setThirdLoginAccount(@Body String body);

    /**
     * 第三方帐号绑定服务器接口
     * @param body
     * @return
     */
    @POST("/user/bindUserByOpen")
    Observable<UserResponse> bindThirdLoginAccount(@Body String body);

    /**
     *第三方帐号取消绑定服务器接口
     * @param body
     * @return
     */
    @POST("/user/unbindUserByOpenAndType")
    Observable<BaseBean> unbindThirdLoginAccount(@Body String body);
}
