package com.veltadex.mentor.core.groupchat.model.event

/**
 * The user's state in a party's group changed (e.g. declined its voice call).
 */
class GroupStateEvent(val topicId: String?, val applicationId: String?)
