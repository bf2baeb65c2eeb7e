/*
 * Retrofit declaration of the current mentor's pricing endpoint, self/pricing. The GET reads a
 * SelfPricing, and the PUT sends an UpdateSelfPricing and receives the resulting SelfPricing. Each
 * call takes the Authorization header value from the caller and has a Response-wrapped twin that
 * also exposes the status code and headers.
 */
package com.veltadex.mentor.mentorv2.api;

import com.veltadex.mentor.mentorv2.model.SelfPricing;
import com.veltadex.mentor.mentorv2.model.UpdateSelfPricing;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PUT;

import rx.Observable;

public interface SELFApi {
    
    /**
     * 获取 mentor 定价设置
     * @param authorization  Authorization 请求头
     */
    @GET("self/pricing")
    Observable<SelfPricing> getSelfPricing(@Header("Authorization") String authorization);
    
    @GET("self/pricing")
    Observable<Response<SelfPricing>> getSelfPricingWithResponse(@Header("Authorization") String authorization);
    
    /**
     * 更新 mentor 定价设置
     * @param authorization  Authorization 请求头
     * @param updateSelfPricing  更新 mentor 定价设置
     */
    @PUT("self/pricing")
    Observable<SelfPricing> putSelfPricing(@Header("Authorization") String authorization, @Body UpdateSelfPricing updateSelfPricing);
    
    @PUT("self/pricing")
    Observable<Response<SelfPricing>> putSelfPricingWithResponse(@Header("Authorization") String authorization, @Body UpdateSelfPricing updateSelfPricing);
}
