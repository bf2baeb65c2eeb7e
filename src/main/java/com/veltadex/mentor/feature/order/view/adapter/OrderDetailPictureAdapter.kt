/*
 * Shows pictures with the item_picture_without_delete layout; setPictures assigns the list first,
 * so the base adapter's rebuild reads the new paths.
 */
package com.veltadex.mentor.feature.order.view.adapter

import com.veltadex.mentor.R
import com.veltadex.mentor.feature.image.view.adapter.BasePictureAdapter

class OrderDetailPictureAdapter: BasePictureAdapter() {

    override fun getCustomPictureLayoutId(): Int {
        return R.layout.item_picture_without_delete
    }

    fun setPictures(pictureList: List<String>) {
        this.pictureList = pictureList
        updateItemInfoList()
    }

}
