/*
 * Gson-serialisable event carrying an event filter and the nullable list of picked picture paths.
 */
package com.veltadex.mentor.feature.image.model.event

import com.google.gson.annotations.SerializedName

class SelectImageCompletedEvent(

        @SerializedName("event_filter")
        val
        eventFilter: Int,

        @SerializedName("picture_list")
        val
        pictureList: List<String>?
)
