package com.veltadex.mentor.feature.update.model

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Observable

/**
 * 升级API
 */
interface UpdateService {

    /**
     * 获取升级信息
     * Relative to the base URL of the client it is created on (Mentorv1NetManager), so it
     * follows the API environment setting.
     */
    @GET("android/{app_name}/{channel}.json")
    fun getUpdateInfo(@Path("app_name") appName: String,
                      @Path("channel") channel: String,
                      @Query("timestamp") timestamp: String): Observable<UpdateInfo>
}
