/*
 * Gson-mapped help entry holding a question, its anwser and a type, each null when absent.
 */
package com.veltadex.mentor.feature.me.model

import com.google.gson.annotations.SerializedName

class HelpItem {

    @SerializedName("question")
    var question: String? = null

    @SerializedName("anwser")
    var anwser: String? = null

    @SerializedName("type")
    var type: String? = null
}
