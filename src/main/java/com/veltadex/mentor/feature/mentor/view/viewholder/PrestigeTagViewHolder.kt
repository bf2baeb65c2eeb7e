/*
 * Binds one prestige tag row, putting the tag's name in one text view and its prestige value in
 * the other. A null prestige sets null text, so the value shows empty.
 */
package com.veltadex.mentor.feature.mentor.view.viewholder

import android.view.View
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.mentorv1.model.PrestigeTags

class PrestigeTagViewHolder(itemView: View) : GKViewHolder(itemView) {

    private val nameView = itemView.findViewById<TextView>(R.id.tv_prestige_tag_name)
    private val valueView = itemView.findViewById<TextView>(R.id.tv_prestige_tag_value)

    fun updateView(prestigeTags: PrestigeTags) {
        nameView.text = prestigeTags.name
        valueView.text = prestigeTags.prestige?.toString()
    }

}
