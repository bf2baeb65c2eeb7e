package com.veltadex.mentor.feature.search.model.event

/**
 * Clears the whole search history of page targetPageId.
 */
class ClearHistoryKeyWordEvent(val targetPageId: Int)
