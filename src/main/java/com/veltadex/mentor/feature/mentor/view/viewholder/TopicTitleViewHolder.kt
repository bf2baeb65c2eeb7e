/*
 * Shows a topic category heading: updateView sets the single tv_title text, and a null title
 * leaves the view empty.
 */
package com.veltadex.mentor.feature.mentor.view.viewholder

import android.view.View
import android.widget.TextView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.viewholder.GKViewHolder

/**
 * 话题分类项 ViewHolder
 */
class TopicTitleViewHolder(itemView: View) : GKViewHolder(itemView) {

    private val titleView:TextView = itemView.findViewById(R.id.tv_title)

    fun updateView(title: String?) {
        titleView.text = title
    }
}
