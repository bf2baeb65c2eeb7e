/*
 * Footer row that, when tapped, opens the comment pager for one mentor.
 */
package com.veltadex.mentor.feature.mentor.view.viewholder

import android.view.View
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.mentor.view.fragment.MentorCommentPagerFragment

/**
 * 跳转全部点评 footer ViewHolder
 */
class ExpandCommentViewHolder constructor(view: View) : GKViewHolder(view) {

    fun updateView(mentorId: String?, mentorName: String?) {
        // Replaces the previous listener on each bind, so a recycled row opens the mentor it was
        // last bound to.
        itemView.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                // Taps do nothing without a mentor id; a null name is passed as is.
                if (!mentorId.isNullOrEmpty()) {
                    MentorCommentPagerFragment.newInstance(mentorId, mentorName).show()
                }
            }
        })
    }
}
