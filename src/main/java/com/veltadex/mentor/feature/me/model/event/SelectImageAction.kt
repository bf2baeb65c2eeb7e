package com.veltadex.mentor.feature.me.model.event

/**
 * Data class holding only a filter code, so two instances with equal codes are equal.
 */
data class SelectImageAction(val eventFilter: Int)
