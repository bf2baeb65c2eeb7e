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
     * The leading "/" keeps only the host of the client it is created on (Mentorv1NetManager), so
     * the release description follows the API environment setting.
     */
    @GET("/release/android/{app_name}/{channel}.json")
    fun getUpdateInfo(@Path("app_name") appName: String,
                      @Path("channel") channel: String,
                      @Query("timestamp") timestamp: String): Observable<UpdateInfo>
}
