package com.veltadex.mentor.net.service;

import com.veltadex.mentor.net.model.PayRequest;
import com.veltadex.mentor.net.model.UnifiedOrderResult;

import rx.Observable;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/** The old meet payment (old API): a WeChat unified order for the meet. */
public interface MeetService {

    @POST("meets/{id}/weixin/unifiedorder")
    Observable<Response<UnifiedOrderResult>> unifiedOrder(@Header("Authorization") String authorization,
                                                   @Path("id") String orderId, @Body PayRequest body);
}
