/*
 * Builds a copy of the shared OkHttp client with a 10-second connect timeout and a 60-second read
 * timeout for downloads, leaving the shared client's own settings unchanged.
 */
package com.veltadex.mentor.feature.file.controller.helper

import com.veltadex.mentor.feature.network.helper.OkHttpClientHelper
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

object FileDownloadOkHttpClientHelper {

    private const val CONNECT_TIMEOUT = 10L
    private const val READ_WRITE_TIMEOUT = 60L

    private val okHttpClient: OkHttpClient = OkHttpClientHelper.getInstance().okHttpClient.newBuilder()
            .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(READ_WRITE_TIMEOUT, TimeUnit.SECONDS)
            .build()

    fun getOkHttpClient(): OkHttpClient {
        return okHttpClient
    }
}
