/*
 * Reads a Mentor's tier string, status and settings to pick a tier icon and numeric tier id and to
 * answer yes/no questions about the profile. It also reorders the mentor's topics in place. Tiers
 * are matched as exact strings against the constants in MentorUtilsKt, and unknown tiers fall
 * through to each method's default.
 */
package com.veltadex.mentor.feature.mentor.controller.helper

import com.veltadex.mentor.R
import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import com.veltadex.mentor.feature.mentor.util.TopicUtils
import com.veltadex.mentor.mentorv1.model.Mentor

object MentorUtils {

    /**
     * While this is false, getMentorTierDrawable returns the default icon whatever the tier is.
     */
    private const val SHOW_TIER_DRAWABLE = false

    fun getMentorTierDrawable(tier: String?): Int? {
        return if (SHOW_TIER_DRAWABLE) {
            when (tier) {
                TIRE_DIAMOND -> R.drawable.icon_tier_diamond
                TIRE_GOLD -> R.drawable.icon_tier_gold
                TIRE_IRON -> R.drawable.icon_tier_iron
                TIRE_PLATNUM -> R.drawable.icon_tier_platnum
                TIRE_BRONZE -> R.drawable.icon_tier_bronze
                TIRE_STONE -> R.drawable.icon_tier_stone
                TIRE_SILVER -> R.drawable.icon_tier_silver
                else -> R.drawable.icon_tier_default
            }
        } else {
            R.drawable.icon_tier_default
        }
    }

    /**
     * Ids rise from stone "0" to diamond "6"; a null or unrecognised tier gives null.
     */
    fun getTierId(tier: String?): String?{
        if (tier == null) {
            return null
        }
        return when (tier) {
            TIRE_STONE -> "0"
            TIRE_DIAMOND -> "6"
            TIRE_GOLD -> "4"
            TIRE_IRON -> "1"
            TIRE_PLATNUM -> "5"
            TIRE_BRONZE -> "2"
            TIRE_SILVER -> "3"
            else -> null
        }
    }


    /**
     * 是否为导师：导师等级不为空，且不是 stone/iron/bronze
     */
    fun isMentor(mentor: Mentor?): Boolean {
        // Any other non-null tier, including unrecognised strings, counts as a mentor.
        return when (mentor?.tier) {
            null -> false
            TIRE_IRON -> false
            TIRE_STONE -> false
            TIRE_BRONZE -> false
            else -> true
        }
    }
    /**
     * This matches isMentor except that bronze counts as true here.
     */
    private fun isReviewFirst(mentor: Mentor?): Boolean {
        return when (mentor?.tier) {
            null -> false
            TIRE_IRON -> false
            TIRE_STONE -> false
            else -> true
        }
    }

    fun isForbidden(mentor: Mentor?): Boolean {
        return mentor?.status == "forbidden"
    }

    /**
     * An offline mentor counts as empty only for iron or stone tiers. For example, bronze plus
     * offline gives false, and iron plus offline gives true.
     */
    fun isProfileEmpty(mentor: Mentor?): Boolean {
        return mentor == null ||
                mentor.tier == null ||
                !isReviewFirst(mentor) && mentor.status == "offline"
    }

    /**
     * If there is no account detail and the mentor or its uid is null, both sides are null and
     * this returns true.
     */
    fun isHostVision(mentor: Mentor?): Boolean {
        return AccountHelper.getInstance().accountDetail?.uid == mentor?.uid
    }

    fun isMentorAvailable(mentor: Mentor?): Boolean {
        return mentor != null && (hasMeetEnable(mentor) || isSupportQuestion(mentor))
    }

    /**
     * This returns true at the first enabled topic; null topics give false.
     */
    private fun hasMeetEnable(mentor: Mentor): Boolean {
        mentor.topics?.forEach { topic ->
            if (TopicUtils.isTopicEnable(topic)) {
                return true
            }
        }

        return false
    }

    /**
     * Both settings must match; null settings make both comparisons false.
     */
    private fun isSupportQuestion(mentor: Mentor): Boolean {
        return mentor.settings?.isSupportQuestion == true && mentor.settings?.questionPayType == "weixin"
    }

    /**
     * This mutates the mentor's own topic list and returns the same object. For example, topics
     * [A,B,C] with the target at index 2 become [C,A,B]. A target already at index 0, or not
     * found, leaves the list unchanged.
     */
    fun moveTargetTopicToFirst(mentor: Mentor?, targetTopicId: Int?): Mentor? {
        if (mentor != null) {
            val target = mentor.topics?.find { it?.id == targetTopicId }
            if (target != null) {
                mentor.topics?.indexOf(target)?.let {
                    if (it > 0) {
                        mentor.topics?.apply {
                            add(0, removeAt(it))
                        }
                    }
                }
            }
        }

        return mentor
    }
}
