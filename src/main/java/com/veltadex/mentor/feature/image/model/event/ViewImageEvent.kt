/*
 * Gson-serialisable event carrying an event filter and a position, which is serialised under the
 * key index.
 */
package com.veltadex.mentor.feature.image.model.event

import com.google.gson.annotations.SerializedName

class ViewImageEvent(

        @SerializedName("event_filter")
        val
        eventFilter: Int,

        @SerializedName("index")
        val
        position: Int
)
