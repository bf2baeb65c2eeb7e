/*
 * Holds an uploading flag, a list of picture paths and a post-success flag; clearData empties the
 * list and then sets it to null.
 */
package com.veltadex.mentor.feature.order.model.datahelper

import com.veltadex.mentor.common.model.helper.DataHelper

class OrderTopicDataHelper: DataHelper  {

    var uploading: Boolean = false

    var pictures: ArrayList<String>? = ArrayList<String>(3)

    var isPostSuccessful: Boolean = false

    override fun clearData() {
        pictures?.clear()
        pictures = null
    }

}
