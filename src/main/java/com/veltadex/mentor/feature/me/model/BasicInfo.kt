/*
 * Carries basic profile fields for one edit; avatar must be passed explicitly, while every other
 * field defaults to null.
 */
package com.veltadex.mentor.feature.me.model

import com.veltadex.mentor.mentorv1.model.TagChild

data class BasicInfo(
        var avatar: String?,
        val name: String? = null,
        var nickname: String? = null,
        var title: String? = null,
        var occupation: String? = null,
        var city: String? = null,
        var location: String? = null,
        var tag: List<TagChild>? = null
)
