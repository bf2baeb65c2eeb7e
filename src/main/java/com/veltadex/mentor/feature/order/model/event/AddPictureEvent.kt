package com.veltadex.mentor.feature.order.model.event

import com.google.gson.annotations.SerializedName

/**
 *@Description: 添加图片的Event
 */
class AddPictureEvent(@SerializedName("event_filter")
                      val eventFilter: Int)
