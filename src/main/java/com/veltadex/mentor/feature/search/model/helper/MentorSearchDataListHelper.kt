/*
 * Mentor search data: the shared sort and filter fields plus a recommended mentor list. clearData
 * empties and drops that list after the parent has reset.
 */
package com.veltadex.mentor.feature.search.model.helper

import com.google.gson.annotations.SerializedName
import com.veltadex.mentor.mentorv1.model.MentorLite

class MentorSearchDataListHelper : SearchResultDataListHelper() {

    @SerializedName("recommend_mentor_list")
    var recommendMentorList: MutableList<MentorLite>? = null

    override fun clearData() {
        super.clearData()
        recommendMentorList?.clear()
        recommendMentorList = null
    }

}
