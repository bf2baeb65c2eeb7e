/*
 * Shows up to two recommended mentors side by side, each card bound by its own
 * RecommendedMentorViewHelper. The first list entry fills the left card and the second fills the
 * right. Further entries are ignored, and a card with no mentor is hidden.
 */
package com.veltadex.mentor.feature.mentor.view.viewholder

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.mentorv1.model.MentorLite

/**
 * 推荐导师的 ViewHolder
 */
class RecommendedMentorListViewHolder(itemView: View) : GKViewHolder(itemView) {
    private val leftLayout = itemView.findViewById<ConstraintLayout>(R.id.left_layout)
    private val rightLayout = itemView.findViewById<ConstraintLayout>(R.id.right_layout)
    private val leftHelper = RecommendedMentorViewHelper(leftLayout)
    private val rightHelper = RecommendedMentorViewHelper(rightLayout)

    fun updateView(mentorLiteList: List<MentorLite>?) {
        // A null list counts as size 0 and hides both cards. With one mentor, size 1 shows the
        // left card and hides the right.
        val size = mentorLiteList?.size ?: 0
        // A null element is treated like a missing one, so its card is hidden too.
        val leftMentor = if (size > 0) mentorLiteList?.get(0) else null
        if (leftMentor != null) {
            leftLayout.visibility = View.VISIBLE
            leftHelper.updateView(leftMentor)
        } else {
            leftLayout.visibility = View.GONE
        }

        val rightMentor = if (size > 1) mentorLiteList?.get(1) else null
        if (rightMentor != null) {
            rightLayout.visibility = View.VISIBLE
            rightHelper.updateView(rightMentor)
        } else {
            rightLayout.visibility = View.GONE
        }
    }
}
