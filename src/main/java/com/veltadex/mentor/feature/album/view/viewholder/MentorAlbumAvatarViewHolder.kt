/*
 * Shows one mentor avatar in a RecyclerView item as a rounded image loaded through Universal Image
 * Loader. The constructor sets the item's start margin and builds the display options once, so
 * updateView only has to start a load with them.
 */
package com.veltadex.mentor.feature.album.view.viewholder

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.veltadex.mentor.R
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.common.model.util.ImageUtil
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader

/**
 * isNormal true gives no start margin; false uses the album_mentor_avatar_start_margin dimension.
 */
class MentorAlbumAvatarViewHolder(itemView: View, isNormal: Boolean) : GKViewHolder(itemView) {

    private val avatarImageView: ImageView = findViewById(R.id.iv_avatar)
    private val displayImageOptions: DisplayImageOptions

    init {
        val resources = itemView.resources
        val layoutParams = itemView.layoutParams
        // The margin is changed only when the item already has RecyclerView layout params.
        // Assigning them back makes the view lay out again.
        if (layoutParams is RecyclerView.LayoutParams) {
            layoutParams.marginStart =
                if (isNormal) 0
                else resources.getDimensionPixelOffset(R.dimen.album_mentor_avatar_start_margin)
            itemView.layoutParams = layoutParams
        }
        // Half of the avatar size becomes the corner radius, e.g. a size of 80 px gives radius 40.
        val radius = resources.getDimensionPixelOffset(R.dimen.album_mentor_avatar) / 2
        displayImageOptions = ImageUtil.getRoundDisplayImageOptions(radius)
    }

    fun updateView(url: String) {
        // Loads through the shared ImageLoader singleton with the rounded options built in init.
        ImageLoader.getInstance().displayImage(url, avatarImageView, displayImageOptions)
    }

}
