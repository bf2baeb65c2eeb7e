/*
 * Gson-mapped result of a combined search: a company service, mentor and topic lists with their
 * counts, and a keyword correction. clearData empties both lists and resets every field to its
 * default. The companion functions copy a star change from a MentorStarStatusChangedEvent onto
 * each matching MentorLite in one or two lists. They report whether anything matched.
 */
package com.veltadex.mentor.feature.search.model.helper

import com.google.gson.annotations.SerializedName
import com.veltadex.mentor.common.model.helper.DataHelper
import com.veltadex.mentor.feature.mentor.view.event.MentorStarStatusChangedEvent
import com.veltadex.mentor.mentorboardv1.model.CompanyService
import com.veltadex.mentor.mentorv1.model.MentorLite

class AllSearchResultsDataHelper : DataHelper {

    @SerializedName("company_service")
    var companyService: CompanyService? = null

    @SerializedName("mentor_list")
    var mentorList: MutableList<MentorLite>? = null

    @SerializedName("topic_list")
    var topicList: MutableList<MentorLite>? = null

    @SerializedName("mentor_count")
    var mentorCount: Int = 0

    @SerializedName("topic_count")
    var topicCount: Int = 0

    @SerializedName("is_correct")
    var isCorrect: Boolean? = null

    @SerializedName("correct_key_word")
    var correctKeyWord: String? = null

    /**
     * Each list is cleared before the field is dropped, so any other holder of the same list
     * instance also sees it empty.
     */
    override fun clearData() {
        companyService = null
        mentorList?.clear()
        mentorList = null
        topicList?.clear()
        topicList = null
        mentorCount = 0
        topicCount = 0
        isCorrect = null
        correctKeyWord = null
    }

    companion object {

        /**
         * 用于多个列表数据中响应收藏状态变化事件，并将结果返回
         * @param mentorList List<MentorLite?>?
         * @param recommendedMentorList List<MentorLite?>?
         * @param event MentorStarStatusChangedEvent
         * @return Boolean
         */
        fun updateMultiMentorListStarStatus(mentorList: List<MentorLite?>?,
                                            recommendedMentorList: List<MentorLite?>?,
                                            event: MentorStarStatusChangedEvent): Boolean {
            // Both lists are scanned before the results are combined. A short-circuit or would
            // skip the second list whenever the first one matched.
            val result = updateSingleMentorListStarStatus(mentorList, event)
            if (updateSingleMentorListStarStatus(recommendedMentorList, event)) {
                return true
            } else {
                return result
            }

        }

        fun updateSingleMentorListStarStatus(mentorList: List<MentorLite?>?, event: MentorStarStatusChangedEvent): Boolean {
            var result = false
            if (!mentorList.isNullOrEmpty()) {
                mentorList.forEach {
                    // Entries with a null or empty uid are skipped, and every entry whose uid
                    // equals event.mentorId is updated, including duplicates. Example: uids [a, b,
                    // a] with mentorId a set isStared on two entries and return true.
                    if (!it?.uid.isNullOrEmpty()) {
                        if (it?.uid == event.mentorId) {
                            it?.isStared = event.star
                            result = true
                        }
                    }
                }
            }
            return result
        }
    }

}
