package com.veltadex.mentor.common.qiniu

import com.google.gson.annotations.SerializedName

/**
 * Qiniu's "?imageInfo" answer: the picture's size in pixels and its EXIF orientation (e.g.
 * "Left-bottom", which means width and height are swapped when shown).
 */
class QiniuImageInfo {

    @SerializedName("width")
    var width: Int = 0

    @SerializedName("height")
    var height: Int = 0

    @SerializedName("orientation")
    var orientation: String? = null
}
