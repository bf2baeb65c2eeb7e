/*
 * Sets the text of a prestige section heading, and a null title clears it.
 */
package com.veltadex.mentor.feature.mentor.view.viewholder

import android.view.View
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.viewholder.GKViewHolder

class PrestigeItemTitleViewHolder(
    itemView: View
) : GKViewHolder(itemView) {

    private val titleTextView = findViewById<TextView>(R.id.tv_title)

    fun updateView(title: String?) {
        titleTextView.text = title
    }

}
