package com.veltadex.mentor.feature.maskedball.view.fragment

import rx.functions.Action1
import java.lang.ref.WeakReference

/**
 * Answer of the calendar permission request: the page shows the new state.
 */
internal class CalendarPermissionResultAction(fragment: RequestCalendarPermissionFragment) : Action1<Boolean> {

    private val fragmentReference = WeakReference(fragment)

    override fun call(granted: Boolean?) {
        fragmentReference.get()?.updateView()
    }
}
