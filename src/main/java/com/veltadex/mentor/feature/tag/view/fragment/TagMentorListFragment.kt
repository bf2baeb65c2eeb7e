/*
 * Builds the list page for one secondary tag and reports a page-view analytics event once its data
 * helper is ready. newInstance passes the tag's id, name, parent name and source to getBaseArgs.
 */
package com.veltadex.mentor.feature.tag.view.fragment

import com.veltadex.mentor.feature.tag.view.datahelper.Tag
import com.veltadex.mentor.feature.tag.view.datahelper.TagMentorListDataHelper

/**
 * 二级标签
 */

class TagMentorListFragment: BaseTagMentorListFragment() {
    companion object {
        fun newInstance(tag: Tag.SecondaryTag, saFrom: String?): TagMentorListFragment {
            val fragment = TagMentorListFragment()
            fragment.arguments = getBaseArgs(tag.id, tag.name, tag.parent?.name, saFrom)
            return fragment
        }
    }

    // 初始化 dataHelper 的回调
    override fun onDataHelperInited(dataHelper: TagMentorListDataHelper) {
        super.onDataHelperInited(dataHelper)
        // The event is sent only when the helper has a tag id, and the id is sent as a string.
        dataHelper.tagId?.let {
            sa(tagId = it, tagName = dataHelper.tagName)
        }
    }

    // 神策 二级标签列表页
    private fun sa(tagId: Int, tagName: String?) {
        with(SA_APP_VIEW_SCREEN_HELPER) {
            viewScene = "二级标签列表页"
            contentId = tagId.toString()
            contentName = tagName
            track()
        }
    }
}
