package com.veltadex.mentor.module.flashtalk.chat.event

/**
 * The answer to a calendar permission request: granted or refused (null when unknown).
 */
class CalendarPermissionEvent(private val granted: Boolean?) {

    fun isGranted(): Boolean? = granted
}
