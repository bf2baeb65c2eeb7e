/*
 * Declares a Retrofit endpoint that fetches the verification codes issued for one mobile number
 * and returns them as an RxJava Observable list.
 */
package com.veltadex.mentor.feature.login.model.api;

import com.veltadex.mentor.feature.login.model.VerificationCode;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Description：获取验证码 API
 */
public interface VerificationCodeApi {

    @Headers({"x-ff-jwt:<JWT_PLACEHOLDER>"})
    @GET("http://auth-test.example/_/backend/mobile/verifications")
    Observable<List<VerificationCode>> getVerificationCodeList(
            @Header("Authorization") String authorization,
            @Query("mobile") String mobileNumber
    );

}
