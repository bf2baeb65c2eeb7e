/*
 * Binds a section heading whose top and bottom padding come with the data, so each heading can be
 * spaced differently.
 */
package com.veltadex.mentor.feature.mentor.view.viewholder

import android.view.View
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.viewholder.GKViewHolder

class MentorInfoTitleViewHolder(itemView: View): GKViewHolder(itemView) {

    private val titleView = findViewById<TextView>(R.id.tv_title)

    data class MentorInfoTitleInfo (val title: String?, val paddingTop: Int, val paddingBottom: Int)

    fun updateView(mentorInfoTitleInfo: MentorInfoTitleInfo?) {
        mentorInfoTitleInfo?.let {
            // Only the vertical padding is replaced and the start and end padding keep their
            // current values.
            itemView.setPaddingRelative(itemView.paddingStart, it.paddingTop, itemView.paddingEnd, it.paddingBottom)
            titleView.text = it.title
        }
    }

}
