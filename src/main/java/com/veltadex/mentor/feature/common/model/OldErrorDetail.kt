package com.veltadex.mentor.feature.common.model

import com.google.gson.annotations.SerializedName

/**
 * One bad field of an old API parameter error.
 */
class OldErrorDetail {

    @SerializedName("field")
    var field: String? = null

    @SerializedName("code")
    var code: String? = null

    @SerializedName("message")
    var message: String? = null
}
