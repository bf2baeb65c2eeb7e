/*
 * Supplies one comment-list fragment per tab for a mentor, each built with that tab's filter. The
 * page count comes from tabIds, so filters needs at least as many entries as tabIds.
 */
package com.veltadex.mentor.feature.me.view.adapter

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.veltadex.mentor.feature.mentor.view.fragment.MentorCommentListFragment

class MentorCommentPagerAdapter(
    private val mentorId: String,
    private val tabIds: IntArray,
    private val filters: Array<String?>,
    fragmentManager: FragmentManager
) : FragmentPagerAdapter(fragmentManager) {

    override fun getItem(position: Int): MentorCommentListFragment {
        // A null filter entry is passed through to the fragment unchanged.
        return MentorCommentListFragment.newInstance(mentorId, filters[position])
    }

    override fun getCount(): Int {
        return tabIds.size
    }
}
