package com.veltadex.mentor.feature.search.model.event

/**
 * Asks the search page targetPageId to search keyWord. isUpdateEditText puts the key word into the
 * search box first (false for the hint search). searchWay says how the key word came: "input",
 * "history", "guess" or "auto".
 */
class SearchKeyWordEvent(
        val targetPageId: Int,
        val keyWord: String,
        val isUpdateEditText: Boolean = true,
        val searchWay: String = "input"
) {
    constructor(targetPageId: Int, keyWord: String, searchWay: String) :
            this(targetPageId, keyWord, true, searchWay)
}
