/*
 * Retrofit endpoint that fetches a UserInfo for an openid, with the access token sent as a query
 * parameter.
 */
package com.veltadex.mentor.feature.weixin.service;

import com.veltadex.mentor.feature.weixin.modle.UserInfo;

import rx.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * to get userInfo
 */

public interface UserInfoService {
    @GET("userinfo")
    Observable<UserInfo> getUserInfo(@Query("access_token") String accessToke, @Query("openid") String openId);
}
