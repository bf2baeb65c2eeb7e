/*
 * Binds one topic row, showing its title and an optional divider. Tapping the edit icon posts an
 * edit event, and a long press opens a delete menu; both are keyed by the row index and the
 * "topic" tag.
 */
package com.veltadex.mentor.feature.me.view.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.me.model.event.EditItemEvent
import com.veltadex.mentor.feature.me.view.PopupWindowHelper
import com.veltadex.mentor.mentorv1.model.Topic

class DetailTopicItemViewHolder(itemView: View) : GKViewHolder(itemView) {
    private val imageViewEdit: ImageView?
    private val textViewTopicTitle: TextView?
    private val viewSpliteLine: ImageView?

    init {
        this.imageViewEdit = itemView.findViewById(R.id.image_view_edit)
        this.textViewTopicTitle = itemView.findViewById(R.id.text_view_topic_title)
        this.viewSpliteLine = itemView.findViewById(R.id.image_view_split_line)
    }

    /**
     * The index is the row's position as given by the caller, and it is the only thing that tells
     * the edit and delete handlers which topic is meant.
     */
    fun updateView(topic: Topic?, showSplitLine: Boolean, index: Int) {
        if (showSplitLine) {
            viewSpliteLine?.visibility = View.VISIBLE
        } else {
            viewSpliteLine?.visibility = View.GONE
        }
        textViewTopicTitle?.text = topic?.title
        // The listener is replaced on every bind, so it always holds the index from the latest
        // call rather than one from a recycled row.
        imageViewEdit?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View?) {
                GKEventBus.post(EditItemEvent(index, "topic"))
            }
        })

        itemView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View?): Boolean {
                // topic?.id may be null if the topic is null.
                PopupWindowHelper.showDeleteMenu(itemView, topic?.id, index, "topic")
                // Returning true consumes the long press, so no ordinary click fires after it.
                return true
            }

        })
    }
}
