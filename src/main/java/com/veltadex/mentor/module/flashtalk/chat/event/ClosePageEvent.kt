package com.veltadex.mentor.module.flashtalk.chat.event

/**
 * Asks the chat page whose hashCode() is pageHashCode to close.
 */
class ClosePageEvent(val pageHashCode: Int)
