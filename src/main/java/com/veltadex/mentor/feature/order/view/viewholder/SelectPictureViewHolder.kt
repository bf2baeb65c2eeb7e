/*
 * Binds a list item that, when tapped, posts an AddPictureEvent carrying the page id given at
 * construction, so the owning page can react through the event bus.
 */
package com.veltadex.mentor.feature.order.view.viewholder

import android.view.View

import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.order.model.event.AddPictureEvent

class SelectPictureViewHolder(
        view: View,
        private val pageId: Int
) : GKViewHolder(view) {

    /**
     * Each call replaces the item's click listener, so calling this on every bind still leaves
     * just one listener.
     */
    fun updateView() {
        itemView.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                GKEventBus.post(AddPictureEvent(pageId))
            }
        })
    }

}
