/*
 * Turns remaining-time strings in milliseconds into labels; transLeftTime first wraps a value into
 * a 48-hour window (172,800,000 ms), giving null for non-numeric input.
 */
package com.veltadex.mentor.feature.meet.controller.util

import kotlin.text.toIntOrNull

object MeetTimeUtils {

    /**
     * 不同的时间单位，剩余时间显示不同
     */
    fun formatTimeForMeetDetail(millSecond: String?) = when {
        // Null, non-numeric or beyond-Int input shows "--".
        millSecond.orEmpty().toIntOrNull() == null -> "--"
        // Division truncates: "5400000" gives 1小时.
        millSecond.orEmpty().toInt() >= 1000 * 60 * 60 -> "${millSecond.orEmpty().toInt() / (1000 * 60 * 60)}小时"
        millSecond.orEmpty().toInt() >= 1000 * 60 -> "${millSecond.orEmpty().toInt() / (1000 * 60)}分钟"
        else -> "${millSecond.orEmpty().toInt() / 1000 % 60}秒"
    }

    /**
     * 剩余时间对48小时取余
     */
    fun transLeftTime(millSecond: String?) = millSecond.orEmpty().toIntOrNull()?.let {
        (it % (2 * 86400 * 1000)).toString()
    }
}
