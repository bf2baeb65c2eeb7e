/*
 * Retrofit endpoint that downloads a file from a full URL given on each call.
 */
package com.veltadex.mentor.feature.weixin.service;

import okhttp3.ResponseBody;

import rx.Observable;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface FileService {
    @GET
    @Streaming
    Observable<ResponseBody> downLoadFileWithDynamicUrl(@Url String fileUrl);
}
