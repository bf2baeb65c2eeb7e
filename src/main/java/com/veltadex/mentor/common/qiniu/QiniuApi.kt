/*
 * Retrofit interface that fetches image info from a full URL and emits it as an RxJava Observable.
 */
package com.veltadex.mentor.common.qiniu

import retrofit2.http.GET
import retrofit2.http.Url
import rx.Observable

interface QiniuApi {

    @GET
    fun getQiniuImageInfo(@Url key: String): Observable<QiniuImageInfo>

}
