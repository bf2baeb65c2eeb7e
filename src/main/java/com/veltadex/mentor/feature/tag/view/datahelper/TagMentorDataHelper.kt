/*
 * Holds a Gson-mapped tag with its child tags and flattens them into a tab list. Set tagId and
 * tagName before calling setTagChild, because both feed the built tags; selectedItemPosition then
 * searches that list.
 */
package com.veltadex.mentor.feature.tag.view.datahelper

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.veltadex.mentor.common.model.helper.DataListDataHelper
import com.veltadex.mentor.mentorv1.model.TagChild

private const val MULTI_TAG_TAB_NAME = "全部"

class TagMentorDataHelper : DataListDataHelper<TagChild>() {
    @SerializedName("tag_id")
    var tagId: Int? = null

    @SerializedName("tag_name")
    var tagName: String? = null

    @SerializedName("selected_child_tag_id")
    var selectedChildTagId: Int? = null

    /**
     * Filled only by setTagChild, which clears it first.
     */
    @Expose(serialize = false, deserialize = false)
    val tagList = ArrayList<Tag>()

    fun setTagChild(childTagList: List<TagChild>) {
        dataList = childTagList.toMutableList()
        tagList.clear()
        if (!dataList.isNullOrEmpty()) {
            // With children, the primary tag (when tagId is set) goes first and is every child's
            // parent; e.g. tagId 5 with children 7 and 8 gives [Primary 5, Secondary 7, Secondary
            // 8].
            var tag: Tag.PrimaryTag? = null
            tagId?.also {
                tag = Tag.PrimaryTag(it, tagName, MULTI_TAG_TAB_NAME)
                tagList.add(tag!!)
            }
            dataList?.forEach {
                // Children with a null id are skipped.
                it.id?.also { childId ->
                    tagList.add(Tag.SecondaryTag(childId, it.name, tag))
                }
            }
        } else {
            // With no children, the tag itself becomes a lone secondary tag without a parent.
            tagId?.also {
                tagList.add(Tag.SecondaryTag(it, tagName))
            }
        }
    }

    /**
     * Index of the first tag whose id equals selectedChildTagId, or null when it is unset or
     * absent.
     */
    val selectedItemPosition: Int? get() {
        if (selectedChildTagId != null && tagList.isNotEmpty()) {
            tagList.forEachIndexed { index, tag ->
                if (selectedChildTagId != null && selectedChildTagId == tag.id) {
                    return index
                }
            }
        }
        return null
    }
}
