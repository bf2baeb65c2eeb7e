package com.veltadex.mentor.feature.maskedball.model.event

/**
 * A seat opened and the user agreed: join the voice conference of party [topicId] /
 * [applicationId] whose chat group is [chatId].
 */
class JoinConferenceEvent(val topicId: String, val applicationId: String, val chatId: String)
