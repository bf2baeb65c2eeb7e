package com.veltadex.mentor.module.maskedball.base.event

/**
 * A party's group voice chat ended.
 */
class ChatEndEvent
