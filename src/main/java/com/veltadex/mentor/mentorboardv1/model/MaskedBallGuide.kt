/*
 * Guide image and link pair that Gson parses from guide_image and guide_url.
 */
package com.veltadex.mentor.mentorboardv1.model

import com.google.gson.annotations.SerializedName

class MaskedBallGuide(
    @SerializedName("guide_image")
    val guideImage: String,
    @SerializedName("guide_url")
    val guideUrl: String
)
