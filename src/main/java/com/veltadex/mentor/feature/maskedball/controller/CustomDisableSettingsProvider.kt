/*
 * Implements the help desk settings provider so that every check returns false: no notification,
 * sound or vibration for any message, null included, and the speaker is reported as off.
 */
package com.veltadex.mentor.feature.maskedball.controller

import com.hyphenate.chat.Message
import com.hyphenate.helpdesk.easeui.UIProvider

class CustomDisableSettingsProvider : UIProvider.SettingsProvider {

    override fun isMsgNotifyAllowed(message: Message?): Boolean {
        return false
    }

    override fun isMsgSoundAllowed(message: Message?): Boolean {
        return false
    }

    override fun isMsgVibrateAllowed(message: Message?): Boolean {
        return false
    }

    override fun isSpeakerOpened(): Boolean {
        return false
    }
}
