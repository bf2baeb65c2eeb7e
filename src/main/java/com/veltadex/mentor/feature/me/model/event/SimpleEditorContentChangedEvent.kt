/*
 * Carries a filter code, an integer id and nullable text content.
 */
package com.veltadex.mentor.feature.me.model.event

data class SimpleEditorContentChangedEvent(
        val eventFilter: Int,
        val id: Int,
        val content: String?
)
