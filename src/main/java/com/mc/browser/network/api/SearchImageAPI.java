/*
 * Declares Retrofit calls that post image searches to caller-supplied URLs, one as a URL-encoded
 * form and one as a multipart upload.
 */
package com.mc.browser.network.api;

import com.mc.browser.bean.SearchResultsBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

/**
 * 针对不同网站的图片搜索请求，url由调用方传入
 */

public interface SearchImageAPI {

    /**
     * Each map entry becomes one form field, and the raw ResponseBody leaves parsing to the
     * caller.
     */
    @FormUrlEncoded
    @POST
    Observable<ResponseBody> searchSo360Image(@Url String url, @FieldMap Map<String, String> splitMap);

    /**
     * The file and each headerMap entry are sent as separate multipart parts, not as HTTP headers.
     * The reply is converted to BaiduData.
     */
    @Multipart
    @POST
    Observable<SearchResultsBean.BaiduData> searchBaiduImage(@Url String url, @Part() MultipartBody.Part file,
                                                             @PartMap Map<String, String> headerMap);
}
