/*
 * Gson fills each field from the JSON key named in its annotation; a key that is absent leaves the
 * field null.
 */
package com.veltadex.mentor.feature.customerservice.model

import com.google.gson.annotations.SerializedName

/**
 * Mentor recommended in the customer-service chat.
 */
class MentorCard {
    @SerializedName("avatar")
    var avatar: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("company")
    var company: String? = null

    @SerializedName("tags")
    var tags: String? = null

    @SerializedName("mentor_id")
    var mentorId: String? = null

    @SerializedName("utm_source")
    var utmSource: String? = null
}
