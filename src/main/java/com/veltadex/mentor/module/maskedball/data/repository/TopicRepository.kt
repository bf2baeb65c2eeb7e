/*
 * Fetches one topic's detail by id from the flash-talk API on the IO scheduler, for the party
 * pages; each call builds a new request.
 */
package com.veltadex.mentor.module.maskedball.data.repository

import com.veltadex.mentor.api.model.Topic
import com.veltadex.mentor.mentorflashtalkv2.Mentorflashtalkv2NetManager
import com.veltadex.mentor.mentorflashtalkv2.api.FlashTalkApi
import rx.Observable
import rx.schedulers.Schedulers

/**
 * Where the party pages get topics from.
 */
object TopicRepository {

    @JvmStatic
    fun getTopicDetail(topicId: String): Observable<Topic> {
        // The first argument to getTopic is always null; only topicId picks the topic.
        return Mentorflashtalkv2NetManager.getInstance().create(FlashTalkApi::class.java)
                .getTopic(null, topicId)
                .subscribeOn(Schedulers.io())
    }
}
