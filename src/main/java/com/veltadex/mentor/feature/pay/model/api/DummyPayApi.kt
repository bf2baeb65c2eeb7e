package com.veltadex.mentor.feature.pay.model.api

import com.veltadex.mentor.mentorv1.model.Success
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import rx.Observable

/**
 * Simulated payment of a meet on the board service, for test environments where the Weixin
 * payment cannot run (MeetPayHelper.needDummyPay). Emits ok=true when the meet is marked paid.
 */
interface DummyPayApi {

    @POST("dummy/meets/{id}/pay")
    fun postPay(
            @Header("Authorization") authorization: String?,
            @Path("id") meetId: String?
    ): Observable<Success>
}
