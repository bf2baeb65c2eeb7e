/*
 * Carries a filter code, an optional meet type and topic, and a nullable price string.
 */
package com.veltadex.mentor.feature.me.model.event

data class MeetSettingsPriceChangedEvent(
        val eventFilter: Int,
        val meetType: Int?,
        val topicId: Int?,
        val price: String?
)
