/*
 * Declares gift creation as a Retrofit interface: the CreateGift body is serialised by the
 * configured converter, and the POST is sent only once the returned Observable is subscribed.
 */
package com.veltadex.mentor.mentorv1.api;

import com.veltadex.mentor.mentorv1.model.CreateGift;
import com.veltadex.mentor.mentorv1.model.Success;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

/**
 * The WithResponse variant also exposes the HTTP status and headers.
 */
public interface GIFTApi {
    /**
     * 创建礼物
     *
     * @param authorization
     * @param giftCreate
     * @return
     */
    @POST("gifts")
    Observable<Success> postGifts(@Header("Authorization") String authorization, @Body CreateGift giftCreate);

    /**
     * 创建礼物
     *
     * @param authorization
     * @param giftCreate
     * @return
     */
    @POST("gifts")
    Observable<Response<Success>> postGiftsWithResponse(@Header("Authorization") String authorization, @Body CreateGift giftCreate);


}
