/*
 * Holds the detail page weakly and reloads it when a permission event matches its topic.
 */
package com.veltadex.mentor.feature.maskedball.view.fragment

import com.veltadex.mentor.module.flashtalk.chat.event.PermissionGrantedEvent
import rx.functions.Action1
import java.lang.ref.WeakReference

/**
 * The user granted what this party needs: its detail page reloads.
 */
internal class PermissionGrantedHandler(fragment: MaskedBallDetailFragment) : Action1<PermissionGrantedEvent> {

    private val fragmentReference = WeakReference(fragment)

    override fun call(event: PermissionGrantedEvent?) {
        val fragment = fragmentReference.get() ?: return
        // An event with no topic id reloads any detail page; otherwise only the page whose topic
        // id equals it reloads.
        if (event?.topicId == null || event.topicId == fragment.dataHelper?.getTopicId()) {
            fragment.retrieveData()
        }
    }
}
