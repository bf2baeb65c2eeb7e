/*
 * Maps search-type keys to display labels and tab positions. The two arrays are parallel, so index
 * i of SEARCH_TYPE_ARRAY pairs with index i of SEARCH_TYPE_NAME_ARRAY, and getSearchTypeName
 * repeats the same three pairs in its branches.
 */
package com.veltadex.mentor.feature.search.model.util

import com.veltadex.mentor.feature.search.model.constant.SearchType

object SearchTypeUtils {
    val SEARCH_TYPE_ARRAY = arrayOf(SearchType.ALL, "mentor", "topic")
    val SEARCH_TYPE_NAME_ARRAY = arrayOf("综合", "行家", "话题")

    /**
     * Null or any unlisted key falls to the else branch and yields an empty string.
     */
    fun getSearchTypeName(searchType: String?): String {
        return when {
            searchType == SearchType.ALL -> "综合"
            searchType == "mentor" -> "行家"
            searchType == "topic" -> "话题"
            else -> ""
        }
    }

    /**
     * Linear scan of SEARCH_TYPE_ARRAY: "topic" gives 2, while null or an unlisted key gives -1,
     * so callers must check before indexing.
     */
    fun getPosition(newSearchType: String?): Int {
        SEARCH_TYPE_ARRAY.forEachIndexed { index, searchType ->
            if (newSearchType == searchType) {
                return index
            }
        }
        return -1
    }
}
