package com.veltadex.mentor.feature.maskedball.view.fragment

import com.veltadex.mentor.api.model.Topic
import com.veltadex.mentor.mentorflashtalkv2.model.ApplicationDetail
import com.veltadex.mentor.mentorflashtalkv2.model.Question
import rx.functions.Func3

/**
 * Puts a party's topic, the user's application (null when not signed up) and the members'
 * questions together.
 */
internal object DetailsCombiner : Func3<Topic, ApplicationDetail?, List<Question>, Triple<Topic, ApplicationDetail?, List<Question>>> {

    override fun call(topic: Topic, applicationDetail: ApplicationDetail?, memberQuestions: List<Question>):
            Triple<Topic, ApplicationDetail?, List<Question>> = Triple(topic, applicationDetail, memberQuestions)
}
