/*
 * Retrofit interface to add and remove a like: POST sends a CreateLiking body, while DELETE names
 * the target only through the target_id query because it carries no body. Each call has a
 * WithResponse twin emitting the raw retrofit2.Response.
 */
package com.veltadex.mentor.mentormeetv1.api;

import com.veltadex.mentor.mentormeetv1.model.CreateLiking;
import com.veltadex.mentor.mentormeetv1.model.None;
import com.veltadex.mentor.mentormeetv1.model.Success;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface LIKINGApi {
    /**
     * The reply maps onto None, so any fields in it are ignored.
     */
    @DELETE("liking")
    Observable<None> deleteLiking(@Header("Authorization") String authorization, @Query("target_id") Integer targetId);

    @DELETE("liking")
    Observable<Response<None>> deleteLikingWithResponse(@Header("Authorization") String authorization, @Query("target_id") Integer targetId);

    @POST("liking")
    Observable<Success> postLiking(@Header("Authorization") String authorization, @Body CreateLiking body);

    @POST("liking")
    Observable<Response<Success>> postLikingWithResponse(@Header("Authorization") String authorization, @Body CreateLiking body);

}
