/*
 * Retrofit declarations for WeChat OAuth on the user-center service: send a code and get back a
 * WeChat access token or openid, obtain a JWT, or refresh one. Each call has a plain form, which
 * errors on a non-2xx status, and a WithResponse form that emits the Response for any status.
 */
package com.veltadex.mentor.mentorauthv1.api;

import com.veltadex.mentor.mentorauthv1.model.Authentication;
import com.veltadex.mentor.mentorauthv1.model.JWTDetail;
import com.veltadex.mentor.mentorauthv1.model.WeixinAccessToken;
import com.veltadex.mentor.mentorauthv1.model.WeixinOpenId;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 认证
 * 
 */
public interface OAUTHApi {
    // 获取 weixin access token
    @GET("weixin/access_token")
    Observable<WeixinAccessToken> getWeixinAccessToken(@Header("Authorization") String header0, @Query("code") String code);
    
    /**
     * Wrapped form; the WeixinAccessToken is in body() only for a successful status.
     */
    @GET("weixin/access_token")
    Observable<Response<WeixinAccessToken>> getWeixinAccessTokenWithResponse(@Header("Authorization") String header0, @Query("code") String code);
    
    
    //  获取 weixin openid
    @GET("weixin/openid")
    Observable<WeixinOpenId> getWeixinOpenid(@Header("Authorization") String header0, @Query("code") String code);
    
    /**
     * Wrapped form of getWeixinOpenid.
     */
    @GET("weixin/openid")
    Observable<Response<WeixinOpenId>> getWeixinOpenidWithResponse(@Header("Authorization") String header0, @Query("code") String code);
    
    
    //  获取 oauth jwt
    @POST("oauth/jwt")
    Observable<JWTDetail> postOauthJwt(
            @Header("Authorization") String header0, @Query("code") String code, @Body Authentication authentication);
    
    /**
     * Wrapped form of postOauthJwt; the code travels in the query and authentication in the body.
     */
    @POST("oauth/jwt")
    Observable<Response<JWTDetail>> postOauthJwtWithResponse(
            @Header("Authorization") String header0, @Query("code") String code, @Body Authentication authentication);

    
    //  refresh token
    @POST("refresh/token")
    Observable<JWTDetail> postRefreshToken(@Header("Authorization") String header0, @Query("code") String code);
    
    /**
     * Wrapped form of postRefreshToken, which sends no body even though it is a POST.
     */
    @POST("refresh/token")
    Observable<Response<JWTDetail>> postRefreshTokenWithResponse(@Header("Authorization") String header0, @Query("code") String code);
    
}
