/*
 * Binds a cell with no state of its own; tapping it posts a SnapshotEvent tagged with pageId for
 * the owning screen. updateView must be called on bind to attach the listener.
 */
package com.veltadex.mentor.feature.image.view.viewholder

import android.view.View
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.image.model.event.SnapshotEvent

class SnapshotViewHolder(view: View, private val pageId: Int) : GKViewHolder(view) {

    fun updateView() {
        itemView.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                GKEventBus.post(SnapshotEvent(pageId))
            }
        })
    }

}
