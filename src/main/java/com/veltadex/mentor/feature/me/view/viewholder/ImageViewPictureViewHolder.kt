/*
 * Binds one picture cell, loading the image with rounded corners and set placeholders. When
 * canOperate is true, it shows a delete icon that posts a delete action with the page id and
 * position. Tapping the picture opens a single-image viewer.
 */
package com.veltadex.mentor.feature.me.view.viewholder

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.image.view.fragment.ImageViewerFragment
import com.veltadex.mentor.feature.me.model.event.DeleteImageAction
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer

class ImageViewPictureViewHolder(itemView: View, private val canOperate: Boolean, val pageId: Int) : GKViewHolder(itemView) {
    private val imageViewPicture = findViewById<ImageView>(R.id.image_view_picture)
    private val imageViewDelete = findViewById<ImageView>(R.id.image_view_delete)
    /**
     * Options: the corner radius comes from a dimension resource, and separate drawables cover
     * loading, empty and failed URIs. RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4,
     * trading alpha for memory. Results are cached in memory and on disk, and EXIF orientation is
     * applied.
     */
    private val options:DisplayImageOptions= DisplayImageOptions.Builder()
            .displayer(RoundedBitmapDisplayer(itemView.resources.getDimensionPixelSize(R.dimen.image_view_round_corner_radius)))
            .showImageOnLoading(R.drawable.image_on_loading)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageForEmptyUri(R.drawable.image_for_empty_uri)
            .showImageOnFail(R.drawable.image_on_fail)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build()

    fun updateView(url: String?, position: Int) {
        // canOperate is fixed for the holder's lifetime, so every bind either shows or hides the
        // delete icon the same way.
        if (canOperate) {
            imageViewDelete.visibility = View.VISIBLE

            // The posted index is the position passed to this bind call, so the holder has to be
            // rebound after items shift for deletes to hit the right picture.
            imageViewDelete.setOnClickListener(object : GKOnClickListener() {
                override fun onClick(viewId: Int, view: View) {
                    GKEventBus.post(DeleteImageAction(eventFilter = pageId, index = position))
                }
            })
        } else {
            imageViewDelete.visibility = View.GONE
        }
        // A null url makes the loader show the empty-URI drawable.
        ImageLoader.getInstance().displayImage(url, imageViewPicture, options)
        imageViewPicture.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                // Tapping a picture with a null url does nothing, since the viewer needs a real
                // URL.
                if (url != null) {
                    ImageViewerFragment.newInstanceForSingleImage(url).show()
                }
            }
        })
    }


}
