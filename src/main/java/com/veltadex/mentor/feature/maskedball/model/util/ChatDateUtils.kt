/*
 * Turns ISO time strings into short display labels based on the device's local calendar day. Each
 * public function parses the string with parseISOTimeToMillSeconds. compareDate then sorts the day
 * into today, tomorrow, the day after, or anything else, and a formatter picks either a relative
 * word plus HH:mm or a month-day plus HH:mm. getChatDateInfo splits the same result into a day
 * key, month-day, optional alias and time. Each formatter builds a fresh SimpleDateFormat, so no
 * formatter state is shared between calls.
 */
package com.veltadex.mentor.feature.maskedball.model.util

import com.veltadex.mentor.common.util.parseISOTimeToMillSeconds

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Month and day are not zero-padded, so the fifth of March prints as 3月5日.
 */
private const val DATE_FORMAT = "M月d日"

private const val TIME_FORMAT = "HH:mm"

/*
 * 5 分钟
 */
private const val FIVE_MIN = 5 * 60000L

/*
 * 10 分钟
 */
private const val TEN_MIN = 10 * 60000L

const val TODAY_VALUE = "今天"

const val TOMORROW_VALUE = "明天"

const val THE_DAY_AFTER_TOMORROW_VALUE = "后天"

/*
 * 传入 ISO 格式的时间字符串
 */
fun getChatDateString(formattedChatDate: String): String {
    // An unparseable string gives null info, and an empty string is returned.
    val chatDateInfo = getChatDateInfo(parseISOTimeToMillSeconds(formattedChatDate)) ?: return ""
    val monthDayAlias = chatDateInfo?.monthDayAlias
    val monthDay = chatDateInfo?.monthDay
    val hourMinute = chatDateInfo?.hourMinute
    // A null alias means the day is outside the three-day window, so the month-day is shown
    // instead, for example 3月5日 14:30 rather than 明天 14:30.
    return if (monthDayAlias == null) {
        "$monthDay $hourMinute"// 一个空格
    } else {
        "$monthDayAlias $hourMinute"// 一个空格
    }
}

fun getChatDateInfo(formattedChatDate: String): ChatDateInfo? =
        getChatDateInfo(parseISOTimeToMillSeconds(formattedChatDate))

/**
 * Returns null only for a null input; every non-null time yields info, with the alias left null
 * for ELSE days.
 */
fun getChatDateInfo(chatDate: Long?): ChatDateInfo? {
    if (chatDate != null) {
        val key = formatKey(chatDate)
        val monthDay = formatDateOnly(chatDate)
        val hourMinute = formatTimeOnly(chatDate)
        val dateCompareResult = compareDate(chatDate)
        return ChatDateInfo(
                key,
                monthDay,
                when (dateCompareResult) {
                    DateCompareResult.TODAY -> TODAY_VALUE
                    DateCompareResult.TOMORROW -> TOMORROW_VALUE
                    DateCompareResult.THE_DAY_AFTER_TOMORROW -> THE_DAY_AFTER_TOMORROW_VALUE
                    else -> null
                },
                hourMinute)
    }
    return null
}

/**
 * Eight digits of local year, month and day, so keys for different days sort in the same order as
 * the days themselves.
 */
private fun formatKey(timeInMillis: Long): String {
    val outputFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
    return outputFormat.format(Date(timeInMillis))
}

/*
 * 格式化成显示用的日期格式
 */
fun parseChatDate(formattedDate: String, isDeadLine: Boolean = false): String? {
    // 截止时间提前 5 分钟
    var date: Long? = parseISOTimeToMillSeconds(formattedDate)
    // The label follows the shifted time, so a deadline at 00:03 tomorrow is shown as 今天 23:58.
    if (isDeadLine) date = date?.minus(FIVE_MIN)
    if (date != null) {
        return when (compareDate(date)) {
            DateCompareResult.TODAY -> formatToday(date)
            DateCompareResult.TOMORROW -> formatTomorrow(date)
            DateCompareResult.THE_DAY_AFTER_TOMORROW -> formatTheDayAfterTomorrow(date)
            else -> formatDefaultDate(date)
        }
    }
    return null
}

/*
 * 格式化成显示用的日期格式
 */
fun parseChatDateForSign(formattedDate: String): String? {
    // 提前 10 分钟
    var date: Long? = parseISOTimeToMillSeconds(formattedDate)
    date = date?.minus(TEN_MIN)
    if (date != null) {
        return when (compareDate(date)) {
            DateCompareResult.TODAY -> formatToday(date)
            DateCompareResult.TOMORROW -> formatTomorrow(date)
            DateCompareResult.THE_DAY_AFTER_TOMORROW -> formatTheDayAfterTomorrow(date)
            else -> formatDefaultDate(date)
        }
    }
    return null
}

/*
 * 距离传入的时间还剩不到 10 分钟（且尚未到达）时返回 true
 */
fun isTimeToSign(formattedDate: String?): Boolean {
    val date = parseISOTimeToMillSeconds(formattedDate)
    val now = System.currentTimeMillis()
    val diff = date?.minus(now)
    if (diff != null) {
        // The range is 1 to 599999 ms, so the time must be strictly in the future and under ten
        // minutes away. Exactly now, exactly ten minutes ahead, or an unparsed time all give
        // false.
        if (diff in 1..TEN_MIN - 1) {
            return true
        }
    }
    return false
}

/*
 * 如果现在时间 >= 传入的时间
 */
fun isNowOrLater(formattedDate: String?): Boolean {
    val date = parseISOTimeToMillSeconds(formattedDate)
    val now = System.currentTimeMillis()
    // True when now is at or after the time; an unparsed time always gives false.
    return (date != null && now > date) || (date != null && date.equals(now))
}

/**
 * Compares calendar days in the default time zone, not 24-hour spans, so 23:59 today and 00:01
 * tomorrow are one day apart.
 */
private fun compareDate(timeInMillis: Long): DateCompareResult {
    val targetCalendar = Calendar.getInstance()
    targetCalendar.timeInMillis = timeInMillis
    val now = Calendar.getInstance()

    return when (targetCalendar.get(Calendar.YEAR) - now.get(Calendar.YEAR)) {
        0 -> {
            val diff = targetCalendar.get(Calendar.DAY_OF_YEAR) - now.get(Calendar.DAY_OF_YEAR)
            convertDiffDay2Result(diff)
        }
        1 -> {
            // 跨年：今天在 12 月，目标在次年 1 月
            if (targetCalendar.get(Calendar.MONTH) == 0 &&
                    now.get(Calendar.MONTH) == Calendar.DECEMBER) {
                // December has 31 days, so this counts days across New Year. With today on day 30
                // of December and the target on day 2 of January, 31 - 30 + 2 = 3, which gives
                // ELSE.
                val diff = 31 - now.get(Calendar.DAY_OF_MONTH) +
                        targetCalendar.get(Calendar.DAY_OF_MONTH)
                convertDiffDay2Result(diff)
            } else {
                DateCompareResult.ELSE
            }
        }
        else -> {
            DateCompareResult.ELSE
        }
    }
}

/**
 * Only 0, 1 and 2 get a relative label; negative or larger differences are ELSE.
 */
private fun convertDiffDay2Result(diffDay: Int) = when (diffDay) {
    0 -> DateCompareResult.TODAY
    1 -> DateCompareResult.TOMORROW
    2 -> DateCompareResult.THE_DAY_AFTER_TOMORROW
    else -> DateCompareResult.ELSE
}

/**
 * The Chinese characters are not pattern letters, so SimpleDateFormat prints them literally before
 * the time.
 */
private fun formatTheDayAfterTomorrow(timeInMillis: Long): String {
    val outputFormat = SimpleDateFormat("后天 HH:mm", Locale.getDefault())
    return outputFormat.format(Date(timeInMillis))
}

private fun formatTomorrow(timeInMillis: Long): String {
    val outputFormat = SimpleDateFormat("明天 HH:mm", Locale.getDefault())
    return outputFormat.format(Date(timeInMillis))
}

private fun formatToday(timeInMillis: Long): String {
    val outputFormat = SimpleDateFormat("今天 HH:mm", Locale.getDefault())
    return outputFormat.format(Date(timeInMillis))
}

private fun formatDefaultDate(timeInMillis: Long): String {
    val outputFormat = SimpleDateFormat("M月d日 HH:mm", Locale.getDefault())
    return outputFormat.format(Date(timeInMillis))
}

private fun formatDateOnly(timeInMillis: Long): String {
    val outputFormat = SimpleDateFormat(DATE_FORMAT, Locale.getDefault())
    return outputFormat.format(Date(timeInMillis))
}

private fun formatTimeOnly(timeInMillis: Long): String {
    val outputFormat = SimpleDateFormat(TIME_FORMAT, Locale.getDefault())
    return outputFormat.format(Date(timeInMillis))
}
