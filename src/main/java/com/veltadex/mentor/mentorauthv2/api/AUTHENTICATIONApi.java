package com.veltadex.mentor.mentorauthv2.api;

import com.veltadex.mentor.mentorauthv2.model.Authentication;
import com.veltadex.mentor.mentorauthv2.model.BindStatus;
import com.veltadex.mentor.mentorauthv2.model.CreateMobileVerification;
import com.veltadex.mentor.mentorauthv1.model.JWTDetail;
import com.veltadex.mentor.mentorauthv2.model.MobileVerification;
import com.veltadex.mentor.mentorauthv2.model.None;
import com.veltadex.mentor.mentorauthv2.model.Ok;
import com.veltadex.mentor.mentorauthv2.model.RefreshToken;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;

import rx.Observable;

/**
 * Retrofit service for the verification, binding and JWT endpoints. Every endpoint is declared
 * twice. The plain form emits only the parsed body, and a non-2xx status arrives as an error. The
 * WithResponse form emits retrofit2.Response, so callers can read status codes and headers. Keep
 * both forms in step when a path or body type changes. mobile/bind and weixin/bind each accept
 * POST, PUT and DELETE; the DELETE calls return None, a type with no fields. Paths carry no
 * leading slash, so they resolve beneath the base URL's path instead of replacing it.
 * Authorization is passed on each call, and Retrofit leaves the header out when the value is null.
 */
public interface AUTHENTICATIONApi {

    /**
     * -- POST /mobile/verification
     * - parameters:
     * - Authorization string
     * - createMobileVerification body
     */
    @POST("mobile/verification")
    Observable<Ok> postMobileVerification(@Header("Authorization") String authorization, @Body CreateMobileVerification body);

    /**
     * -- POST /mobile/verification
     * - parameters:
     * - Authorization string
     * - createMobileVerification body
     */
    @POST("mobile/verification")
    Observable<Response<Ok>> postMobileVerificationWithResponse(@Header("Authorization") String authorization, @Body CreateMobileVerification body);

    /**
     * -- POST /mobile/bind
     * - parameters:
     * - Authorization string
     * - mobileVerification body
     */
    @POST("mobile/bind")
    Observable<BindStatus> postMobileBind(@Header("Authorization") String authorization, @Body MobileVerification body);

    /**
     * -- POST /mobile/bind
     * - parameters:
     * - Authorization string
     * - mobileVerification body
     */
    @POST("mobile/bind")
    Observable<Response<BindStatus>> postMobileBindWithResponse(@Header("Authorization") String authorization, @Body MobileVerification body);

    /**
     * -- DELETE /mobile/bind
     * - parameters:
     * - Authorization string
     */
    @DELETE("mobile/bind")
    Observable<None> deleteMobileBind(@Header("Authorization") String authorization);

    /**
     * -- DELETE /mobile/bind
     * - parameters:
     * - Authorization string
     */
    @DELETE("mobile/bind")
    Observable<Response<None>> deleteMobileBindWithResponse(@Header("Authorization") String authorization);

    /**
     * -- PUT /mobile/bind
     * - parameters:
     * - Authorization string
     * - mobileVerification body
     */
    @PUT("mobile/bind")
    Observable<BindStatus> putMobileBind(@Header("Authorization") String authorization, @Body MobileVerification body);

    /**
     * -- PUT /mobile/bind
     * - parameters:
     * - Authorization string
     * - mobileVerification body
     */
    @PUT("mobile/bind")
    Observable<Response<BindStatus>> putMobileBindWithResponse(@Header("Authorization") String authorization, @Body MobileVerification body);

    /**
     * -- POST /weixin/bind
     * - parameters:
     * - Authorization string
     * - authentication body
     */
    @POST("weixin/bind")
    Observable<BindStatus> postWeixinBind(@Header("Authorization") String authorization, @Body Authentication body);

    /**
     * -- POST /weixin/bind
     * - parameters:
     * - Authorization string
     * - authentication body
     */
    @POST("weixin/bind")
    Observable<Response<BindStatus>> postWeixinBindWithResponse(@Header("Authorization") String authorization, @Body Authentication body);

    /**
     * -- DELETE /weixin/bind
     * - parameters:
     * - Authorization string
     */
    @DELETE("weixin/bind")
    Observable<None> deleteWeixinBind(@Header("Authorization") String authorization);

    /**
     * -- DELETE /weixin/bind
     * - parameters:
     * - Authorization string
     */
    @DELETE("weixin/bind")
    Observable<Response<None>> deleteWeixinBindWithResponse(@Header("Authorization") String authorization);

    /**
     * -- PUT /weixin/bind
     * - parameters:
     * - Authorization string
     * - authentication body
     */
    @PUT("weixin/bind")
    Observable<BindStatus> putWeixinBind(@Header("Authorization") String authorization, @Body Authentication body);

    /**
     * -- PUT /weixin/bind
     * - parameters:
     * - Authorization string
     * - authentication body
     */
    @PUT("weixin/bind")
    Observable<Response<BindStatus>> putWeixinBindWithResponse(@Header("Authorization") String authorization, @Body Authentication body);

    /**
     * -- POST /oauth/jwt
     * - parameters:
     * - Authorization string
     * - authentication body
     */
    @POST("oauth/jwt")
    Observable<JWTDetail> postOauthJwt(@Header("Authorization") String authorization, @Body Authentication body);

    /**
     * -- POST /oauth/jwt
     * - parameters:
     * - Authorization string
     * - authentication body
     */
    @POST("oauth/jwt")
    Observable<Response<JWTDetail>> postOauthJwtWithResponse(@Header("Authorization") String authorization, @Body Authentication body);

    /**
     * -- POST /oauth/jwt/refresh
     * - parameters:
     * - Authorization string
     * - refreshToken body
     */
    @POST("oauth/jwt/refresh")
    Observable<JWTDetail> postOauthJwtRefresh(@Header("Authorization") String authorization, @Body RefreshToken body);

    /**
     * -- POST /oauth/jwt/refresh
     * - parameters:
     * - Authorization string
     * - refreshToken body
     */
    @POST("oauth/jwt/refresh")
    Observable<Response<JWTDetail>> postOauthJwtRefreshWithResponse(@Header("Authorization") String authorization, @Body RefreshToken body);

}
