/*
 * Topic search data: the shared sort and filter fields plus a recommended topic list. clearData
 * empties and drops that list after the parent has reset.
 */
package com.veltadex.mentor.feature.search.model.helper

import com.google.gson.annotations.SerializedName
import com.veltadex.mentor.mentorv1.model.MentorLite

class TopicSearchDataListHelper : SearchResultDataListHelper() {

    @SerializedName("recommend_topic_list")
    var recommendTopicList: MutableList<MentorLite>? = null

    override fun clearData() {
        super.clearData()
        recommendTopicList?.clear()
        recommendTopicList = null
    }

}
