/*
 * Holds the mentor profile page state as Gson-mapped fields, plus the comment list inherited from
 * BaseCommentDataHelper. Helpers check whether the profile belongs to the signed-in account, copy
 * image URLs out of the nested mentor model, update star state and count locally, and reset the
 * mentor and comments in clearData.
 */
package com.veltadex.mentor.feature.mentor.view.datahelper

import com.google.gson.annotations.SerializedName
import com.veltadex.mentor.common.qiniu.ZHImageInfo
import com.veltadex.mentor.feature.common.model.helper.AccountHelper
import com.veltadex.mentor.mentorboardv1.model.MeetDurationSettings
import com.veltadex.mentor.mentorv1.model.Mentor
import com.veltadex.mentor.mentorv1.model.MentorLite

class MentorInfoDataHelper : BaseCommentDataHelper() {

    @SerializedName("target_topic_id")
    var targetTopicId: Int? = null

    @SerializedName("mentor_id")
    var mentorId: String? = null

    @SerializedName("mentor")
    var mentor: Mentor? = null

    @SerializedName("meet_duration_settings_list")
    var meetDurationSettings: List<MeetDurationSettings>? = null

    @SerializedName("appointment_limit")
    var appointmentLimit: Int? = null

    @SerializedName("introduction_images")
    var introductionImages: List<ZHImageInfo>? = null

    @SerializedName("achievement_images")
    var achievementImages: List<ZHImageInfo>? = null

    @SerializedName("sa_recommend_mentor_visible_recorded")
    var saRecommendMentorVisibleRecorded: Boolean = false

    @SerializedName("recommended_mentor_list")
    var recommendedMentorList: List<MentorLite>? = null

    fun isSelf(): Boolean {
        return mentorId?.let {
            // An empty or null mentorId gives false, even when the account uid is also empty or
            // missing.
            it.isNotEmpty() && it == AccountHelper.getInstance().accountDetail?.uid
        } ?: false
    }

    /**
     * Reads mentor.introductionImages, not this helper's introductionImages field, and returns a
     * new list that is empty when mentor or its images are null.
     */
    fun getIntroductionImageUrlList(): List<String> {
        val urlList = mutableListOf<String>()
        mentor?.introductionImages?.let {
            urlList.addAll(it)
        }
        return urlList
    }

    /**
     * Also reads the nested mentor model rather than achievementImages on this helper.
     */
    fun getAchievementImageUrlList(): List<String> {
        val urlList = mutableListOf<String>()
        mentor?.mentorEx?.achievementImages?.let {
            urlList.addAll(it)
        }
        return urlList
    }

    /**
     * Example: starsCount 0 with star false becomes -1, then 0; with a null mentor nothing
     * changes, because both writes go through mentor?.
     */
    fun handleStarMentor(star: Boolean) {
        var starCount = mentor?.starsCount?:0
        mentor?.isStared = star
        if (star) {
            starCount++
        } else {
            starCount--
            if (starCount < 0) starCount = 0
        }
        mentor?.starsCount = starCount
    }

    override fun clearData() {
        super.clearData()
        mentorId = null
        mentor = null
        setDataList(null)
    }
}
