/*
 * Carries a filter code, an optional meet type and topic, and a visibility flag.
 */
package com.veltadex.mentor.feature.me.model.event

data class PopupPriceLimitVisibilityChangedBecauseOfClickEvent(
        val eventFilter: Int,
        val meetType: Int?,
        val topicId: Int?,
        val visible: Boolean
)
