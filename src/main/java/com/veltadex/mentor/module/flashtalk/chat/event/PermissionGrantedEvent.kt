package com.veltadex.mentor.module.flashtalk.chat.event

/**
 * The user granted what a party needs (calendar, notifications) from its chat page.
 */
class PermissionGrantedEvent(val topicId: String?, val applicationId: String?)
