package com.veltadex.mentor.module.maskedball.chat.event

/**
 * Asks the chat page of this topic to join the group's voice conference.
 */
class JoinConferenceEvent(val topicId: String, val applicationId: String, val chatId: String)
