/*
 * Gives the custom notifier the text and title for incoming IM messages. Both text callbacks
 * ignore the sender and message counts and delegate to createCustomText, so the summary text
 * matches the per-message text. The title is always the same fixed string, and no launch intent or
 * small icon is supplied (null and 0).
 */
package com.veltadex.mentor.feature.maskedball.controller

import android.content.Intent
import com.veltadex.mentor.feature.maskedball.controller.notification.CustomNotifier
import com.hyphenate.chat.Message

/**
 * IM 展示通知样式自定义
 */
class CustomNotificationInfoProvider : CustomNotifier.NotificationInfoProvider {

    companion object {
        /**
         * Sender id of customer service, also read by CustomSettingsProvider to let its messages
         * through.
         */
        const val CUSTOMER_SERVICE_USER_ID = "kefuchannelimid_279979"
    }

    override fun getDisplayedText(message: Message?): String? {
        return createCustomText(message)
    }

    override fun getLatestText(message: Message?, fromUsersNum: Int, messageNum: Int): String? {
        return createCustomText(message)
    }

    override fun getLaunchIntent(message: Message?): Intent? {
        return null
    }

    override fun getSmallIcon(message: Message?): Int {
        return 0
    }

    override fun getTitle(message: Message?): String {
        return "在行"
    }

    /**
     * The sender check comes first, so a customer-service message gets the advisor text whatever
     * its type. For text messages, gk_invite or gk_call gives the voice meeting invite text, and a
     * missing attribute, gk_question or gk_sysinfo gives the gathering text; e.g. a TXT message
     * from another user with op gk_question gets the gathering text.
     */
    private fun createCustomText(message: Message?): String? {
        when(message?.from()) {
            CUSTOMER_SERVICE_USER_ID -> return "在行顾问发来消息"
        }
        when (message?.type) {
            Message.Type.TXT -> {
                when(message.getStringAttribute("gk_conference_op", null)) {
                    "gk_invite",
                    "gk_call" -> {
                        // Voice Chat conference
                        return "您有一个来自语音会议的邀请"
                    }
                    null,
                    "gk_question",
                    "gk_sysinfo" -> {
                        return "您有一条来自聚会的消息"
                    }
                }
            }
            else -> {}
        }
        // A null message, a non-text type or any other op value gets null.
        return null
    }

}
