/*
 * Shows one picture from a message as a thumbnail and opens the image viewer when it is tapped.
 * The loader options and thumbnail width are fixed in init. updateView loads the scaled thumbnail
 * URL through the shared ImageLoader. On a click, it asks the owning MeetDetailAdapter for its
 * full picture list so the viewer can page through every picture.
 */
package com.veltadex.mentor.feature.meet.view.viewholder

import android.view.View
import android.widget.ImageView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.common.model.util.ImageUtil
import com.veltadex.mentor.feature.image.view.fragment.ImageViewerFragment
import com.veltadex.mentor.feature.meet.view.adapter.MeetDetailAdapter
import com.veltadex.mentor.mentormeetv1.model.Message
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader

open class MessagePictureViewHolder(itemView: View, private val meetDetailAdapter: MeetDetailAdapter)
    : GKViewHolder(itemView) {

    private val imageViewMessagePicture : ImageView?

    private val displayImageOptions: DisplayImageOptions
    private val pictureWidth: Int

    init {
        imageViewMessagePicture = itemView.findViewById(R.id.image_view_message_picture) as ImageView?

        displayImageOptions = DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_on_loading)
                .showImageForEmptyUri(R.drawable.image_for_empty_uri)
                .showImageOnFail(R.drawable.image_on_fail)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build()

        // This width is passed to the thumbnail URL builder, so the requested image matches the
        // on-screen picture size.
        pictureWidth = itemView.resources.getDimensionPixelOffset(R.dimen.message_list_picture_width)
    }

    fun updateView(message: Message?, picture: String) {
        imageViewMessagePicture?.let {
            // If the image view is missing from the layout, nothing is loaded and the click
            // listener set below is skipped as well.
            displayImage(it, ImageUtil.getThumbUrlFromQiniu(picture, pictureWidth), displayImageOptions)
        }
        imageViewMessagePicture?.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                // The list is fetched at click time, so it reflects the adapter's data at that
                // moment rather than when the row was bound.
                val pictureList = meetDetailAdapter.getPictureList()
                // For duplicate URLs indexOf returns the first match. A picture not in the list
                // gives -1.
                val position = pictureList.indexOf(picture)
                ImageViewerFragment.newInstance(pictureList, position).show()
            }
        })
    }

    private fun displayImage(imageView: ImageView, picture: String?, displayImageOptions: DisplayImageOptions) {
        ImageLoader.getInstance().displayImage(picture, imageView, displayImageOptions)
    }
}
