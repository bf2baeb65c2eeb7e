/*
 * Retrofit declarations for the account endpoints: cancellation, mobile bind and verification
 * code, account creation, WeChat bind, password reset and mobile change. Paths are relative, so
 * they resolve against the base URL of the Retrofit that creates the proxy, and each call passes
 * header0 as the Authorization header, left out when null. Every endpoint comes in two forms: a
 * plain Observable that emits the body, and a WithResponse variant.
 */
package com.veltadex.mentor.mentorauthv1.api;

import com.veltadex.mentor.mentorauthv1.model.Authentication;
import com.veltadex.mentor.mentorauthv1.model.CreateAccount;
import com.veltadex.mentor.mentorauthv1.model.CreateMobileVerification;
import com.veltadex.mentor.mentorauthv1.model.JWTDetail;
import com.veltadex.mentor.mentorauthv1.model.Mobile;
import com.veltadex.mentor.mentorauthv1.model.MobileBind;
import com.veltadex.mentor.mentorauthv1.model.MobileBindResult;
import com.veltadex.mentor.mentorauthv1.model.MobilePasswordReset;
import com.veltadex.mentor.mentorauthv1.model.ModifyMobile;
import com.veltadex.mentor.mentorauthv1.model.None;
import com.veltadex.mentor.mentorauthv1.model.Success;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 认证
 * 
 */
public interface AUTHENTICATIONApi {
    // 删除 accounts_cancellation 
    @DELETE("accounts_cancellation")
    Observable<None> deleteAccountsCancellation(@Header("Authorization") String header0);
    
    /**
     * Emits the full Retrofit Response, so status code and headers are readable and a non-2xx
     * status arrives as a value instead of an HttpException error.
     */
    @DELETE("accounts_cancellation")
    Observable<Response<None>> deleteAccountsCancellationWithResponse(@Header("Authorization") String header0);
    
    
    //  mobile bind
    @POST("mobile/bind")
    Observable<MobileBindResult> postMobileBind(@Header("Authorization") String header0, @Body MobileBind mobileBind);
    
    /**
     * Same POST as postMobileBind, wrapped in Response; the body is null when the status is not
     * successful.
     */
    @POST("mobile/bind")
    Observable<Response<MobileBindResult>> postMobileBindWithResponse(@Header("Authorization") String header0, @Body MobileBind mobileBind);
    
    
    //  mobile verification code
    @POST("mobile/verification/code")
    Observable<Success> postMobileVerificationCode(@Header("Authorization") String header0, @Body CreateMobileVerification createMobileVerification);
    
    /**
     * Wrapped form of postMobileVerificationCode; check isSuccessful() before reading body().
     */
    @POST("mobile/verification/code")
    Observable<Response<Success>> postMobileVerificationCodeWithResponse(@Header("Authorization") String header0, @Body CreateMobileVerification createMobileVerification);
    
    
    //  创建 account
    @POST("self/account")
    Observable<JWTDetail> postSelfAccount(@Header("Authorization") String header0, @Body CreateAccount createAccount);
    
    /**
     * Wrapped form of postSelfAccount; the JWTDetail is in body() only for a 2xx status.
     */
    @POST("self/account")
    Observable<Response<JWTDetail>> postSelfAccountWithResponse(@Header("Authorization") String header0, @Body CreateAccount createAccount);
    
    
    //  创建 weixin
    @POST("weixin/bind")
    Observable<Success> postWeixinBind(@Header("Authorization") String header0, @Query("code") String code, @Body Authentication authentication);
    
    /**
     * Wrapped form of postWeixinBind; code goes in the query string while authentication is
     * serialized as the body by the configured converter.
     */
    @POST("weixin/bind")
    Observable<Response<Success>> postWeixinBindWithResponse(@Header("Authorization") String header0, @Query("code") String code, @Body Authentication authentication);
    
    
    //  更新 mobile password
    @PUT("mobile/password")
    Observable<Success> putMobilePassword(@Header("Authorization") String header0, @Body MobilePasswordReset mobilePasswordReset);
    
    /**
     * Wrapped form of putMobilePassword; the request has the same shape as the plain variant and
     * only the result type differs.
     */
    @PUT("mobile/password")
    Observable<Response<Success>> putMobilePasswordWithResponse(@Header("Authorization") String header0, @Body MobilePasswordReset mobilePasswordReset);
    
    
    //  更新 self mobile
    @PUT("self/mobile")
    Observable<Mobile> putSelfMobile(@Header("Authorization") String header0, @Body ModifyMobile modifyMobile);
    
    /**
     * Wrapped form of putSelfMobile, emitting Response<Mobile> for every HTTP status.
     */
    @PUT("self/mobile")
    Observable<Response<Mobile>> putSelfMobileWithResponse(@Header("Authorization") String header0, @Body ModifyMobile modifyMobile);
    
}
