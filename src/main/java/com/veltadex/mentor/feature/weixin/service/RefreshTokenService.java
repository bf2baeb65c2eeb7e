/*
 * Retrofit endpoint that trades a refresh token for a new AccessToken; grant_type is fixed in the
 * path, and appid and refresh_token are query parameters.
 */
package com.veltadex.mentor.feature.weixin.service;

import com.veltadex.mentor.feature.weixin.modle.AccessToken;

import rx.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * to get a new access_token with the refresh_token
 */

public interface RefreshTokenService {
    @GET("oauth2/refresh_token?grant_type=refresh_token")
    Observable<AccessToken> refreshToken(@Query("appid") String appid, @Query("refresh_token") String refreshToken);
}
