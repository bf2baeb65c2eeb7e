/*
 * Decides how IM messages may alert the user: a notification is allowed only for customer-service
 * messages and for text messages whose gk_conference_op is gk_invite or gk_call, while sound,
 * vibration and speaker are always on.
 */
package com.veltadex.mentor.feature.maskedball.controller

import com.veltadex.mentor.feature.maskedball.controller.notification.CustomUIProvider
import com.hyphenate.chat.Message

class CustomSettingsProvider : CustomUIProvider.SettingsProvider {

    override fun isMsgNotifyAllowed(message: Message?): Boolean {
        when(message?.from()) {
            CustomNotificationInfoProvider.CUSTOMER_SERVICE_USER_ID -> return true
        }
        // A null message or null type returns false here, and message is non-null after this
        // point.
        when(message?.type ?: return false) {
            Message.Type.TXT -> {
                // A text message without the attribute is refused here, although
                // CustomNotificationInfoProvider has text for it.
                return when(message.getStringAttribute("gk_conference_op", null) ?: return false) {
                    "gk_invite",
                    "gk_call" -> {
                        true
                    }
                    else -> false
                }
            }
            else -> return false
        }
    }

    override fun isMsgSoundAllowed(message: Message?): Boolean {
        return true
    }

    override fun isMsgVibrateAllowed(message: Message?): Boolean {
        return true
    }

    override fun isSpeakerOpened(): Boolean {
        return true
    }

}
