/*
 * One Retrofit POST: the CreateToken body is serialized to JSON and the parsed Token is emitted by
 * the Observable.
 */
package com.veltadex.mentor.auth.api;

import com.veltadex.mentor.auth.model.CreateToken;
import com.veltadex.mentor.model.Token;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

public interface TokenApi {
    /**
     * 用第三方（微信）资料换取访问令牌
     */
    @POST("token")
    Observable<Token> postToken(@Header("Authorization") String authorization, @Body CreateToken body);
}
