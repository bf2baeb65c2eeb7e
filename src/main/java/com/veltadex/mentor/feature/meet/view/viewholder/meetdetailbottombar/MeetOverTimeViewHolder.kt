/*
 * Shows the overtime hint in the bottom bar, writing the caller's ready-made text into the view
 * only when that view exists.
 */
package com.veltadex.mentor.feature.meet.view.viewholder.meetdetailbottombar

import android.view.View
import android.widget.TextView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.viewholder.GKViewHolder

class MeetOverTimeViewHolder(view: View) : GKViewHolder(view) {

    private val text_view_meet_overtime: TextView? = view.findViewById(R.id.text_view_meet_overtime)

    fun updateView(overTimeHint: String) {
        text_view_meet_overtime?.text = overTimeHint
    }
}
