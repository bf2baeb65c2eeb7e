/*
 * Binds the bottom bar row that lets a student keep asking questions in a meet: tapping anywhere
 * on the row opens the question creator, and the subtitle shows how many asks are left.
 */
package com.veltadex.mentor.feature.meet.view.viewholder.meetdetailbottombar

import android.view.View
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.meet.controller.util.MeetDetailBottomBarUtils
import com.veltadex.mentor.feature.meet.view.fragment.StudentQuestionCreatorFragment
import com.veltadex.mentor.mentormeetv1.model.Meet

class StudentCreateQuestionContinueViewHolder(view: View) : GKViewHolder(view) {

    private val text_view_sub_title: TextView? = findViewById(R.id.text_view_sub_title)

    fun updateView(meet: Meet) {
        itemView.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                // The creator opens only when the meet has an id and an asked count from 1 to 2
                // inclusive, so askedNum 2 opens it with 2, while 0, 3 or null makes the tap do
                // nothing.
                meet.id?.let { meetId ->
                    meet.askedNum?.let { askNum ->
                        if (askNum in 1..2) {
                            StudentQuestionCreatorFragment.newInstance(meetId, askNum).show()
                        }
                    }
                }
            }
        })
        // The remaining count comes from MeetDetailBottomBarUtils.leftAskNum and is computed
        // separately from the 1..2 check in the click handler.
        text_view_sub_title?.text = "(还可再问${MeetDetailBottomBarUtils.leftAskNum(meet)}次)"
    }

}
