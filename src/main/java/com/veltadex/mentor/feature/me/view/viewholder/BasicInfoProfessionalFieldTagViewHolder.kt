/*
 * Binds one professional-field tag row by writing the tag's name into its text view; a null tag
 * leaves the text null.
 */
package com.veltadex.mentor.feature.me.view.viewholder

import android.view.View
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.mentorv1.model.TagChild

class BasicInfoProfessionalFieldTagViewHolder(itemView: View) : GKViewHolder(itemView) {
    private val textViewTagName = findViewById<TextView>(R.id.text_view_tag)

    fun updateView(tagChild: TagChild?) {
        textViewTagName?.text = tagChild?.name
    }

}
