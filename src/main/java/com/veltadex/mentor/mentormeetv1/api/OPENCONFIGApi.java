/*
 * Retrofit interface with one bodiless POST to "qiniu/pfop/notify" that sends no Authorization
 * header, in plain and WithResponse forms.
 */
package com.veltadex.mentor.mentormeetv1.api;

import com.veltadex.mentor.mentormeetv1.model.QiniuSuccess;

import retrofit2.Response;
import retrofit2.http.POST;

import rx.Observable;

public interface OPENCONFIGApi {
    @POST("qiniu/pfop/notify")
    Observable<QiniuSuccess> postQiniuPfopNotify();

    @POST("qiniu/pfop/notify")
    Observable<Response<QiniuSuccess>> postQiniuPfopNotifyWithResponse();

}
