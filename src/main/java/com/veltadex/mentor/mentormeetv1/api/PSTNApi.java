/*
 * Declares the PSTN number calls as a Retrofit service returning RxJava 1 Observables, again in
 * plain-body and full-Response pairs. For the meets call, the meet id is placed into the URL path
 * and the Mobile model is posted as the body.
 */
package com.veltadex.mentor.mentormeetv1.api;

import com.veltadex.mentor.mentormeetv1.model.AliyunAXBResult;
import com.veltadex.mentor.mentormeetv1.model.Mobile;
import com.veltadex.mentor.mentormeetv1.model.None;
import com.veltadex.mentor.mentormeetv1.model.PstnNumber;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * The callback pair is the only one here with no Authorization header and it posts a None model as
 * its body. All paths resolve relative to the base URL.
 */
public interface PSTNApi {

    // 阿里云 PSTN 回调
    @POST("aliyun/pstn_axb/callback")
    Observable<AliyunAXBResult> postAliyunPstnAxbCallback(
        @Body None none
    );

    // 阿里云 PSTN 回调
    @POST("aliyun/pstn_axb/callback")
    Observable<Response<AliyunAXBResult>> postAliyunPstnAxbCallbackWithResponse(
        @Body None none
    );

    // 获取阿里云 PSTN 小号
    @POST("meets/{id}/pstn")
    Observable<PstnNumber> postMeetsPstn(
        @Header("Authorization") String authorization,
        @Path("id") String id,
        @Body Mobile mobile
    );

    // 获取阿里云 PSTN 小号
    @POST("meets/{id}/pstn")
    Observable<Response<PstnNumber>> postMeetsPstnWithResponse(
        @Header("Authorization") String authorization,
        @Path("id") String id,
        @Body Mobile mobile
    );
}
