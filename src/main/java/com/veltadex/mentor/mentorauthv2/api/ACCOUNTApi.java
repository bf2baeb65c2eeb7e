/*
 * Retrofit declaration of POST self/mobile/verify. Each call sends an Authorization header and a
 * ConfirmMobile JSON body and returns an RxJava 1 Observable.
 */
package com.veltadex.mentor.mentorauthv2.api;

import com.veltadex.mentor.mentorauthv2.model.ConfirmMobile;
import com.veltadex.mentor.mentorauthv2.model.Ok;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Both methods target the same endpoint, and the WithResponse form wraps Ok in a Retrofit Response
 * so the status code and headers can also be read.
 */
public interface ACCOUNTApi {

    /**
     * -- POST /self/mobile/verify
     * - parameters:
     * - Authorization string
     * - confirmMobile body
     */
    @POST("self/mobile/verify")
    Observable<Ok> postSelfMobileVerify(@Header("Authorization") String authorization, @Body ConfirmMobile body);

    /**
     * -- POST /self/mobile/verify
     * - parameters:
     * - Authorization string
     * - confirmMobile body
     */
    @POST("self/mobile/verify")
    Observable<Response<Ok>> postSelfMobileVerifyWithResponse(@Header("Authorization") String authorization, @Body ConfirmMobile body);

}
