/*
 * Sets up the base picture adapter for order topics: item_picture and item_select_picture layouts,
 * a display limit of 3 and an add-picture button.
 */
package com.veltadex.mentor.feature.order.view.adapter

import com.veltadex.mentor.R
import com.veltadex.mentor.feature.image.view.adapter.BasePictureAdapter

/**
 *@Description: 订单Topic图片的Adapter
 */
class OrderTopicPictureAdapter(pageId: Int, pictureList: MutableList<String>?): BasePictureAdapter(pageId, pictureList) {

    override fun getCustomPictureLayoutId(): Int {
        return R.layout.item_picture
    }

    override fun getCustomSelectPictureLayoutId(): Int {
        return R.layout.item_select_picture
    }

    override fun getShowPictureNumLimit(): Int {
        return 3
    }

    override fun isAddSelectPictureButton(): Boolean {
        return true
    }

}
