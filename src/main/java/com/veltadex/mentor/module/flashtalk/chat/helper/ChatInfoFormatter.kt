package com.veltadex.mentor.module.flashtalk.chat.helper

/**
 * HTML texts of the masked-ball chat pages; the sign date is shown in bold.
 */
object ChatInfoFormatter {

    @JvmStatic
    fun getCalendarPermissionMessage(signDate: String, allowed: Boolean): String {
        return if (allowed) {
            "The chat on <b>$signDate</b> is in your calendar; you will be reminded before it starts."
        } else {
            "Allow calendar access so we can remind you of the chat on <b>$signDate</b>."
        }
    }

    @JvmStatic
    fun getNotificationPermissionMessage(signDate: String, allowed: Boolean): String {
        return if (allowed) {
            "We will notify you when the chat on <b>$signDate</b> starts."
        } else {
            "Turn on notifications so we can tell you when the chat on <b>$signDate</b> starts."
        }
    }
}
