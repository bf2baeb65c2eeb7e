package com.veltadex.mentor.feature.common.model

import com.google.gson.annotations.SerializedName

/**
 * Error body (non-2xx) of the old API: a code such as "not_found" or "parameter_error", a message, a
 * text of all field errors (errorsMessage), and for parameter errors one entry per bad field.
 */
class OldError {

    @SerializedName("code")
    var code: String? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("errors")
    var errors: List<OldErrorDetail>? = null

    @SerializedName("errors_message")
    var errorsMessage: String? = null
}
