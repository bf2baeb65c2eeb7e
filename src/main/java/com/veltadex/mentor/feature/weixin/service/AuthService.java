/*
 * Retrofit endpoint that checks an access token against an openid; the reply is parsed into an
 * ErrorInfo and emitted by the returned Observable.
 */
package com.veltadex.mentor.feature.weixin.service;

import com.veltadex.mentor.feature.weixin.modle.ErrorInfo;

import rx.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * to check the access_token of an openid
 */

public interface AuthService {
    @GET("auth")
    Observable<ErrorInfo> auth(@Query("access_token") String accessToken, @Query("openid") String openId);
}
