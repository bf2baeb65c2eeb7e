package com.veltadex.mentor.feature.maskedball.view.fragment

import java.lang.ref.WeakReference

/**
 * Runs shortly after the permission page is shown: asks for the calendar permission (by the page
 * itself or through its parent), whose system answer or settings hint follows.
 */
internal class ShowSettingsHintRunnable(fragment: RequestCalendarPermissionFragment) : Runnable {

    private val fragmentReference = WeakReference(fragment)

    override fun run() {
        val fragment = fragmentReference.get() ?: return
        if (fragment.isAdded) {
            fragment.compatRequestPermission()
        }
    }
}
