package com.veltadex.mentor.feature.maskedball.view.fragment

import com.veltadex.mentor.module.maskedball.data.event.DataUpdatedEvent
import rx.functions.Action1
import java.lang.ref.WeakReference

/**
 * This party's data changed (e.g. the user signed up): its detail page reloads.
 */
internal class DataUpdatedHandler(fragment: MaskedBallDetailFragment) : Action1<DataUpdatedEvent> {

    private val fragmentReference = WeakReference(fragment)

    override fun call(event: DataUpdatedEvent?) {
        val fragment = fragmentReference.get() ?: return
        if (event?.topicId == null || event.topicId == fragment.dataHelper?.getTopicId()) {
            fragment.retrieveData()
        }
    }
}
