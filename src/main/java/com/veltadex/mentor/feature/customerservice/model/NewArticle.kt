package com.veltadex.mentor.feature.customerservice.model

import com.google.gson.annotations.SerializedName

/**
 * One entry of a Hyphenate "msgtype" articles message; extraType says what extraData holds
 * (e.g. "mentor_card" → [MentorCard]).
 */
class NewArticle<T> {
    @SerializedName("title")
    var title: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("url")
    var url: String? = null

    @SerializedName("picurl")
    var picurl: String? = null

    @SerializedName("date")
    var date: String? = null

    @SerializedName("extra_type")
    var extraType: String? = null

    @SerializedName("extra_data")
    var extraData: T? = null
}
