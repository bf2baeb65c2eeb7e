/*
 * Binds one meet-type label row. updateView copies the caller's string straight into the text
 * view, and a missing view is skipped.
 */
package com.veltadex.mentor.feature.search.view.viewholder

import android.view.View
import android.widget.TextView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.viewholder.GKViewHolder

class SearchMentorMeetTypeViewHolder(itemView: View)
    : GKViewHolder(itemView) {

    private val textViewMeetType = itemView.findViewById<TextView>(R.id.text_view_meet_type)

    fun updateView(meetTypeStr: String) {
        textViewMeetType?.text = meetTypeStr
    }
}
