package com.veltadex.mentor.module.maskedball.data.event

/**
 * A party's data changed (e.g. the user signed up with topics): its detail page reloads.
 */
class DataUpdatedEvent(val topicId: String?)
