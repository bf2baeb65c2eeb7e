/*
 * Selection adapter that puts a snapshot row first, adds no select-picture row and caps selection
 * at maxNum.
 */
package com.veltadex.mentor.feature.image.view.adapter

import com.veltadex.mentor.R

class SelectImagePictureAdapter(
        pageId: Int,
        pictureList: List<String>?,
        selectedPicture: List<String>?,
        private val maxNum: Int?
) : BasePictureAdapter(pageId, pictureList, selectedPicture) {

    override fun isAddSnapshotButton(): Boolean {
        return true
    }

    /**
     * A null maxNum becomes a limit of 0.
     */
    override fun getSelectPictureNumLimit(): Int {
        return maxNum ?: 0
    }

    /**
     * Returns the adapter position of the first row with this path, counting the snapshot row, so
     * the first picture is at 1; null when absent.
     */
    fun getPosition(path: String): Int? {
        val size = itemInfoList.size
        for (i in 0 until size) {
            val itemInfo = itemInfoList[i]
            if (itemInfo.picturePath == path) {
                return i
            }
        }
        return null
    }

    override fun getCustomSnapshotLayoutId(): Int {
        return R.layout.item_snapshot
    }

    override fun getCustomPictureLayoutId(): Int {
        return R.layout.item_select_picture_image
    }
}
