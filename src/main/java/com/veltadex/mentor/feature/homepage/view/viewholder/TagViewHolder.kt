/*
 * Shows a tag's name. The text view lookup is nullable, so binding also works with a layout that
 * lacks it.
 */
package com.veltadex.mentor.feature.homepage.view.viewholder

import android.view.View
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.mentorv1.model.Tag

class TagViewHolder(itemView: View) : GKViewHolder(itemView) {

    private val textViewTagName: TextView? = itemView.findViewById(R.id.text_view_tag_name)

    fun updateView(tag: Tag?) {
        // A null tag leaves the previous text in place.
        if (tag != null) {
            textViewTagName?.text = tag.name
        }
    }
}
