/*
 * Builds a Retrofit instance from the shared one that uses the download client and adds an RxJava
 * call adapter, so FileService methods can return Observables; create makes service proxies from
 * it.
 */
package com.veltadex.mentor.feature.file.controller.helper

import com.veltadex.mentor.feature.network.helper.RetrofitHelper
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory

object FileDownloadRetrofitHelper {

    private val retrofit: Retrofit = RetrofitHelper.getInstance().retrofit.newBuilder()
            .client(FileDownloadOkHttpClientHelper.getOkHttpClient())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build()

    fun <T> create(service: Class<T>): T {
        return retrofit.create(service)
    }

}
