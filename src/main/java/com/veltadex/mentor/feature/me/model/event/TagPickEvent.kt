package com.veltadex.mentor.feature.me.model.event

/**
 * Carries a filter code and an optional child tag id that defaults to null when omitted.
 */
data class TagPickEvent(
        val eventFilter: Int,
        val tagChildId: Int? = null
)
