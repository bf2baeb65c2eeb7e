/*
 * Given a topic service, returns its sign-up call for the request body captured at construction,
 * with null as the first argument. One mapper instance therefore always sends the same topics.
 */
package com.veltadex.mentor.feature.maskedball.view.fragment

import com.veltadex.mentor.api.model.TopicSubmitRequest
import com.veltadex.mentor.mentorflashtalkv1.model.Success
import com.veltadex.mentor.module.flashtalk.chat.helper.TopicApi
import rx.Observable
import rx.functions.Func1

/**
 * Sends the sign-up topics through the topic service.
 */
internal class TopicRequestMapper(private val request: TopicSubmitRequest) : Func1<TopicApi, Observable<Success>> {

    override fun call(api: TopicApi): Observable<Success> {
        return api.postTopicSignUp(null, request)
    }
}
