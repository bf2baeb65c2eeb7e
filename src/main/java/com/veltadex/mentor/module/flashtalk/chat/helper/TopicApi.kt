/*
 * Declares the sign-up call of the masked-ball chat as a Retrofit interface and builds its
 * implementation lazily on the I/O scheduler.
 */
package com.veltadex.mentor.module.flashtalk.chat.helper

import com.veltadex.mentor.api.model.TopicSubmitRequest
import com.veltadex.mentor.mentorflashtalkv1.Mentorflashtalkv1NetManager
import com.veltadex.mentor.mentorflashtalkv1.model.Success
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import rx.Observable
import rx.schedulers.Schedulers

/**
 * Topic sign-up of the masked-ball chat.
 */
interface TopicApi {

    @POST("topic/sign_up")
    fun postTopicSignUp(@Header("Authorization") authorization: String?, @Body body: TopicSubmitRequest): Observable<Success>

    companion object {

        /**
         * The service, built on the I/O thread when subscribed.
         */
        @JvmStatic
        fun observeApi(): Observable<TopicApi> {
            // fromCallable runs create again on each subscription, on an I/O thread; results stay
            // on that thread unless the caller adds observeOn.
            return Observable.fromCallable { Mentorflashtalkv1NetManager.getInstance().create(TopicApi::class.java) }
                    .subscribeOn(Schedulers.io())
        }
    }
}
