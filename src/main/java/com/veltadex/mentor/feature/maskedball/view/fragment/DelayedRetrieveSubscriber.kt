package com.veltadex.mentor.feature.maskedball.view.fragment

import rx.functions.Action1
import java.lang.ref.WeakReference

/**
 * The delay after resuming is over: the member page retrieves its data.
 */
internal class DelayedRetrieveSubscriber(fragment: BaseGroupMembersFragment) : Action1<Long> {

    private val fragmentReference = WeakReference(fragment)

    override fun call(ignored: Long?) {
        fragmentReference.get()?.retrieveData()
    }
}
