package com.veltadex.mentor.module.flashtalk.chat.helper

import android.content.Context
import com.veltadex.mentor.R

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

    /**
     * The prompt over the chat-role page: everyone in the group chats under the role given here.
     */
    @JvmStatic
    fun unitePrompt(context: Context): String {
        return context.getString(R.string.masked_ball_unite_prompt)
    }

    /**
     * The question over the join-chat page; chatInfo names the chat (e.g. Company/Name的"Title").
     */
    @JvmStatic
    fun format(context: Context, chatInfo: String?): String {
        return context.getString(R.string.masked_ball_join_chat_confirm, chatInfo.orEmpty())
    }
}
