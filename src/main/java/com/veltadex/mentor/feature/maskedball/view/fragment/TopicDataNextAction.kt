/*
 * Applies the combined topic, application and questions in a fixed order: store, mark loaded,
 * redraw, track.
 */
package com.veltadex.mentor.feature.maskedball.view.fragment

import com.veltadex.mentor.api.model.Topic
import com.veltadex.mentor.mentorflashtalkv2.model.ApplicationDetail
import com.veltadex.mentor.mentorflashtalkv2.model.Question
import rx.functions.Action1
import java.lang.ref.WeakReference

/**
 * The party's details are in: the page keeps them, shows them and tracks the view.
 */
internal class TopicDataNextAction(fragment: MaskedBallDetailFragment) : Action1<Triple<Topic, ApplicationDetail?, List<Question>>> {

    private val fragmentReference = WeakReference(fragment)

    override fun call(details: Triple<Topic, ApplicationDetail?, List<Question>>) {
        val fragment = fragmentReference.get() ?: return
        // Stored first so the redraw and tracking that follow can use the new details. With a null
        // helper nothing is stored, yet the page is still marked loaded.
        fragment.dataHelper?.setDetails(details.first, details.second, details.third)
        fragment.isRetrieveDataSuccessfully = true
        fragment.updateView()
        fragment.sensorTrack()
    }
}
