/*
 * Fills the rating row of a meet with the scores, the written comment and the mentor's reply, and
 * words it by meet.isMentor. updateView chooses the score and comment sections. Only when the
 * comment text is non-empty does it call updateMentorReply, which then calls updateCopyRight to
 * set the titles. Branches that hide a view also clear its text, so a recycled row does not show
 * numbers or text from its previous meet.
 */
package com.veltadex.mentor.feature.meet.view.viewholder

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.meet.controller.helper.MeetDetailCommentBarHelper
import com.veltadex.mentor.feature.meet.view.fragment.MentorCommentCreatorFragment
import com.veltadex.mentor.mentormeetv1.model.Comment
import com.veltadex.mentor.mentormeetv1.model.Meet

class MessageScoreViewHolder(view: View) : GKViewHolder(view) {

    private val group_score: Group? = itemView.findViewById(R.id.group_score)
    private val text_view_capacity_score: TextView? = itemView.findViewById(R.id.text_view_capacity_score)
    private val text_view_attitude_score: TextView? = itemView.findViewById(R.id.text_view_attitude_score)
    private val group_comment: Group? = itemView.findViewById(R.id.group_comment)
    private val text_view_score_title: TextView? = itemView.findViewById(R.id.text_view_score_title)
    private val text_view_score_sub_title: TextView? = itemView.findViewById(R.id.text_view_score_sub_title)
    private val text_view_mentor_reply_button: TextView? = itemView.findViewById(R.id.text_view_mentor_reply_button)
    private val text_view_mentor_reply_title: TextView? = itemView.findViewById(R.id.text_view_mentor_reply_title)
    private val text_view_mentor_reply: TextView? = itemView.findViewById(R.id.text_view_mentor_reply)

    fun updateView(meet: Meet) {
        // A meet without a comment leaves the row as it is.
        val comment = meet.comment ?: return
        // Mentors do not see the numeric scores. Their text is cleared so the hidden views hold no
        // old values.
        if (meet.isMentor == true) {
            group_score?.visibility = View.GONE
            text_view_capacity_score?.text = null
            text_view_attitude_score?.text = null
        } else {
            group_score?.visibility = View.VISIBLE
            // Each score passes through MeetDetailCommentBarHelper.transScore before the unit
            // suffix is added.
            text_view_capacity_score?.text = MeetDetailCommentBarHelper.transScore(comment.skill) + "分"
            text_view_attitude_score?.text = MeetDetailCommentBarHelper.transScore(comment.attitude) + "分"
        }
        // The reply area and the titles are updated only when there is comment text to reply to.
        if (comment.comments.isNullOrEmpty()) {
            group_comment?.visibility = View.GONE
            text_view_score_sub_title?.text = null
        } else {
            group_comment?.visibility = View.VISIBLE
            text_view_score_sub_title?.text = comment.comments
            updateMentorReply(meet, comment, meet.isMentor)
        }
    }

    private fun updateMentorReply(meet: Meet, comment: Comment, isMentor: Boolean?) {
        // Only the first reply's content counts. A null list, an empty list or empty content all
        // lead to the no-reply branch.
        val reply = comment.replies?.firstOrNull()?.content
        if (reply.isNullOrEmpty()) {
            text_view_mentor_reply?.visibility = View.GONE
            text_view_mentor_reply?.text = null
            text_view_mentor_reply_title?.visibility = View.GONE
            // A mentor who has not replied yet gets a button that opens
            // MentorCommentCreatorFragment for this comment's id. If the id is null, the click
            // does nothing.
            if (isMentor == true) {
                text_view_mentor_reply_button?.visibility = View.VISIBLE
                text_view_mentor_reply_button?.setOnClickListener(object : GKOnClickListener() {
                    override fun onClick(viewId: Int, view: View?) {
                        comment.id?.let { commentId ->
                            MentorCommentCreatorFragment.newInstance(commentId).show()
                        }
                    }
                })
            } else {
                text_view_mentor_reply_button?.visibility = View.GONE
                // Removes any listener that an earlier mentor bind set on this recycled view.
                text_view_mentor_reply_button?.setOnClickListener(null)
            }
        } else {
            text_view_mentor_reply?.visibility = View.VISIBLE
            text_view_mentor_reply?.text = reply
            text_view_mentor_reply_title?.visibility = View.VISIBLE
            text_view_mentor_reply_button?.visibility = View.GONE
        }
        updateCopyRight(meet, isMentor)
    }

    /**
     * Picks titles by viewpoint. A mentor sees the questioner's name over the comment and "your
     * reply" over the reply. Others see their own comment and the mentor's reply.
     */
    private fun updateCopyRight(meet: Meet, isMentor: Boolean?) {
        if (isMentor == true) {
            text_view_score_title?.text = "${meet.questioner?.name}给您的评语"
            text_view_mentor_reply_title?.text = "您的回复"
        } else {
            text_view_score_title?.text = "您的评语"
            text_view_mentor_reply_title?.text = "行家回复"
        }
    }

}
