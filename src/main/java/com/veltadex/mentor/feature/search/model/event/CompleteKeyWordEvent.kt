package com.veltadex.mentor.feature.search.model.event

/**
 * Puts a suggested key word into the search box of page targetPageId without searching.
 */
class CompleteKeyWordEvent(val targetPageId: Int, val keyWord: String?)
