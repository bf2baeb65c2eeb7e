package com.veltadex.mentor.feature.search.model.event

/**
 * Removes one key word from the search history of page targetPageId.
 */
class RemoveHistoryKeyWordEvent(val targetPageId: Int, val historyKeyWord: String?)
