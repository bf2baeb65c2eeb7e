package com.veltadex.mentor.feature.customerservice.controller

import com.veltadex.mentor.common.model.helper.GKEventBus
import com.veltadex.mentor.feature.customerservice.model.event.UpdateChatUnreadMessagesCountEvent
import com.hyphenate.chat.ChatManager
import com.hyphenate.chat.Message

/**
 * Tells the app that the customer-service unread count may have changed whenever chat messages
 * arrive.
 */
class CustomerServiceMessageListener : ChatManager.MessageListener {

    override fun onMessage(messageList: List<Message>?) {
        if (!messageList.isNullOrEmpty()) {
            GKEventBus.post(UpdateChatUnreadMessagesCountEvent())
        }
    }

    override fun onCmdMessage(msgs: List<Message>?) {}

    override fun onMessageSent() {}

    override fun onMessageStatusUpdate() {}
}
