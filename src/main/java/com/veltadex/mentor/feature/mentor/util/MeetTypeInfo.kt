package com.veltadex.mentor.feature.mentor.util

import android.text.Spanned

/**
 * 预约类型数据类
 */
data class MeetTypeInfo(val meetTypeName: String,
                        var meetTypeDescription: String?,
                        var selectable: Boolean,
                        var selected: Boolean,
                        var formattedMeetOffer: String?,
                        var isDiscount: Boolean,
                        var formattedMeetPrice: String?,
                        var isDiscountAvailable: Boolean,
                        var discountInfo: Spanned?,
                        var isBigOrder: Boolean,
                        val city: String?=null
)
