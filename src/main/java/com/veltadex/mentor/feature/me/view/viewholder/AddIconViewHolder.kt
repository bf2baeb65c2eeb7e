/*
 * A row holder for an add-image tile: a click on its image posts a SelectImageAction carrying the
 * pageId given at construction on GKEventBus, so subscribers can tell which page asked.
 */
package com.veltadex.mentor.feature.me.view.viewholder

import android.view.View
import android.widget.ImageView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.me.model.event.SelectImageAction

class AddIconViewHolder(itemView: View, private val pageId: Int) : GKViewHolder(itemView) {

    private val imageView: ImageView = this.findViewById(R.id.iv_image)

    init {
        imageView.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, v: View?) {
                GKEventBus.post(SelectImageAction(pageId))
            }
        })
    }

}
