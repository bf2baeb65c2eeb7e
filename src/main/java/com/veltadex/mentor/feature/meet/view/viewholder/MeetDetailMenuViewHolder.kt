/*
 * Binds one popup-menu row: it shows the title and hides the divider under the last row. Tapping
 * the row posts a PopupWindowItemClickedEvent with the page id given at construction and the row's
 * title, so listeners tell items apart by their text.
 */
package com.veltadex.mentor.feature.meet.view.viewholder

import android.view.View
import android.widget.TextView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.meet.model.event.PopupWindowItemClickedEvent

class MeetDetailMenuViewHolder(view: View, private val sourcePageId: Int) : GKViewHolder(view) {

    private val text_view_title: TextView?
    private val view_split_line: View?

    init {
        text_view_title = findViewById(R.id.text_view_title) as TextView?
        view_split_line = findViewById(R.id.view_split_line)
    }

    fun updateView(title: String, isLast: Boolean) {
        text_view_title?.text = title

        view_split_line?.visibility = if (isLast) View.GONE else View.VISIBLE

        // The listener is replaced on every bind, so a recycled row always posts the title it
        // currently shows.
        itemView.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                GKEventBus.post(PopupWindowItemClickedEvent(sourcePageId, title))
            }
        })
    }

}
