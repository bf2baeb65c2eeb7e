/*
 * Names the search event and four search-way values (auto, input, history, guess), which are
 * passed as track's way argument.
 */
package com.veltadex.mentor.feature.sensorsanalytics.controller.util

object SaSearchUtils {

	private const val EVENT_SEARCH = "search"
	const val SEARCH_WAY_AUTO = "auto"
	const val SEARCH_WAY_INPUT = "input"
	const val SEARCH_WAY_HISTORY = "history"
	const val SEARCH_WAY_GUESS = "guess"

	@JvmStatic
	fun track(content: String?,
			  isNull: Boolean,
			  way: String?) {
	}
}
