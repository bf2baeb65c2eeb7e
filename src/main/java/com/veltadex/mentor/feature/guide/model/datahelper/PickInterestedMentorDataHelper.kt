/*
 * Holds the swipe-card list of recommended mentors, each paired with a 1-based sequence number. It
 * supports bounds-checked lookup and removal. recommendedMentorCount keeps the size of the last
 * list set, even after cards are removed.
 */
package com.veltadex.mentor.feature.guide.model.datahelper

import com.google.gson.annotations.SerializedName
import com.veltadex.mentor.mentorv1.model.GuidanceMentor

class PickInterestedMentorDataHelper {

    @SerializedName("data_list")
    private var dataList: MutableList<SwipeViewItem>? = null

    @SerializedName("recommended_mentor_count")
    var recommendedMentorCount = 0

    @SerializedName("tag_name_list")
    var tagNameList: List<String>? = null

    @SerializedName("liked_mentor_list")
    var likedMentorIdList = ArrayList<String>()

    data class SwipeViewItem(
        val guidanceMentor: GuidanceMentor? = null,
        val saIndex: Int
    )

    fun setDataList(mentorList: List<GuidanceMentor>?) {
        // Set from the input, which is 0 for null, and never lowered by removeData.
        recommendedMentorCount = mentorList?.size ?: 0
        // Reuses the existing list by clearing it, or creates one on the first call.
        dataList?.clear() ?: run {
            dataList = ArrayList()
        }
        // saIndex starts at 1
        var index = 1
        // Three mentors get saIndex 1, 2 and 3. Removal does not renumber, so saIndex keeps each
        // card's original place.
        mentorList?.forEach {
            dataList?.add(SwipeViewItem(it, index++))
        }
    }

    fun getDataCount(): Int = dataList?.size ?: 0

    /**
     * Negative or too-large positions return null instead of throwing.
     */
    fun getData(position: Int): SwipeViewItem? = when {
        position < 0 -> null
        position < getDataCount() -> dataList?.get(position)
        else -> null
    }

    /**
     * Returns whether an item was removed. Later items shift down by one position.
     */
    fun removeData(position: Int): Boolean = run {
        if (position < 0) {
            return@run false
        }
        if (position < getDataCount()) {
            dataList?.removeAt(position)
            true
        } else {
            false
        }
    }

}
