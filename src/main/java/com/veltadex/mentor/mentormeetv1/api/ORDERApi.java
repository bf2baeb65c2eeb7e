/*
 * Retrofit interface that deletes one of the caller's orders by string id, emitting Success, or
 * the full retrofit2.Response in its WithResponse form.
 */
package com.veltadex.mentor.mentormeetv1.api;

import com.veltadex.mentor.mentormeetv1.model.Success;

import retrofit2.Response;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.Path;

import rx.Observable;

public interface ORDERApi {
    @DELETE("self/orders/{id}")
    Observable<Success> deleteSelfOrders(@Header("Authorization") String authorization, @Path("id") String id);

    @DELETE("self/orders/{id}")
    Observable<Response<Success>> deleteSelfOrdersWithResponse(@Header("Authorization") String authorization, @Path("id") String id);

}
