/*
 * Shows a single title line; updateView writes the text directly, so a null title leaves the view
 * empty.
 */
package com.veltadex.mentor.feature.me.view.viewholder

import android.view.View
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.viewholder.GKViewHolder

/**
 * 标题的ViewHolder
 */
class SimpleTopicTitleViewHolder(itemView: View) : GKViewHolder(itemView) {

    private val tvTitle: TextView = findViewById(R.id.tv_title)

    fun updateView(title: String?) {
        tvTitle.text = title
    }
}
