/*
 * Binds a tag's name into a single text row. A null tag clears the text, and a missing text view
 * leaves the row unchanged.
 */
package com.veltadex.mentor.feature.homepage.view.viewholder

import android.view.View
import android.widget.TextView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.mentorv1.model.TagChild

class BannerMentorTagNameViewHolder(itemView: View) : GKViewHolder(itemView) {

    private val textViewTagName: TextView? = itemView.findViewById(R.id.text_view_tag_name)

    fun updateView(tagChild: TagChild?) {
        textViewTagName?.let {
            it.text = tagChild?.name
        }
    }

}
