/*
 * Shows the self-edit row of the tag list. Each click on its text view posts a new
 * TagSelfEditEvent on the event bus. The holder keeps no state and has no bind method.
 */
package com.veltadex.mentor.feature.search.view.viewholder

import android.view.View
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.search.model.event.TagSelfEditEvent

class SortFilterTagSelfEditViewHolder(itemView: View) : GKViewHolder(itemView) {

    private val textViewTagSelfEdit: TextView? = itemView.findViewById(R.id.text_view_tag_self_edit)

    /**
     * The listener is attached once, at construction, and stays in place across rebinding. If the
     * layout lacks the text view, no click is wired.
     */
    init {
        textViewTagSelfEdit?.setOnClickListener(object : GKOnClickListener() {

            override fun onClick(viewId: Int, view: View) {
                GKEventBus.post(TagSelfEditEvent())
            }
        })
    }
}
