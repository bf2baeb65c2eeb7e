/*
 * Image URL plus width and height, each serialized by Gson under its own field name; either
 * dimension may be null.
 */
package com.veltadex.mentor.common.qiniu

import com.google.gson.annotations.SerializedName

data class ZHImageInfo(
    @SerializedName("imageUrl")
    val imageUrl: String,
    @SerializedName("width")
    val width: Int?,
    @SerializedName("height")
    val height: Int?
)
