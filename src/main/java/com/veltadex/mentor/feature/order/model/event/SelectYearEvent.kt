package com.veltadex.mentor.feature.order.model.event

/**
 * The year picked in the year picker (e.g. "2015"), the start year of work on the meet card.
 */
class SelectYearEvent(val year: String?)
