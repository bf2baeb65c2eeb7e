package com.veltadex.mentor.feature.search.model.event

/**
 * Posted when a new results page opens, so the search page refreshes its history list.
 */
class UpdateLastSearchKeyWordEvent
