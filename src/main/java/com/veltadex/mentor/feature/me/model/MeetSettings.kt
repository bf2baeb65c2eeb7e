/*
 * Holds one meet type's editable pricing state: open flag, price, pay type, duration and popup
 * flag change in place, while names and limits stay fixed.
 */
package com.veltadex.mentor.feature.me.model

data class MeetSettings(
    val meetType: Int,
    val meetTypeName: String,
    val meetTypeDescription: String,
    var isOpen: Boolean,
    var price: Long?,
    var payType: String?,
    val maxAllowedPrice: Long? = null,
    val minAllowedPrice: Long? = null,
    var meetDuration: String? = null,
    val topicId: Int? = null,
    var showPopupPriceLimitBecauseOfClick: Boolean = false
)
