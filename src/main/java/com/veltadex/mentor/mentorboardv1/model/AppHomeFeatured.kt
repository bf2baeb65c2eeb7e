/*
 * Gson model for one home featured entry: a home_type plus the album, tutor and topic ids, link
 * and image that go with it.
 */
package com.veltadex.mentor.mentorboardv1.model

import com.google.gson.annotations.SerializedName

class AppHomeFeatured {

    companion object {
        const val URL = "url"
        const val ALBUM = "album"
        const val TUTOR = "tutor"
        const val TOPIC = "topic"
    }

    @SerializedName("album_id")
    var albumId: String? = null

    @SerializedName("home_type")
    var homeType: String? = null

    @SerializedName("home_url")
    var homeUrl: String? = null

    @SerializedName("image_url")
    var imageUrl: String? = null

    /**
     * topic_id maps to Int, while the other ids are String.
     */
    @SerializedName("topic_id")
    var topicId: Int? = null

    @SerializedName("tutor_id")
    var tutorId: String? = null
}
