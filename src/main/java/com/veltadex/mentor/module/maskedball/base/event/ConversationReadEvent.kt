package com.veltadex.mentor.module.maskedball.base.event

/**
 * The messages of a party's group conversation were read.
 */
class ConversationReadEvent(val conversationId: String?)
