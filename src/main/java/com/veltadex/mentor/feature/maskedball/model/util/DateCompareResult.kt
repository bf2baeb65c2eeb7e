/*
 * Classifies a target time's calendar day relative to local today.
 */
package com.veltadex.mentor.feature.maskedball.model.util

// 目标时间与本地时间相比较的结果
enum class DateCompareResult {
    TODAY,
    TOMORROW,
    THE_DAY_AFTER_TOMORROW,
    ELSE
}
