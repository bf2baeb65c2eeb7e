/*
 * Converts time strings to epoch milliseconds or between patterns, returning null or an empty
 * string rather than throwing on bad input.
 */
package com.veltadex.mentor.common.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

fun parseISO8601(isoTime: String?): Long? {
    isoTime ?: return null
    if (isoTime.isNotEmpty()) {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZZZZZ", Locale.getDefault())
        try {
            // The regex keeps only the first three fractional digits, so ".123456+08:00" becomes
            // ".123+08:00"; unparseable text returns null.
            val date = format.parse(isoTime.replace(Regex("(\\.\\d{3})\\d+"), "\$1"))
            return date.time
        } catch (e: ParseException) {
        }
    }
    return null
}

fun parseISOTimeToMillSeconds(isoTime: String?): Long? {
    if (isoTime == null || isoTime.isEmpty()) {
        return null
    }

    // This pattern has no fractional seconds, so strings containing them fail to parse and give
    // null.
    val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.getDefault())
    try {
        sdf.parse(isoTime).run {
            return time
        }
    } catch (e: ParseException) {
        return null
    }
}

fun formatTime(time: String?, sourcePattern: String?, targetPattern: String?): String {
    return try {
        if (time.isNullOrEmpty()) return ""
        // A missing pattern returns the time unchanged, but any parse or format failure returns an
        // empty string.
        if (sourcePattern.isNullOrEmpty()) return time
        if (targetPattern.isNullOrEmpty()) return time

        val df = SimpleDateFormat(sourcePattern, Locale.getDefault())
        val date = df.parse(time)
        // The same formatter is reused: parsed with the source pattern, then switched to the
        // target pattern for output.
        df.applyPattern(targetPattern)
        df.format(date)
    } catch (e: Exception) {
        ""
    }
}
