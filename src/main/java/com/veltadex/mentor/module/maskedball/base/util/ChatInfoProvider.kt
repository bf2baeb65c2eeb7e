/*
 * Builds a request for the topics open for sign-up from the flash-talk API and runs it on the IO
 * scheduler; each call to getInstance builds a new Observable rather than returning a shared one.
 */
package com.veltadex.mentor.module.maskedball.base.util

import com.veltadex.mentor.api.model.Topic
import com.veltadex.mentor.mentorflashtalkv2.Mentorflashtalkv2NetManager
import com.veltadex.mentor.mentorflashtalkv2.api.FlashTalkApi
import rx.Observable
import rx.schedulers.Schedulers

/**
 * The topics (parties) open for sign-up, from the flash-talk service.
 */
object ChatInfoProvider {

    @JvmStatic
    fun getInstance(): Observable<List<Topic>?> {
        // The first argument to getTopics is always null, and the map step passes each list
        // through unchanged; results arrive off the main thread unless the caller observes them
        // elsewhere.
        return Mentorflashtalkv2NetManager.getInstance().create(FlashTalkApi::class.java)
                .getTopics(null)
                .subscribeOn(Schedulers.io())
                .map { it }
    }
}
