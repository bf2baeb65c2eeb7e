/*
 * Wraps a nullable list of topics; as a data class, instances compare by value.
 */
package com.veltadex.mentor.feature.me.model.event

import com.veltadex.mentor.mentorv1.model.Topic

data class TopicEditedEvent(
        val topicList: List<Topic>?
)
