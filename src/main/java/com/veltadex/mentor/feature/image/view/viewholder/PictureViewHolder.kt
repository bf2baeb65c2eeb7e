/*
 * Binds one picture cell in a selectable grid: it loads the image, handles the selection box and
 * the delete button, and opens a full-screen viewer on tap. Selecting and deleting change no local
 * state. They post events tagged with pageId on GKEventBus, so the listening screen owns the
 * selected list and must call updateCheckBox or rebind to refresh the box. updateView must run on
 * every bind, because its listeners capture that bind's path, lists and position.
 */
package com.veltadex.mentor.feature.image.view.viewholder

import android.view.View
import android.widget.ImageView
import com.veltadex.mentor.R
import com.veltadex.mentor.common.GKOnClickListener
import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.common.view.helper.ToastHelper
import com.veltadex.mentor.common.view.viewholder.GKViewHolder
import com.veltadex.mentor.feature.common.model.util.ImageUtil
import com.veltadex.mentor.feature.image.model.event.SelectImageEvent
import com.veltadex.mentor.feature.image.view.fragment.ImageViewerFragment
import com.veltadex.mentor.feature.order.model.event.DeleteImageEvent
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader

class PictureViewHolder(view: View, private val pageId: Int) : GKViewHolder(view) {

    private var imageViewPicture: ImageView? = findViewById(R.id.image_view_picture) as ImageView?

    private var imageViewCheckoutBox: ImageView? = findViewById(R.id.image_view_checkout_box) as ImageView?

    private var imageViewDelete: ImageView? = findViewById(R.id.image_view_delete) as ImageView?

    private val displayOptions: DisplayImageOptions = ImageUtil.getDefaultDisplayImageOptions()

    fun updateView(picturePath: String, pictures: List<String>?, selectedPictures: List<String>?, maxSelectPictureNum: Int, position: Int) {
        if (imageViewPicture != null) {
            val url = if (picturePath.contains("file://")) picturePath else ImageUtil.getThumbUrlFromQiniu(picturePath, 200)
            ImageLoader.getInstance().displayImage(url, imageViewPicture, displayOptions)
        }
        if (imageViewCheckoutBox != null) {
            imageViewCheckoutBox!!.setOnClickListener(object : GKOnClickListener() {
                override fun onClick(viewId: Int, view: View) {
                    // A picture that is already selected can always be deselected, whatever the
                    // limit.
                    if (selectedPictures != null && selectedPictures.contains(picturePath)) {
                        GKEventBus.post(SelectImageEvent(pageId, false, picturePath))
                    } else {
                        // A null list counts as zero. With maxSelectPictureNum 3 and 3 already
                        // selected, tapping a fourth shows the limit toast and posts nothing; with
                        // a limit of 0 nothing can ever be selected.
                        if ((selectedPictures?.size ?: 0) >= maxSelectPictureNum) {
                            ToastHelper.showShortToast("最多选" + maxSelectPictureNum + "张")
                        } else {
                            GKEventBus.post(SelectImageEvent(pageId, true, picturePath))
                        }
                    }
                }
            })
        }
        // The box shows the lists passed at bind time; the click above never flips it itself.
        updateCheckBox(picturePath, selectedPictures)
        if (null != imageViewDelete) {
            imageViewDelete!!.setOnClickListener(object : GKOnClickListener() {
                override fun onClick(viewId: Int, view: View) {
                    GKEventBus.post(DeleteImageEvent(pageId, picturePath))
                }
            })
        }
        itemView.setOnClickListener(object : GKOnClickListener() {
            override fun onClick(viewId: Int, view: View) {
                if (pictures != null) {
                    // Null entries are dropped before the list is copied into an ArrayList for the
                    // viewer; position is passed on unchanged.
                    val filterNotNull = pictures.filterNotNull()
                    ImageViewerFragment.newInstance(ArrayList(filterNotNull), position).show()
                }
            }
        })
    }

    fun updateCheckBox(picturePath: String, selectedPictures: List<String>?) {
        if (imageViewCheckoutBox != null) {
            // Selected only when the list is non-null and contains this exact path string.
            imageViewCheckoutBox!!.isSelected = selectedPictures != null && selectedPictures.contains(picturePath)
        }
    }
}
