/*
 * Holds the edit page weakly; if the page is already gone, neither the event nor the back
 * navigation happens.
 */
package com.veltadex.mentor.feature.maskedball.view.fragment

import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.mentorflashtalkv1.model.Success
import com.veltadex.mentor.module.maskedball.data.event.DataUpdatedEvent
import rx.functions.Action1
import java.lang.ref.WeakReference

/**
 * The topics are in: back to the topic's detail page, which reloads.
 */
internal class TopicSubmitSuccessAction(fragment: SignUpTopicEditFragment) : Action1<Success> {

    private val fragmentReference = WeakReference(fragment)

    override fun call(success: Success?) {
        fragmentReference.get()?.let {
            // A null topic id here would reload every detail page; otherwise only the page for
            // this topic reloads.
            GKEventBus.post(DataUpdatedEvent(it.topicId))
            it.onBackPressed()
        }
    }
}
