package com.veltadex.mentor.feature.order.model.event

import com.google.gson.annotations.SerializedName

/**
 *@Description: 删除图片的Event
 */
class DeleteImageEvent(@SerializedName("event_filter")
                      val eventFilter: Int,
                       @SerializedName("path")
                            val path: String)
