package com.veltadex.mentor.api.service;

import com.veltadex.mentor.api.data.ConfirmTimePlaceBody;
import com.veltadex.mentor.api.data.Coupon;

import rx.Observable;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/** The old meet actions of the buyer (old API). */
public interface MeetService {

    /** Reminds the tutor of the meet. */
    @POST("meets/{id}/reminding")
    Observable<Response<Coupon>> remindTutor(@Header("Authorization") String authorization, @Path("id") String orderId);

    /** The buyer accepts (or not) one of the proposed times and places. */
    @PUT("users/{uid}/meets/{id}/time_place")
    Observable<Response<Coupon>> confirmTimePlace(@Path("uid") String userId, @Path("id") String orderId,
                                           @Body ConfirmTimePlaceBody body);
}
