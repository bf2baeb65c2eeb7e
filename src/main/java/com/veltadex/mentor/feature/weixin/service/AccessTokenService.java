/*
 * Retrofit endpoint that exchanges an authorization code for an AccessToken; grant_type is fixed
 * in the path, while appid, secret and code are sent as query parameters.
 */
package com.veltadex.mentor.feature.weixin.service;

import com.veltadex.mentor.feature.weixin.modle.AccessToken;

import rx.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * to get access_token
 */

public interface AccessTokenService {
    @GET("oauth2/access_token?grant_type=authorization_code")
    Observable<AccessToken> getAccessToken(@Query("appid") String appid, @Query("secret") String secret, @Query("code") String code);
}
