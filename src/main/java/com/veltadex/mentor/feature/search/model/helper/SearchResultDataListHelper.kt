/*
 * Shared base for MentorLite search results. It adds a sort key, price, meeting-type and city
 * filters, and a tracking flag. isFiltered and sortText derive display state from these fields,
 * and clearData resets them after the parent's reset.
 */
package com.veltadex.mentor.feature.search.model.helper

import com.google.gson.annotations.SerializedName
import com.veltadex.mentor.common.model.helper.DataListDataHelper
import com.veltadex.mentor.mentorv1.model.MentorLite

abstract class SearchResultDataListHelper : DataListDataHelper<MentorLite>() {

    @SerializedName("sort")
    var sort: String? = null

    @SerializedName("max_price")
    var maxPrice: Int? = null

    @SerializedName("min_price")
    var minPrice: Int? = null

    @SerializedName("meet_type")
    var meetType: String? = null

    @SerializedName("city")
    var city: String? = null

    @SerializedName("haveTrackedRelativeShowEvent")
    var haveTrackedRelativeShowEvent = false

    @SerializedName("is_correct")
    var isCorrect: Boolean? = null

    /**
     * Sort is not counted here. Any single non-null filter makes this true, even a price of 0.
     */
    val isFiltered: Boolean
        get() = !(minPrice == null && maxPrice == null && meetType == null && city == null)

    /**
     * An unknown or null sort key falls back to the default label.
     */
    val sortText: String get() {
        val sortText = when (sort) {
            "rank" -> "评分"
            "price_asc" -> "价格升序"
            "price" -> "价格降序"
            "comment" -> "帮助人数"
            else -> "默认"
        }
        return sortText
    }

    override fun clearData() {
        super.clearData()
        sort = null
        maxPrice = null
        minPrice = null
        meetType = null
        city = null
        haveTrackedRelativeShowEvent = false
        isCorrect = null
    }

}
