/*
 * Shows one title row of the sort-filter tag list. updateView writes the given text and does
 * nothing if the layout lacks the view.
 */
package com.veltadex.mentor.feature.search.view.viewholder

import android.view.View
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.viewholder.GKViewHolder

class SortFilterTagTitleViewHolder(itemView: View) : GKViewHolder(itemView) {

    private val textViewTagTitle: TextView? = itemView.findViewById(R.id.text_view_tag_title)

    fun updateView(tagTitle: String?) {
        textViewTagTitle?.text = tagTitle
    }

}
