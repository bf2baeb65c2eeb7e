/*
 * Binds the avatar row of a basic-info editor: it shows the item's title, loads the avatar URL
 * held in content as a rounded image or an upload placeholder when it is null or empty, and on tap
 * hides the keyboard and posts a SelectImageAction tagged with pageId to GKEventBus. The pageId
 * lets whichever page listens for that id handle the image picking.
 */
package com.veltadex.mentor.feature.me.view.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.feature.common.model.util.ImageUtil
import com.veltadex.mentor.feature.me.model.SimpleEditorItem
import com.veltadex.mentor.feature.me.model.event.SelectImageAction
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader

class BasicInfoAvatarViewHolder(itemView: View, private val pageId: Int): BaseEditorViewHolder(itemView) {

    private val titleTextView: TextView? = itemView.findViewById(R.id.tv_title)
    private val avatarImageView: ImageView? = itemView.findViewById(R.id.iv_avatar)
    private val displayImageOptions: DisplayImageOptions

    init {
        // Half the avatar width serves as the corner radius, which turns a square image into a
        // circle.
        val avatarWidth = (itemView.resources.getDimensionPixelSize(R.dimen.edit_information_avatar_width)/2)
        displayImageOptions = ImageUtil.getRoundDisplayImageOptions(avatarWidth)
    }

    fun updateView(simpleEditorItem: SimpleEditorItem) {
        titleTextView?.text = simpleEditorItem.title
        simpleEditorItem.content.let { avatarUrl ->
            if (avatarUrl.isNullOrEmpty()) {
                avatarImageView?.setImageDrawable(itemView.context.getDrawable(R.drawable.upload_avatar))
            } else {
                ImageLoader.getInstance().displayImage(avatarUrl, avatarImageView, displayImageOptions)
            }
            // The listener is re-set on every bind and is attached whether or not an avatar is
            // present.
            avatarImageView?.setOnClickListener(object : GKOnClickListener(){
                override fun onClick(viewId: Int, view: View) {
                    hideSoftInput()
                    GKEventBus.post(SelectImageAction(pageId))
                }
            })
        }
    }
}
