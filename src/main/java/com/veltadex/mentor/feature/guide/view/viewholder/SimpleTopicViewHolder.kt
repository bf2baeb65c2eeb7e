/*
 * Shows one topic title; a null title clears the text, and a layout without the text view makes
 * updateView do nothing.
 */
package com.veltadex.mentor.feature.guide.view.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.veltadex.mentor.R

/**
 * One topic title on a recommended mentor card.
 */
class SimpleTopicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val textViewTopicTitle: TextView? = itemView.findViewById(R.id.text_view_topic_title)

    fun updateView(title: String?) {
        textViewTopicTitle?.text = title
    }
}
