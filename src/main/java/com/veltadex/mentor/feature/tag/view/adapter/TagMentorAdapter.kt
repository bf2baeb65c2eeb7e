/*
 * Pager adapter that gives one page for each entry of the data helper's tag list, in list order.
 * The fragment and title of each page depend on whether the entry is a primary or a secondary tag.
 * Only secondary-tag pages receive the saFrom value.
 */
package com.veltadex.mentor.feature.tag.view.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.veltadex.mentor.feature.tag.view.datahelper.Tag
import com.veltadex.mentor.feature.tag.view.datahelper.TagMentorDataHelper
import com.veltadex.mentor.feature.tag.view.fragment.ParentTagMentorListFragment
import com.veltadex.mentor.feature.tag.view.fragment.TagMentorListFragment

/**
 * tag 详情页中每个 tag 对应一页导师列表
 */
class TagMentorAdapter(
    fm: FragmentManager,
    private val dataHelper: TagMentorDataHelper,
    private val saFrom: String?
) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        // This when has no else branch, so a new Tag subtype needs a branch here and in
        // getPageTitle.
        return when (val tag = dataHelper.tagList[position]) {
            is Tag.PrimaryTag -> ParentTagMentorListFragment.newInstance(
                tag
            )
            is Tag.SecondaryTag -> TagMentorListFragment.newInstance(
                tag, saFrom
            )
        }
    }

    override fun getCount(): Int {
        return dataHelper.tagList.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Primary tags are titled by alias and secondary tags by name.
        return when (val tag = dataHelper.tagList[position]) {
            is Tag.PrimaryTag -> tag.alias
            is Tag.SecondaryTag -> tag.name
        }
    }
}
