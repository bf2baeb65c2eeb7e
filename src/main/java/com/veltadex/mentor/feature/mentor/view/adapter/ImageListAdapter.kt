/*
 * Shows a list of images, each item sized to that image's width:height ratio.
 */
package com.veltadex.mentor.feature.mentor.view.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.qiniu.ZHImageInfo
import com.veltadex.mentor.common.view.util.LayoutInflaterUtils
import com.veltadex.mentor.feature.mentor.view.viewholder.ImageViewHolder

class ImageListAdapter(private val imageList: List<ZHImageInfo>) : RecyclerView.Adapter<ImageViewHolder>() {
    /**
     * use this data to change item view type
     */
    override fun getItemViewType(position: Int): Int {
        // Each position is its own view type, so onCreateViewHolder can index the list by viewType
        // and build the holder with that image's ratio. A holder is therefore only reused for the
        // same position.
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val imageInfo = imageList[viewType]
        // For example, a width of 800 and a height of 600 give "800:600".
        val ratio = "${imageInfo.width}:${imageInfo.height}"
        val view = LayoutInflaterUtils.inflate(R.layout.item_introduction_image, parent)
        return ImageViewHolder(view, ratio)
    }

    override fun getItemCount(): Int {
        return imageList.size
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        holder.updateView(imageList[position].imageUrl)
    }
}
