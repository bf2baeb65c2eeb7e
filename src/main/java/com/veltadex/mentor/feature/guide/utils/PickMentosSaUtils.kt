/*
 * Builds analytics parameters for a like, dislike or skip on a mentor swipe card in the guide.
 * track reads the mentor and the card's saIndex, then trackMentor fills a map, with getLikeResult
 * turning the tri-state flag into a result label.
 */
package com.veltadex.mentor.feature.guide.utils

import com.veltadex.mentor.feature.guide.model.datahelper.PickInterestedMentorDataHelper

//[达人库]（在引导页）互动按钮点击
/* 出现在选达人的时候 */

fun track(liked: Boolean?, swipeViewItem: PickInterestedMentorDataHelper.SwipeViewItem) {
    // A card without a guidanceMentor produces no tracking call.
    swipeViewItem.guidanceMentor?.let {
        trackMentor(liked, swipeViewItem.saIndex, it.uid, it.name)
    }
}

private fun trackMentor(contacted: Boolean?, index: Int?, mentorId: String?, mentorName: String?) {
    val eventParams = mutableMapOf<String, Any?>()
    eventParams["result"] = getLikeResult(contacted)
    eventParams["index"] = index
    eventParams["tutor_id"] = mentorId
    eventParams["tutor_name"] = mentorName
}

/**
 * null maps to "skip", true to "star" and false to "nostar", so a skipped card is kept separate
 * from a disliked one.
 */
private fun getLikeResult(contacted: Boolean?): String =
        when (contacted) {
            null -> "skip"
            true -> "star"
            false -> "nostar"
        }
