/*
 * Declares the MEET v2 endpoints as a Retrofit interface returning RxJava 1 Observables, so a call
 * runs only once subscribed. Each endpoint comes in two forms: the WithResponse one emits
 * retrofit2.Response, exposing status code and headers and delivering non-2xx replies as values,
 * while the plain one emits only the decoded body and, with Retrofit's RxJava adapter, signals
 * HTTP errors through onError.
 */
package com.veltadex.mentor.mentormeetv2.api;

import com.veltadex.mentor.mentormeetv2.model.MeetLite;
import com.veltadex.mentor.mentormeetv2.model.Order;
import com.veltadex.mentor.mentormeetv2.model.RefundApplication;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface MEETApi {

    /**
     * Retrofit leaves out any query parameter or header passed as null, so offset/limit and
     * page/per_page can be given independently.
     */
    @GET("self/meets")
    Observable<Response<List<Order>>> getSelfMeetsWithResponse(@Header("Authorization") String auth, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("meet_type") String meetType, @Query("meet_stage") String meetStage);

    @GET("self/meets")
    Observable<List<Order>> getSelfMeets(@Header("Authorization") String auth, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("meet_type") String meetType, @Query("meet_stage") String meetStage);

    @GET("self/meets/order")
    Observable<Response<List<Order>>> getSelfMeetsOrderWithResponse(@Header("Authorization") String auth, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("meet_type") String meetType, @Query("meet_stage") String meetStage);

    @GET("self/meets/order")
    Observable<List<Order>> getSelfMeetsOrder(@Header("Authorization") String auth, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("meet_type") String meetType, @Query("meet_stage") String meetStage);

    /**
     * A null id or body makes Retrofit throw IllegalArgumentException; the id is URL-encoded into
     * the path.
     */
    @PUT("meets/{id}/refund")
    Observable<MeetLite> putMeetsRefund(@Header("Authorization") String auth, @Path("id") String id, @Body RefundApplication body);

    @PUT("meets/{id}/refund")
    Observable<Response<MeetLite>> putMeetsRefundWithResponse(@Header("Authorization") String auth, @Path("id") String id, @Body RefundApplication body);
}
