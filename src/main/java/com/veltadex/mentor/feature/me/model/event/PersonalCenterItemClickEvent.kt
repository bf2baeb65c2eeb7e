/*
 * Holds one item id, which Gson reads and writes under the JSON key item_id.
 */
package com.veltadex.mentor.feature.me.model.event

import com.google.gson.annotations.SerializedName

class PersonalCenterItemClickEvent(
        @SerializedName("item_id")
        val itemId: Int
)
