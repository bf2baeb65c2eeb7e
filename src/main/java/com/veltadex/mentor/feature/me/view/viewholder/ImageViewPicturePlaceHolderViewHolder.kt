/*
 * Handles the "add picture" tile: a tap posts a select-image action tagged with this page's id.
 */
package com.veltadex.mentor.feature.me.view.viewholder

import android.view.View

import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.me.model.event.SelectImageAction

class ImageViewPicturePlaceHolderViewHolder(itemView: View, val pageId: Int) : GKViewHolder(itemView) {

    fun updateView() {
        // The pageId is posted as eventFilter, so only the page that owns this tile answers the
        // request.
        itemView.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View?) {
                GKEventBus.post(SelectImageAction(eventFilter = pageId))
            }
        })
    }
}
