/*
 * Value-equal event pairing an integer eventFilter with an optional topic id.
 */
package com.veltadex.mentor.feature.mentor.view.event

data class TopicChangedEvent(val eventFilter: Int, val topicId: Int?)
