/*
 * Gson-serialisable event reporting that one path was selected or deselected, tagged with an event
 * filter.
 */
package com.veltadex.mentor.feature.image.model.event

import com.google.gson.annotations.SerializedName

class SelectImageEvent(

        @SerializedName("event_filter")
        val
        eventFilter: Int,

        @SerializedName("is_select")
        val
        isSelect: Boolean,

        @SerializedName("path")
        val
        path: String
)
