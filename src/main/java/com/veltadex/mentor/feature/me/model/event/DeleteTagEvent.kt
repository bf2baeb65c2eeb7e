/*
 * Identifies a tag by id alongside an integer event filter, compared by value.
 */
package com.veltadex.mentor.feature.me.model.event

data class DeleteTagEvent(val eventFilter: Int, val tagId: Int)
