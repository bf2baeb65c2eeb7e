/*
 * Retrofit interface for WeChat's user-info endpoint; the absolute URL in @GET overrides any base
 * URL, and both query values are omitted when null.
 */
package com.veltadex.mentor.feature.weixin.model.api;

import com.veltadex.mentor.feature.weixin.model.WeixinUserInfo;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface WeixinAPI {

    @GET("https://api.weixin.qq.com/sns/userinfo")
    Observable<WeixinUserInfo> retrieveUserInfo(@Query("access_token") String accessToken,
                                                @Query("openid") String openId);
}
