package com.veltadex.mentor.module.flashtalk.chat.event

/**
 * Asks the chat page whose hashCode() is pageHashCode to request the calendar permission.
 */
class CalendarPermissionRequestEvent(val pageHashCode: Int)
