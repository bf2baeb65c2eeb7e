/*
 * Gson-mapped list of mentors for one tag, adding the tag's id, name and parent tag name to the
 * inherited data list.
 */
package com.veltadex.mentor.feature.tag.view.datahelper

import com.google.gson.annotations.SerializedName
import com.veltadex.mentor.common.model.helper.DataListDataHelper
import com.veltadex.mentor.mentorv1.model.MentorLite

class TagMentorListDataHelper : DataListDataHelper<MentorLite>() {
    @SerializedName("tag_id")
    var tagId: Int? = null

    @SerializedName("tag_name")
    var tagName: String? = null

    @SerializedName("parent_tag_name")
    var parentTagName: String? = null
}
