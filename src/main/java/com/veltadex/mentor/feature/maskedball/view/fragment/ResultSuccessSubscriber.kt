package com.veltadex.mentor.feature.maskedball.view.fragment

import rx.functions.Action1
import java.lang.ref.WeakReference

/**
 * The member page's data is in: the page draws it.
 */
internal class ResultSuccessSubscriber(fragment: BaseGroupMembersFragment) : Action1<Unit> {

    private val fragmentReference = WeakReference(fragment)

    override fun call(result: Unit?) {
        fragmentReference.get()?.updateView()
    }
}
