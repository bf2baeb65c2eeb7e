/*
 * Retrofit calls that download from a full url passed per call, one as an RxJava Observable of the
 * raw Response and one as a Call. @Streaming leaves the body unbuffered, so readers consume the
 * stream and close it.
 */
package com.veltadex.mentor.feature.file.model.service

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

import rx.Observable

interface FileService {

    @Streaming
    @GET
    fun downloadFileWithDynamicUrl(
        @Url url: String
    ): Observable<Response<ResponseBody>>

    @Streaming
    @GET
    fun downloadFileWithDynamicUrl2(
        @Url url: String
    ): Call<ResponseBody>

}
