/*
 * Shows one remote image in a list cell whose shape follows a fixed aspect ratio, and opens a
 * full-screen viewer for it on tap. The ratio is applied once when the holder is built. Each
 * updateView call loads a thumbnail sized to the view's width and rebinds the click handler.
 */
package com.veltadex.mentor.feature.mentor.view.viewholder

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.common.model.util.ImageUtil
import com.veltadex.mentor.feature.image.view.fragment.ImageViewerFragment
import com.nostra13.universalimageloader.core.ImageLoader

class ImageViewHolder(itemView: View, ratio: String)
    : GKViewHolder(itemView) {

    private val imageView: ImageView = findViewById(R.id.iv_image)
    private val displayImageOptions = ImageUtil.getDefaultDisplayImageOptions()

    init {
        val layoutParams = imageView
            .layoutParams as ConstraintLayout.LayoutParams
        // The ratio string uses ConstraintLayout's dimensionRatio form. It is set only once
        // because every item bound to this holder shares it.
        layoutParams.dimensionRatio = ratio
    }

    fun updateView (url: String?) {
        // The load is posted so the thumbnail is requested after layout, when measuredWidth holds
        // the real width instead of zero.
        imageView.post {
            ImageLoader.getInstance()
                .displayImage(
                    ImageUtil.getThumbUrlFromQiniu(
                        url,
                        imageView.measuredWidth
                    ),
                    imageView,
                    displayImageOptions
                )
        }
        // The listener is cleared first because holders are reused, so a null url leaves the cell
        // with no click action.
        itemView.setOnClickListener(null)
        url?.let { imageUrl ->
            itemView.setOnClickListener(object: GKOnClickListener() {
                override fun onClick(viewId: Int, view: View) {
                    ImageViewerFragment
                        .newInstanceForSingleImage(imageUrl)
                        .show()
                }
            })
        }
    }

}
