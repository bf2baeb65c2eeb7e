/*
 * Binds one image thumbnail in a gallery. A tap opens a viewer over the whole image list at this
 * item's position. The delete icon posts a delete action, tagged with an event filter, for that
 * position.
 */
package com.veltadex.mentor.feature.me.view.viewholder

import android.view.View
import android.widget.ImageView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.common.model.util.ImageUtil
import com.veltadex.mentor.feature.image.view.fragment.ImageViewerFragment
import com.veltadex.mentor.feature.me.model.event.DeleteImageAction
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader

/**
 * imageList is captured by the click listener as a reference, so the viewer opens whatever that
 * list holds at the time of the click.
 */
class ImageViewHolder(itemView: View, eventFilter: Int, imageList: ArrayList<String>) : GKViewHolder(itemView) {

    private val imageView: ImageView
    private val deleteButton: ImageView
    private val displayImageOptions: DisplayImageOptions

    /**
     * Both listeners are set once in init and read mIndex only when clicked, so the index must be
     * set by updateView before any click. Until then it is 0.
     */
    private var mIndex: Int = 0

    init {
        this.displayImageOptions = ImageUtil.getDefaultDisplayImageOptions()
        this.imageView = findViewById(R.id.iv_image)
        this.deleteButton = findViewById(R.id.iv_delete)
        imageView.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View?) {
                ImageViewerFragment.newInstance(imageList, mIndex).show()
            }
        })
        deleteButton.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View?) {
                // eventFilter lets subscribers ignore delete actions coming from other galleries.
                GKEventBus.post(DeleteImageAction(eventFilter, mIndex))
            }
        })
    }

    fun updateView(imageUrl: String?, index: Int) {
        // The index is saved before the image loads, so the listeners point at the new position
        // even while the loading image is still showing.
        mIndex = index
        ImageLoader.getInstance().displayImage(imageUrl, imageView, displayImageOptions)
    }

}
