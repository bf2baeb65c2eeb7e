package com.veltadex.mentor.module.flashtalk.chat.event

/**
 * The answer to a calendar permission request: granted or refused (null when unknown), asked
 * from the page with this tag.
 */
class CalendarPermissionEvent(private val granted: Boolean?, val fragmentTag: String? = null) {

    fun isGranted(): Boolean? = granted
}
