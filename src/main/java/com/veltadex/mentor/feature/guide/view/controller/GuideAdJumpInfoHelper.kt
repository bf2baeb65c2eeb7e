/*
 * Opens the screen that a guide ad points to, chosen by the ad's targetType. It can open a browser
 * page, a tag category, an album or mentor details, each marked with the source "guide_show".
 */
package com.veltadex.mentor.feature.guide.view.controller

import com.veltadex.mentor.feature.album.view.fragment.MentorAlbumFragment
import com.veltadex.mentor.feature.common.model.util.addSaFrom2Url
import com.veltadex.mentor.feature.login.view.fragment.BrowserFragment
import com.veltadex.mentor.feature.mentor.view.fragment.MentorInfoFragment
import com.veltadex.mentor.feature.tag.view.fragment.TagMentorFragment
import com.veltadex.mentor.mentorv1.model.GuidanceAd

object GuideAdJumpInfoHelper {

    fun handleGuideAdJumpInfo(guidanceAd: GuidanceAd) {
        // Nothing opens unless both targetId and targetType are set.
        guidanceAd.targetId?.let { targetId ->
            guidanceAd.targetType?.run {
                // A targetType not listed here is ignored without any effect.
                when(this) {
                    "url" -> {
                        BrowserFragment.newInstance(null, addSaFrom2Url(targetId, "guide_show"), false).show()
                    }
                    "category" -> {
                        // targetId must be numeric here, since toInt throws NumberFormatException
                        // otherwise. A missing targetName becomes an empty string.
                        TagMentorFragment.newInstance(tagId = targetId.toInt(),
                                tagName = guidanceAd.targetName ?: "",
                                saFrom = "guide_show").show()
                    }
                    "album" -> {
                        MentorAlbumFragment.newInstance(mentorAlbumId = targetId,
                                saFrom = "guide_show").show()
                    }
                    "mentor_detail" -> {
                        MentorInfoFragment.newInstance(mentorId = targetId,
                                saFrom = "guide_show").show()
                    }
                }
            }

        }
    }
}
