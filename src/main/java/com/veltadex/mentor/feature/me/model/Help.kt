package com.veltadex.mentor.feature.me.model

import com.google.gson.annotations.SerializedName

/**
 * The "user_help" board: its values are the help questions with their answers and types.
 */
class Help {

    @SerializedName("values")
    var values: List<HelpItem>? = null
}
