package com.veltadex.mentor.feature.maskedball.model.util

import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import rx.Observable

/**
 * Sends text messages into a party's chat group.
 */
object ChatMessageSender {

    /**
     * Sends [text] to the group chat [chatId]; emits the sent message.
     */
    @JvmStatic
    fun send(chatId: String, text: String): Observable<EMMessage> {
        return Observable.fromCallable {
            val message = EMMessage.createTxtSendMessage(text, chatId)
            message.chatType = EMMessage.ChatType.GroupChat
            EMClient.getInstance().chatManager().sendMessage(message)
            message
        }
    }
}
