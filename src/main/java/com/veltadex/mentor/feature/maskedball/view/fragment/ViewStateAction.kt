package com.veltadex.mentor.feature.maskedball.view.fragment

import rx.functions.Action1
import java.lang.ref.WeakReference

/**
 * A result arrived: the member page's data is retrieved, so a recreated view is drawn from it
 * without a new request.
 */
internal class ViewStateAction<T>(fragment: BaseGroupMembersFragment) : Action1<T> {

    private val fragmentReference = WeakReference(fragment)

    override fun call(result: T) {
        fragmentReference.get()?.isRetrieveDataSuccessful = true
    }
}
