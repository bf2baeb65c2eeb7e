/*
 * Carries a filter code, an optional meet type and topic, and an open-or-closed flag.
 */
package com.veltadex.mentor.feature.me.model.event

data class MeetSettingsOpenStateChangedEvent(
        val eventFilter: Int,
        val meetType: Int?,
        val topicId: Int?,
        val isOpen: Boolean
)
