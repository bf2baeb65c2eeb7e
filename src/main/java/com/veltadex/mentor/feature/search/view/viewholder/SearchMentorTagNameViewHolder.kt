/*
 * Shows one tag name in a search result row, framed by middle-dot separators and non-breaking
 * spaces, and sets it as HTML text after SearchItemTextUtils.preProcess.
 */
package com.veltadex.mentor.feature.search.view.viewholder

import android.view.View
import android.widget.TextView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.util.TextViewUtils
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.search.model.util.SearchItemTextUtils
import com.veltadex.mentor.mentorv1.model.TagChild

class SearchMentorTagNameViewHolder(itemView: View) : GKViewHolder(itemView) {

    private val textViewTagName: TextView = itemView.findViewById(R.id.text_view_tag_name)

    fun updateView(tagChild: TagChild?, position: Int) {
        // Only position 0 gets a leading dot, so tags "A" and "B" placed side by side read "· A ·
        // B ·", with one dot between each pair.
        TextViewUtils.setHtml(textViewTagName, SearchItemTextUtils.preProcess(if (position == 0)
            "·&nbsp;${tagChild?.name}&nbsp;·"
        else
            "&nbsp;${tagChild?.name}&nbsp;·"))
    }

}
