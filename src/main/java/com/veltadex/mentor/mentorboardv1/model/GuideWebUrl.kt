package com.veltadex.mentor.mentorboardv1.model

/**
 * Where the masked-ball guide goes on to (the one-on-one guide page): web_url takes the user id,
 * url is used as it is.
 */
class GuideWebUrl(
    val web_url: String?,
    val url: String?
)
