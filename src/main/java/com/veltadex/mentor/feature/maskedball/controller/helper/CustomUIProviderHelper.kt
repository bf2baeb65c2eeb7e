/*
 * Adds a chat-manager message listener that passes each received message to the custom UI
 * provider's notifier, but only while the app is not in the foreground. Command, sent and status
 * callbacks do nothing. @Synchronized serializes concurrent init calls, but each call still adds
 * another listener.
 */
package com.veltadex.mentor.feature.maskedball.controller.helper

import android.content.Context
import com.veltadex.mentor.feature.maskedball.controller.notification.CustomUIProvider
import com.hyphenate.chat.ChatClient
import com.hyphenate.chat.ChatManager
import com.hyphenate.chat.Message
import com.hyphenate.util.EasyUtils

/**
 * Custom UI Provider Helper
 */
object CustomUIProviderHelper {
    @Synchronized
    fun init(context: Context) {

        ChatClient.getInstance().chatManager().addMessageListener(object : ChatManager.MessageListener {

            override fun onMessage(messageList: List<Message>?) {
                // Only notify while the app is in the background
                if (!EasyUtils.isAppRunningForeground(context)) {
                    // A null list is skipped, and the foreground check runs once per batch rather
                    // than once per message.
                    messageList?.forEach {
                        CustomUIProvider.getInstance().notifier.onNewMsg(it)
                    }
                }
            }

            override fun onCmdMessage(msgs: List<Message>?) {}

            override fun onMessageSent() {}

            override fun onMessageStatusUpdate() {}
        })
    }


}
