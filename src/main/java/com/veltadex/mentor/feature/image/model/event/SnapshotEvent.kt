/*
 * Gson-serialisable snapshot event that carries only an event filter.
 */
package com.veltadex.mentor.feature.image.model.event

import com.google.gson.annotations.SerializedName

class SnapshotEvent(

        @SerializedName("event_filter")
        val
        eventFilter: Int
)
